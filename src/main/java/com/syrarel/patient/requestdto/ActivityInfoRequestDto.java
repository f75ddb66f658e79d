/*
 * Request parameters holding a token and a vdId. The setters return this so calls can be chained,
 * and toMap adds only the fields that are non-null, so an unset field is left out rather than sent
 * empty.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class ActivityInfoRequestDto implements RequestDto {

    private String token;
    private String vdId;

    public String getToken() {
        return token;
    }

    public ActivityInfoRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getVdId() {
        return vdId;
    }

    public ActivityInfoRequestDto setVdId(String vdId) {
        this.vdId = vdId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();

        // Only null is skipped; an empty string is still sent.
        if (getToken() != null) {
            map.put("token", getToken());
        }

        if (getVdId() != null) {
            map.put("vdId", getVdId());
        }

        return map;
    }
}
