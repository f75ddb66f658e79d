/*
 * Carries a session token and a report id, and flattens them into a string map in toMap. Setters
 * return this, so a request can be built in one chained expression.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class DeleteTagRequestDto implements RequestDto {

    private String token;
    private String reportId;
    
    public String getToken() {
        return token;
    }

    public DeleteTagRequestDto setToken(String token) {
        this.token = token;
        return this;
    }
    
    public String getReportId() {
        return reportId;
    }
    
    public DeleteTagRequestDto setReportId(String reportId) {
        this.reportId = reportId;
        return this;
    }
    
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (getToken() != null) {
            map.put("token", this.getToken());
        }
        // reportId has no null check, so the key is always present. When the field is unset,
        // String.valueOf sends the text null.
        map.put("reportId", String.valueOf(this.getReportId()));
        return map;
    }

}
