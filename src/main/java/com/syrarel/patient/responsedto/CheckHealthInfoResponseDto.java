/*
 * Holds two strings, health_info_base and health_info_detail. They are read and written through
 * camel-case accessors whose setters return the same object for chaining.
 */
package com.syrarel.patient.responsedto;

/**
 * CheckHealthInfo Response Data Object
 */
public class CheckHealthInfoResponseDto {
    /**
     * Both stay null until set, and nothing here parses their content.
     */
    private String health_info_base;
    private String health_info_detail;

    public String getHealthInfoBase() {
        return health_info_base;
    }

    public CheckHealthInfoResponseDto setHealthInfoBase(String health_info_base) {
        this.health_info_base = health_info_base;
        return this;
    }

    public String getHealthInfoDetail() {
        return health_info_detail;
    }

    public CheckHealthInfoResponseDto setHealthInfoDetail(String health_info_detail) {
        this.health_info_detail = health_info_detail;
        return this;
    }
}
