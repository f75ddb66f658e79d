/*
 * Request parameters sent alongside a file: a token, a file type and a field name, all plain
 * strings. toMap copies each one that is set into a new map under its own key and skips any that
 * is null. So a caller that sets only the token and file type produces a two-entry map with no
 * fieldName key.
 */
package com.syrarel.library.requestdto;

import com.syrarel.library.net.RequestDto;

import java.util.HashMap;
import java.util.Map;

public class SendFileRequestDto implements RequestDto {
    private String token;
    private String fileType;
    /**
     * Passed on as given, with no check that it matches the name the file is sent under.
     */
    private String fieldName;

    public String getToken() {
        return token;
    }

    public SendFileRequestDto setToken(String token) {
        this.token = token;
        return this;
    }

    public String getFileType() {
        return fileType;
    }

    public SendFileRequestDto setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public String getFieldName() {
        return fieldName;
    }

    public SendFileRequestDto setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        if (getToken() != null) {
            map.put("token", getToken());
        }
        if (getFileType() != null) {
            map.put("fileType", getFileType());
        }
        if (getFieldName() != null) {
            map.put("fieldName", getFieldName());
        }

        return map;
    }
}
