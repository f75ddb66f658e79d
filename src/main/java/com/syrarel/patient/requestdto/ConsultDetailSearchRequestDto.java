/*
 * Same parameters as ConsultDetailRequestDto plus a searchText. The setters return this so calls
 * can be chained. toMap leaves out any null field and sends the numbers as decimal strings.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class ConsultDetailSearchRequestDto implements RequestDto {
    private String token;
    private String doctorId;
    private Integer startNo;
    private Integer loadNum;
    /**
     * Only null is left out, so an empty searchText is still sent as an empty value.
     */
    private String searchText;

    public String getToken() {
        return token;
    }

    public ConsultDetailSearchRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public ConsultDetailSearchRequestDto setDoctorId(String doctorId) {
        this.doctorId = doctorId;
        return this;
    }

    public Integer getStartNo() {
        return startNo;
    }

    public ConsultDetailSearchRequestDto setStartNo(Integer startNo) {
        this.startNo = startNo;
        return this;
    }

    public Integer getLoadNum() {
        return loadNum;
    }

    public ConsultDetailSearchRequestDto setLoadNum(Integer loadNum) {
        this.loadNum = loadNum;
        return this;
    }

    public String getSearchText() {
        return searchText;
    }

    public ConsultDetailSearchRequestDto setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getDoctorId() != null) {
            map.put("doctorId", getDoctorId());
        }
        if (getSearchText() != null) {
            map.put("searchText", getSearchText());
        }
        // Checked for null first, since String.valueOf on a null Integer yields "null"; startNo 0
        // with loadNum 10 gives "0" and "10".
        if (getStartNo() != null) {
            map.put("startNo", String.valueOf(getStartNo()));
        }
        if (getLoadNum() != null) {
            map.put("loadNum", String.valueOf(getLoadNum()));
        }
        return map;
    }
}
