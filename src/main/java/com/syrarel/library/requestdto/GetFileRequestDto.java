/*
 * Request parameter carrying an already-encoded string under the key base64Encode. No encoding
 * happens here, and toMap leaves the key out when the field is null.
 */
package com.syrarel.library.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class GetFileRequestDto implements RequestDto {
    private String base64Encode;

    public String getBase64Encode() {
        return base64Encode;
    }

    public GetFileRequestDto setBase64Encode(String base64Encode) {
        this.base64Encode = base64Encode;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getBase64Encode() != null) {
            map.put("base64Encode", getBase64Encode());
        }
        return map;
    }
}
