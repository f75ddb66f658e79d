/*
 * Carries a token and a report id; toMap returns them in a new map, skipping any that is null.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * TagDetail Request Data Object
 */
public class TagDetailRequestDto implements RequestDto {
    private String token;
    private String reportId;

    public String getToken() {
        return token;
    }

    public TagDetailRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getReportId() {
        return reportId;
    }

    public TagDetailRequestDto setReportId(String reportId) {
        this.reportId = reportId;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (this.getToken() != null) {
            map.put("token", this.getToken());
        }
        // If only the report id is set, the map holds just the reportId key and no token key.
        if (this.getReportId() != null) {
            map.put("reportId", this.getReportId());
        }

        return map;
    }
}
