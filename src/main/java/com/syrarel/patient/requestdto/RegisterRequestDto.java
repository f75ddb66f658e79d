/*
 * Holds the fields of a registration request as strings and turns them into a key-value map
 * through toMap. Each field is set through a setter that returns the same object, so calls can be
 * chained. The map holds only the fields that are not null, each under a key spelled exactly like
 * its field.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * Register Request Data Object
 */
public class RegisterRequestDto implements RequestDto {
    /**
     * All eight fields start as null and stay null until their setter is called, and toMap leaves
     * a null field out of the map.
     */
    private String name;
    private String identityCardNo;
    private String sex;
    private String doctorId;
    private String hostpitalId;
    private String departmentId;
    private String phone;
    private String securityCode;

    public String getName() {
        return name;
    }

    /**
     * Returns this same instance rather than a copy, so a chain such as setName(a).setPhone(b)
     * writes both fields on one object.
     */
    public RegisterRequestDto setName(String name) {
        this.name = name;
        return this;
    }

    public String getIdentityCardNo() {
        return identityCardNo;
    }

    public RegisterRequestDto setIdentityCardNo(String identityCardNo) {
        this.identityCardNo = identityCardNo;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public RegisterRequestDto setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public RegisterRequestDto setDoctorId(String doctorId) {
        this.doctorId = doctorId;
        return this;
    }

    public String getHostpitalId() {
        return hostpitalId;
    }

    public RegisterRequestDto setHostpitalId(String hostpitalId) {
        this.hostpitalId = hostpitalId;
        return this;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public RegisterRequestDto setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public RegisterRequestDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public RegisterRequestDto setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // A new map is built on every call, so changing the returned map does not touch this
        // object's fields, and a later setter call is not seen in a map built earlier.
        Map<String, String> map = new HashMap<>();

        // Example: with only name and phone set, the map ends with two entries, keyed name and
        // phone; with nothing set, it is empty rather than null. HashMap keeps no order, so the
        // entries come out in no fixed sequence.
        if (this.getName() != null) {
            map.put("name", this.getName());
        }
        if (this.getIdentityCardNo() != null) {
            map.put("identityCardNo", this.getIdentityCardNo());
        }
        if (this.getSex() != null) {
            map.put("sex", this.getSex());
        }
        if (this.getDoctorId() != null) {
            map.put("doctorId", this.getDoctorId());
        }
        if (this.getHostpitalId() != null) {
            map.put("hostpitalId", this.getHostpitalId());
        }
        if (this.getDepartmentId() != null) {
            map.put("departmentId", this.getDepartmentId());
        }
        if (this.getPhone() != null) {
            map.put("phone", this.getPhone());
        }
        if (this.getSecurityCode() != null) {
            map.put("securityCode", this.getSecurityCode());
        }

        return map;
    }
}
