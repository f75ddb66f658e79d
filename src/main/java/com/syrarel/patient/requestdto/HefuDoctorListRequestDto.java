/*
 * Assembles a doctor list query with a token, search text, doctor type and a paging window. Each
 * value is added to the map only when non-null, and setters return this. doctorType is a plain
 * string; no set of allowed values is checked here.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class HefuDoctorListRequestDto implements RequestDto {

    private String token;
    private String searchText;
    private String doctorType;
    /**
     * startNo and loadNum are boxed so that absence (null) is distinct from zero, which toMap
     * relies on to decide inclusion.
     */
    private Integer startNo;
    private Integer loadNum;
    
    public String getToken() {
        return token;
    }
    
    public HefuDoctorListRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getSearchText() {
        return searchText;
    }
    
    public HefuDoctorListRequestDto setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }
    
    public String getDoctorType() {
        return doctorType;
    }
    
    public HefuDoctorListRequestDto setDoctorType(String doctorType) {
        this.doctorType = doctorType;
        return this;
    }

    public Integer getStartNo() {
        return startNo;
    }
    
    public HefuDoctorListRequestDto setStartNo(Integer startNo) {
        this.startNo = startNo;
        return this;
    }

    public Integer getLoadNum() {
        return loadNum;
    }

    public HefuDoctorListRequestDto setLoadNum(Integer loadNum) {
        this.loadNum = loadNum;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // The map holds zero to five entries depending on which fields were set. Filters and
        // paging are independent of one another.
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        if (getSearchText() != null) {
            map.put("searchText", this.getSearchText());
        }
        // doctorType is sent verbatim. An unset type drops the key rather than sending an empty
        // value.
        if (getDoctorType() != null) {
            map.put("doctorType", this.getDoctorType());
        }
        // Numbers become decimal text. startNo 0 and loadNum 15 give "0" and "15", so the first
        // page is still requested explicitly.
        if (getStartNo() != null) {
            map.put("startNo", String.valueOf(this.getStartNo()));
        }
        if (getLoadNum() != null) {
            map.put("loadNum", String.valueOf(this.getLoadNum()));
        }
        return map;
    }

}
