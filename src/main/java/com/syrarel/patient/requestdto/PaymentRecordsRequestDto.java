/*
 * Wraps only the session token and returns it in a map of at most one entry. The setter returns
 * this.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class PaymentRecordsRequestDto implements RequestDto {

    private String token;
    
    public String getToken() {
        return token;
    }

    public PaymentRecordsRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // When the token is unset, the method returns an empty map rather than throwing.
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        return map;
    }

}
