/*
 * Gathers the optional filters doctorName, hospitalId and departmentId for choosing a doctor, and
 * emits only the ones set. Unlike most request objects here, it carries no token field. Setters
 * return the same instance for chaining.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class DoctorSelectRequestDto implements RequestDto {

    private String doctorName;
    private String hospitalId;
    private String departmentId;
    
    public String getDoctorName() {
        return doctorName;
    }
    
    public DoctorSelectRequestDto setDoctorName(String doctorName) {
        this.doctorName = doctorName;
        return this;
    }
    
    public String getHospitalId() {
        return hospitalId;
    }
    
    public DoctorSelectRequestDto setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
        return this;
    }
    
    public String getDepartmentId() {
        return departmentId;
    }
    
    public DoctorSelectRequestDto setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        // With no filter set, the result is an empty map rather than null. Each filter is added on
        // its own, so any subset from zero to three keys can appear.
        Map<String, String> map = new HashMap<>();
        if (getDoctorName() != null) {
            map.put("doctorName", this.getDoctorName());
        }
        if (getHospitalId() != null) {
            map.put("hospitalId", this.getHospitalId());
        }
        if (getDepartmentId() != null) {
            // departmentId is added without regard to hospitalId; no pairing between the two is
            // enforced here.
            map.put("departmentId", this.getDepartmentId());
        }
        return map;
    }

}
