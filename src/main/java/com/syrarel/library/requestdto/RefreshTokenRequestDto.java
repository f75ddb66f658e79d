/*
 * Request parameters for a token refresh: only the refresh token is sent, under the key
 * refreshToken. When it is unset, toMap returns an empty map.
 */
package com.syrarel.library.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class RefreshTokenRequestDto implements RequestDto {
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public RefreshTokenRequestDto setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getRefreshToken() != null) {
            map.put("refreshToken", getRefreshToken());
        }
        return map;
    }
}
