/*
 * Request parameters made of a token and a user id. toMap adds each field under its key only when
 * it is set, so an unset field is left out of the request rather than sent as the text "null".
 */
package com.syrarel.library.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class CheckChatDeleteRequestDto implements RequestDto {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public CheckChatDeleteRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public CheckChatDeleteRequestDto setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // Returns a new map on each call, so changing it does not affect this object.
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getUserId() != null) {
            map.put("userId", getUserId());
        }
        return map;
    }
}
