/*
 * Bundles loginId, password, device token and device type into a string map for sign-in. Each
 * field is added only when non-null. There is no session token here, since none exists before
 * login. Setters return this so all four can be chained.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class LoginRequestDto implements RequestDto {

    private String loginId;
    private String password;
    private String deviceToken;
    private String deviceType;
    
    public String getLoginId() {
        return loginId;
    }
    
    public LoginRequestDto setLoginId(String loginId) {
        this.loginId = loginId;
        return this;
    }
    
    public String getPassword() {
        return password;
    }
    
    public LoginRequestDto setPassword(String password) {
        this.password = password;
        return this;
    }
    
    public String getDeviceToken() {
        return deviceToken;
    }
    
    public LoginRequestDto setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }
    
    public String getDeviceType() {
        return deviceType;
    }
    
    public LoginRequestDto setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    /**
     * Values are copied into the map as given, with no hashing or trimming in this class, so any
     * transformation must happen before the setters are called.
     */
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Each check is separate, so a missing password still produces a map with the other keys.
        // Requiring fields is left to the caller.
        if (getLoginId() != null) {
            map.put("loginId", this.getLoginId());
        }
        if (getPassword() != null) {
            map.put("password", this.getPassword());
        }
        // deviceToken and deviceType are independent, and either may be sent without the other.
        if (getDeviceToken() != null) {
            map.put("deviceToken", this.getDeviceToken());
        }
        if (getDeviceType() != null) {
            map.put("deviceType", this.getDeviceType());
        }
        return map;
    }

}
