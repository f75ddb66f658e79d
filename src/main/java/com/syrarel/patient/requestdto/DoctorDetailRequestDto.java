/*
 * Builds the parameter map for a doctor detail lookup from a token, a doctor id and an optional
 * dpFlg. toMap reads the three fields only through their getters, and the setters return the same
 * instance for chaining.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class DoctorDetailRequestDto implements RequestDto {

    private String token;
    private String doctorId;
    private String dpFlg;
    
    public String getToken() {
        return token;
    }
    
    public DoctorDetailRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getDoctorId() {
        return doctorId;
    }
    
    public DoctorDetailRequestDto setDoctorId(String doctorId) {
        this.doctorId = doctorId;
        return this;
    }
    
    public String getDpFlg() {
        return dpFlg;
    }
    
    public DoctorDetailRequestDto setDpFlg(String dpFlg) {
        this.dpFlg = dpFlg;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        // doctorId is put with no null check and no String.valueOf. An unset id therefore leaves
        // the key present with a null value, which HashMap accepts.
        map.put("doctorId", this.getDoctorId());
        // The map holds one to three entries. For example, with only doctorId set, token and dpFlg
        // are absent and the map is just the doctorId entry.
        if (getDpFlg() != null) {
            map.put("dpFlg", this.getDpFlg());
        }
        return map;
    }

}
