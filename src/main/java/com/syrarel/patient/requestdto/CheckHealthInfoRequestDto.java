/*
 * Token-only request parameters; toMap gives an empty map until a non-null token is set.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class CheckHealthInfoRequestDto implements RequestDto {
    private String token;

    public String getToken() {
        return token;
    }

    public CheckHealthInfoRequestDto setToken(String token) {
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
