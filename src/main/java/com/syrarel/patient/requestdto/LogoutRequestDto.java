/*
 * Wraps the session token for a request. toMap gives one entry, or none when the token is unset.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class LogoutRequestDto implements RequestDto {

    private String token;
    
    public String getToken() {
        return token;
    }
    
    public LogoutRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Null check only; an empty token string would still be sent.
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        return map;
    }

}
