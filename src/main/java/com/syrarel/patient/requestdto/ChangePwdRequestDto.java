/*
 * Password-change parameters: token, current, new and confirm passwords, each a chainable setter.
 * toMap copies every non-null value under a key named after its field, and leaves out any field
 * that is null.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdRequestDto implements RequestDto {
    private String token;
    private String currentPwd;
    private String newPwd;
    private String confirmPwd;

    public String getToken() {
        return token;
    }

    public ChangePwdRequestDto setToken(String token) {
        this.token = token;
        return this;
    }


    public String getCurrentPwd() {
        return currentPwd;
    }

    public ChangePwdRequestDto setCurrentPwd(String currentPwd) {
        this.currentPwd = currentPwd;
        return this;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public ChangePwdRequestDto setNewPwd(String newPwd) {
        this.newPwd = newPwd;
        return this;
    }

    public String getConfirmPwd() {
        return confirmPwd;
    }

    public ChangePwdRequestDto setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // HashMap keeps no insertion order, so the order of parameters is unspecified.
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }

        if (getCurrentPwd() != null) {
            map.put("currentPwd", getCurrentPwd());
        }

        // newPwd and confirmPwd are sent exactly as set and are not compared here.
        if (getNewPwd() != null) {
            map.put("newPwd", getNewPwd());
        }
        if (getConfirmPwd() != null) {
            map.put("confirmPwd", getConfirmPwd());
        }
        return map;
    }
}
