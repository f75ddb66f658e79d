/*
 * Holds a token and a beforeUpdTime string and turns them into a map that carries only the values
 * that were set.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * SynAddressData Request Data Object
 */
public class SynAddressDataRequestDto implements RequestDto {
    private String token;
    /**
     * Kept as a plain string; nothing here parses it or checks its format before it goes into the
     * map.
     */
    private String beforeUpdTime;

    public String getToken() {
        return token;
    }

    public SynAddressDataRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getBeforeUpdTime() {
        return beforeUpdTime;
    }

    public SynAddressDataRequestDto setBeforeUpdTime(String beforeUpdTime) {
        this.beforeUpdTime = beforeUpdTime;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // A fresh map per call, so earlier results are not updated by later setter calls.
        Map<String, String> map = new HashMap<>();
        if (this.getToken() != null) {
            map.put("token", this.getToken());
        }
        if (this.getBeforeUpdTime() != null) {
            map.put("beforeUpdTime", this.getBeforeUpdTime());
        }
        return map;
    }
}
