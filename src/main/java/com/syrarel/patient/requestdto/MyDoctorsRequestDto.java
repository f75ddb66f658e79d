/*
 * Carries only the session token. toMap returns a single-entry map, or an empty one when the token
 * is null.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class MyDoctorsRequestDto implements RequestDto {

    private String token;
    
    public String getToken() {
        return token;
    }

    public MyDoctorsRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Builds a new map each call.
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        return map;
    }
    
}
