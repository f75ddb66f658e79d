/*
 * Wraps only the session token for a request. toMap yields either one entry or an empty map.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class GetIdCardNoRequestDto implements RequestDto {

    private String token;
    
    public String getToken() {
        return token;
    }
    
    public GetIdCardNoRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // A null token gives an empty map; no exception is thrown here.
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        return map;
    }

}
