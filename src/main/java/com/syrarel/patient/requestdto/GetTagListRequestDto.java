/*
 * Describes a paged list request: a token plus a start position and a page size, both boxed
 * Integers. toMap stringifies the numbers and skips any that are null. Setters chain.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class GetTagListRequestDto implements RequestDto {

    private String token;
    /**
     * Null means "not set" and is omitted, while zero is a real value that is sent.
     */
    private Integer startNo;
    private Integer loadNum;
    
    public String getToken() {
        return token;
    }
    
    public GetTagListRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public Integer getStartNo() {
        return startNo;
    }
    
    public GetTagListRequestDto setStartNo(Integer startNo) {
        this.startNo = startNo;
        return this;
    }

    public Integer getLoadNum() {
        return loadNum;
    }

    public GetTagListRequestDto setLoadNum(Integer loadNum) {
        this.loadNum = loadNum;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        // String.valueOf on the Integer gives its decimal text. startNo 20 and loadNum 10 become
        // "20" and "10".
        if (getStartNo() != null) {
            map.put("startNo", String.valueOf(this.getStartNo()));
        }
        // No range check is made, so a negative or zero loadNum is sent exactly as given.
        if (getLoadNum() != null) {
            map.put("loadNum", String.valueOf(this.getLoadNum()));
        }
        return map;
    }

}
