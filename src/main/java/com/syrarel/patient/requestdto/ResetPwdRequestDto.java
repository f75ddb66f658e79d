/*
 * Carries the fields of a password reset request (phone, the new password given twice, and a
 * security code) and flattens them into a string map that holds only the fields that have been
 * set.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * ResetPwd Request Data Object
 */
public class ResetPwdRequestDto implements RequestDto {
    private String phone;
    private String pwd;
    private String confirmPwd;
    private String securityCode;

    public String getPhone() {
        return phone;
    }

    public ResetPwdRequestDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPwd() {
        return pwd;
    }

    public ResetPwdRequestDto setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public String getConfirmPwd() {
        return confirmPwd;
    }

    public ResetPwdRequestDto setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
        return this;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public ResetPwdRequestDto setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // The strings are copied as they are; nothing here compares pwd with confirmPwd, so both
        // go into the map even when they differ.
        Map<String, String> map = new HashMap<>();
        if (this.getPhone() != null) {
            map.put("phone", this.getPhone());
        }
        // Example: setPhone("123").setPwd("a") leaves confirmPwd and securityCode null, so the map
        // has just the phone and pwd keys.
        if (this.getPwd() != null) {
            map.put("pwd", this.getPwd());
        }
        if (this.getConfirmPwd() != null) {
            map.put("confirmPwd", this.getConfirmPwd());
        }
        if (this.getSecurityCode() != null) {
            map.put("securityCode", this.getSecurityCode());
        }
        return map;
    }
}
