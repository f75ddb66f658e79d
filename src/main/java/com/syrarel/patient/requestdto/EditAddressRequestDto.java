/*
 * Packages an address edit of province, city, area and street ids, plus the session token, as a
 * string map. Every field is optional, so a partial update sends only the parts that were set.
 * Setters return this so the chain can set as many parts as needed.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class EditAddressRequestDto implements RequestDto {

    private String token;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String street;
    
    public String getToken() {
        return token;
    }
    
    public EditAddressRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public EditAddressRequestDto setProvinceId(String provinceId) {
        this.provinceId = provinceId;
        return this;
    }

    public String getCityId() {
        return cityId;
    }

    public EditAddressRequestDto setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    public String getAreaId() {
        return areaId;
    }

    public EditAddressRequestDto setAreaId(String areaId) {
        this.areaId = areaId;
        return this;
    }

    public String getStreet() {
        return street;
    }

    public EditAddressRequestDto setStreet(String street) {
        this.street = street;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        // Keys follow field order in the code, but HashMap iteration order is not guaranteed, so
        // nothing should depend on entry order.
        Map<String, String> map = new HashMap<>();
        // A field that was never set is left out, not sent empty. Setting only token and cityId
        // gives a map with exactly those two keys.
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        if (getProvinceId() != null) {
            map.put("provinceId", this.getProvinceId());
        }
        if (getCityId() != null) {
            map.put("cityId", this.getCityId());
        }
        if (getAreaId() != null) {
            map.put("areaId", this.getAreaId());
        }
        // street is passed through unchanged. No trimming or length check is applied to it here.
        if (getStreet() != null) {
            map.put("street", this.getStreet());
        }
        return map;
    }

}
