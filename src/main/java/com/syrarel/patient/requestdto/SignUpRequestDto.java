/*
 * Bundles a token with the values vdId and vdCause, which are set by chained calls. toMap copies
 * the ones that are not null into a new map keyed by their field names.
 */
package com.syrarel.patient.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

/**
 * SignUp Request Data Object
 */
public class SignUpRequestDto implements RequestDto {
    private String token;
    private String vdId;
    private String vdCause;

    public String getToken() {
        return token;
    }

    public SignUpRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getVdId() {
        return vdId;
    }

    public SignUpRequestDto setVdId(String vdId) {
        this.vdId = vdId;
        return this;
    }

    public String getVdCause() {
        return vdCause;
    }

    public SignUpRequestDto setVdCause(String vdCause) {
        this.vdCause = vdCause;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        // Example: with token and vdId set and vdCause left null, the result is a two-entry map
        // with keys token and vdId.
        Map<String, String> map = new HashMap<>();

        if (this.getToken() != null) {
            map.put("token", this.getToken());
        }
        if (this.getVdId() != null) {
            map.put("vdId", this.getVdId());
        }
        if (this.getVdCause() != null) {
            map.put("vdCause", this.getVdCause());
        }

        return map;
    }
}
