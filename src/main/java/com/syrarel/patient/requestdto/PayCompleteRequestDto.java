/*
 * Reports the result of a purchase: token, buy result, trade number and buy id, each a free
 * string. toMap adds only the non-null ones. Setters return this, so the four values can be set in
 * any order before the map is built.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class PayCompleteRequestDto implements RequestDto {

    private String token;
    /**
     * buyResult is a plain string; no set of allowed values is enforced in this class.
     */
    private String buyResult;
    private String tradeNo;
    private String buyId;
    
    public String getToken() {
        return token;
    }
    
    public PayCompleteRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getBuyResult() {
        return buyResult;
    }
    
    public PayCompleteRequestDto setBuyResult(String buyResult) {
        this.buyResult = buyResult;
        return this;
    }
    
    public String getTradeNo() {
        return tradeNo;
    }
    
    public PayCompleteRequestDto setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }
    
    public String getBuyId() {
        return buyId;
    }
    
    public PayCompleteRequestDto setBuyId(String buyId) {
        this.buyId = buyId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        // Each field is checked on its own, so any subset of the four keys can appear. Setting
        // only token and buyId gives a two-entry map.
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        if (getBuyResult() != null) {
            map.put("buyResult", this.getBuyResult());
        }
        // tradeNo and buyId are sent as given; nothing here links or validates them against each
        // other.
        if (getTradeNo() != null) {
            map.put("tradeNo", this.getTradeNo());
        }
        if (getBuyId() != null) {
            map.put("buyId", this.getBuyId());
        }
        return map;
    }

}
