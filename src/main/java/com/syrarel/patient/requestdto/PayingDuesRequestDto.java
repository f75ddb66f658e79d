/*
 * Gathers a token, dues id, price and payment method for paying dues, and converts the set ones
 * into a string map. Setters return the same instance for chaining. All four fields are optional
 * at this level, so a map can be built with any of them missing.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * price is kept as a String and sent exactly as set, so any number formatting has to happen before
 * setPrice is called.
 */
public class PayingDuesRequestDto implements RequestDto {

    private String token;
    private String duesId;
    private String price;
    /**
     * paymentMethod is a free string with no checked set of values.
     */
    private String paymentMethod;
    
    public String getToken() {
        return token;
    }
    
    public PayingDuesRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getDuesId() {
        return duesId;
    }
    
    public PayingDuesRequestDto setDuesId(String duesId) {
        this.duesId = duesId;
        return this;
    }
    
    public String getPrice() {
        return price;
    }
    
    public PayingDuesRequestDto setPrice(String price) {
        this.price = price;
        return this;
    }
    
    public String getPaymentMethod() {
        return paymentMethod;
    }
    
    public PayingDuesRequestDto setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        // Zero to four entries result. For example, token, duesId and price set with no method
        // gives three keys.
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        // duesId and price are added independently, so a price can be sent without a dues id;
        // pairing them is up to the caller.
        if (getDuesId() != null) {
            map.put("duesId", this.getDuesId());
        }
        if (getPrice() != null) {
            map.put("price", this.getPrice());
        }
        if (getPaymentMethod() != null) {
            map.put("paymentMethod", this.getPaymentMethod());
        }
        return map;
    }

}
