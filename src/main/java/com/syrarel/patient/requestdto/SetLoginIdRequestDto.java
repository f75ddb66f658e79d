/*
 * Pairs a token with a login user id and exposes them as a map through toMap, leaving out either
 * one that is still null.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * SetLoginId Request Data Object
 */
public class SetLoginIdRequestDto implements RequestDto {
    private String token;
    private String loginUserId;

    public String getToken() {
        return token;
    }

    public SetLoginIdRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public SetLoginIdRequestDto setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // With neither setter called, the result is an empty map rather than null, so callers can
        // use it without a null check.
        Map<String, String> map = new HashMap<>();
        if (this.getToken() != null) {
            map.put("token", this.getToken());
        }
        if (this.getLoginUserId() != null) {
            map.put("loginUserId", this.getLoginUserId());
        }
        return map;
    }
}
