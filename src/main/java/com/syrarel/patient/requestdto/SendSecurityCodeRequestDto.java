/*
 * Collects the inputs of a security code request (target phone, template id, device token, code
 * type and an old phone) through chaining setters. toMap puts each non-null one into a fresh map
 * under a key equal to its field name.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * SendSecurityCode Request Data Object
 */
public class SendSecurityCodeRequestDto implements RequestDto {
    private String phone;
    private String templateId;
    private String deviceToken;
    /**
     * Stored as given; nothing here limits which values codeType can take.
     */
    private String codeType;
    /**
     * Null until set, so a request that never calls setOldPhone produces no oldPhone key at all.
     */
    private String oldPhone;

    public String getPhone() {
        return phone;
    }

    public SendSecurityCodeRequestDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public SendSecurityCodeRequestDto setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String getTemplateId() {
        return templateId;
    }

    public SendSecurityCodeRequestDto setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public String getCodeType() {
        return codeType;
    }

    public SendSecurityCodeRequestDto setCodeType(String codeType) {
        this.codeType = codeType;
        return this;
    }

    public String getOldPhone() {
        return oldPhone;
    }

    public SendSecurityCodeRequestDto setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // The checks run in a different order from the field declarations, which makes no
        // difference because a HashMap has no ordering. Each key is written at most once.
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
        if (this.getCodeType() != null) {
            map.put("codeType", this.getCodeType());
        }
        if (this.getOldPhone() != null) {
            map.put("oldPhone", this.getOldPhone());
        }
        return map;
    }
}
