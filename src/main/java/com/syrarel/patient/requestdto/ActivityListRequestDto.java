/*
 * Token-only request parameters; toMap gives an empty map when no token is set and a one-entry map
 * otherwise.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class ActivityListRequestDto implements RequestDto {
    private String token;

    public String getToken() {
        return token;
    }

    /**
     * Returns this so it can chain after construction.
     */
    public ActivityListRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
