/*
 * Collects a token, a free search text and a paging window (startNo, loadNum) for a doctor list
 * query. toMap then converts whichever of them are set into strings. All four fields are optional,
 * and chained setters return this.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class DoctorListRequestDto implements RequestDto {

    private String token;
    private String searchText;
    /**
     * Boxed Integer rather than int, so "not set" (null) can be told apart from zero and left out
     * of the map.
     */
    private Integer startNo;
    private Integer loadNum;
    
    public String getToken() {
        return token;
    }
    
    public DoctorListRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getSearchText() {
        return searchText;
    }
    
    public DoctorListRequestDto setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }

    public Integer getStartNo() {
        return startNo;
    }
    
    public DoctorListRequestDto setStartNo(Integer startNo) {
        this.startNo = startNo;
        return this;
    }

    public Integer getLoadNum() {
        return loadNum;
    }

    public DoctorListRequestDto setLoadNum(Integer loadNum) {
        this.loadNum = loadNum;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // A new map is built on every call, so a caller editing the returned map never changes the
        // fields or later results.
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        if (getSearchText() != null) {
            map.put("searchText", this.getSearchText());
        }
        // Only null is skipped. With startNo 0 and loadNum 10 the map gets "0" and "10", so a
        // first page still sends both numbers.
        if (getStartNo() != null) {
            map.put("startNo", String.valueOf(this.getStartNo()));
        }
        if (getLoadNum() != null) {
            map.put("loadNum", String.valueOf(this.getLoadNum()));
        }
        return map;
    }

}
