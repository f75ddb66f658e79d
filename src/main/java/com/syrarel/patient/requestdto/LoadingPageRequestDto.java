/*
 * Holds a single optional device type and returns it in a map of at most one entry. It carries no
 * token field.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class LoadingPageRequestDto implements RequestDto {

    private String deviceType;
    
    public String getDeviceType() {
        return deviceType;
    }
    
    public LoadingPageRequestDto setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // An unset device type yields an empty map; the value is not validated.
        if (getDeviceType() != null) {
            map.put("deviceType", this.getDeviceType());
        }
        return map;
    }

}
