/*
 * Request parameters made of a token and a service type. toMap skips any unset field and turns the
 * Integer into text, so a service type of 2 is sent as "2".
 */
package com.syrarel.library.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class DistributeServiceRequestDto implements RequestDto {
    private String token;
    /**
     * An Integer rather than an int, so null can mean unset and be left out of the map.
     */
    private Integer serviceType;

    public String getToken() {
        return token;
    }

    public DistributeServiceRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public DistributeServiceRequestDto setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getServiceType() != null) {
            // String.valueOf on the Integer gives its decimal text, for example 15 becomes "15".
            map.put("serviceType", String.valueOf(getServiceType()));
        }
        return map;
    }
}
