/*
 * Holds a device type and a resource type, and sends whichever are set. It carries no token field.
 * Both values are free strings that pass through toMap unchanged. Setters return this for
 * chaining.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class GetNewSoftVersionRequestDto implements RequestDto {

    private String deviceType;
    private String resourceType;
    
    public String getDeviceType() {
        return deviceType;
    }
    
    public GetNewSoftVersionRequestDto setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }
    
    public String getResourceType() {
        return resourceType;
    }

    public GetNewSoftVersionRequestDto setResourceType(String resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // The result has zero, one or two entries. Setting only deviceType gives a single-entry
        // map, for example.
        Map<String, String> map = new HashMap<>();
        if (getDeviceType() != null) {
            map.put("deviceType", this.getDeviceType());
        }
        if (getResourceType() != null) {
            map.put("resourceType", this.getResourceType());
        }
        return map;
    }

}
