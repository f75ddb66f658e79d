/*
 * Holds just the session token and converts it to a map of at most one entry. The setter returns
 * this.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class MemberPayListRequestDto implements RequestDto {

    private String token;
    
    public String getToken() {
        return token;
    }

    public MemberPayListRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // A null token leaves the map empty instead of failing.
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        return map;
    }

}
