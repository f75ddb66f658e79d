/*
 * Holds a phone number, device token and template id for a phone-verification code request. toMap
 * returns them as a map that includes only the fields that are not null.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * SendSecurityCodeVerifyPhone Request Data Object
 */
public class SendSecurityCodeVerifyPhoneRequestDto implements RequestDto {
    private String phone;
    private String deviceToken;
    private String templateId;

    public String getPhone() {
        return phone;
    }

    public SendSecurityCodeVerifyPhoneRequestDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public SendSecurityCodeVerifyPhoneRequestDto setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String getTemplateId() {
        return templateId;
    }

    public SendSecurityCodeVerifyPhoneRequestDto setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // Example: setPhone("123") alone gives a one-entry map with key phone, while setting all
        // three gives three entries. The map is rebuilt on each call.
        Map<String, String> map = new HashMap<>();
        if (this.getPhone() != null) {
            map.put("phone", this.getPhone());
        }
        if (this.getDeviceToken() != null) {
            map.put("deviceToken", this.getDeviceToken());
        }
        if (this.getTemplateId() != null) {
            map.put("templateId", this.getTemplateId());
        }
        return map;
    }
}
