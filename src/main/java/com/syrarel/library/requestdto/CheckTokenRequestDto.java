/*
 * Request parameters holding only a token. toMap returns an empty map when the token is unset, so
 * the request then carries no parameters.
 */
package com.syrarel.library.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class CheckTokenRequestDto implements RequestDto {
    private String token;

    public String getToken() {
        return token;
    }

    public CheckTokenRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        return map;
    }
}
