/*
 * Holds one phone string, read by getPhone and written by a setter that returns this object.
 */
package com.syrarel.patient.responsedto;

/**
 * ChangePhoneNo Response Data Object
 */
public class ChangePhoneNoResponseDto {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public ChangePhoneNoResponseDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
