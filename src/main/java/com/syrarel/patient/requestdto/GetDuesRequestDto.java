/*
 * Pairs a session token with a dues id and emits both under camel-case keys when set. Setters
 * return the instance for chaining.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class GetDuesRequestDto implements RequestDto {

    private String token;
    private String duesId;
    
    public String getToken() {
        return token;
    }
    
    public GetDuesRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getDuesId() {
        return duesId;
    }

    public GetDuesRequestDto setDuesId(String duesId) {
        this.duesId = duesId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        // duesId is optional here. An unset id drops the key, leaving at most the token entry.
        if (getDuesId() != null) {
            map.put("duesId", this.getDuesId());
        }
        return map;
    }

}
