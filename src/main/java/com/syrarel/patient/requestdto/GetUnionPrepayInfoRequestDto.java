package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class GetUnionPrepayInfoRequestDto implements RequestDto {

    public static final String URL = "http://appadmin.example/api/common/unionpay/getUnionPrepayInfo";
    
    private String token;
    /**
     * The field and the map key use "dues_id" with an underscore, while the accessors use the
     * camel-case name.
     */
    private String dues_id;

    public String getDuesId() {
        return dues_id;
    }

    public GetUnionPrepayInfoRequestDto setDuesId(String dues_id) {
        this.dues_id = dues_id;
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
            // String.valueOf receives a String already checked non-null, so the value passes
            // through unchanged.
            map.put("dues_id", String.valueOf(this.getDuesId()));
        }
        return map;
    }

}
