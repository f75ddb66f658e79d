/*
 * Parameters for a phone-number change: token, security code and phone. The setters return this
 * for chaining, and toMap adds each field under its own name only when it is non-null.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneNoRequestDto implements RequestDto {
    private String token;
    private String securityCode;
    private String phone;

    public String getToken() {
        return token;
    }

    public ChangePhoneNoRequestDto setToken(String token) {
        this.token = token;
        return this;
    }


    public String getSecurityCode() {
        return securityCode;
    }

    public ChangePhoneNoRequestDto setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public ChangePhoneNoRequestDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * An all-null instance gives an empty map; HashMap keeps no insertion order, so key order is
     * unspecified.
     */
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }

        if (getSecurityCode() != null) {
            map.put("securityCode", getSecurityCode());
        }

        if (getPhone() != null) {
            map.put("phone", getPhone());
        }
        return map;
    }

}
