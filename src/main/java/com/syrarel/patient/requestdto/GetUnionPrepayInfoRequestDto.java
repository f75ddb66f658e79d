/*
 * Holds a token and a dues id for a prepay info request, and keeps the endpoint address as a
 * public constant beside them. toMap emits the set fields, and setters chain.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class GetUnionPrepayInfoRequestDto implements RequestDto {

    public static final String URL = "http://appadmin.example/api/common/unionpay/getUnionPrepayInfo";
    
    private String token;
    private String duesId;

    public String getDuesId() {
        return duesId;
    }

    public GetUnionPrepayInfoRequestDto setDuesId(String duesId) {
        this.duesId = duesId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public GetUnionPrepayInfoRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        if (getDuesId() != null) {
            // This key is snake-case dues_id, while other request objects here send duesId.
            // Renaming it changes the parameter name that goes out.
            map.put("dues_id", this.getDuesId());
        }
        return map;
    }

}
