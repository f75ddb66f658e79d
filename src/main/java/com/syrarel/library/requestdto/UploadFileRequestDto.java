package com.syrarel.library.requestdto;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

public class UploadFileRequestDto {
    private Map<String, File> fileMap = new IdentityHashMap<String, File>();

    public UploadFileRequestDto addFile(String paramName, File file) {
        // a fresh String instance lets the identity map hold several files under the same parameter name
        this.fileMap.put(new String(paramName), file);
        return this;
    }

    /**
     * Returns the live identity map, not a copy; lookups compare keys with ==, not equals.
     */
    public Map<String, File> toMap() {
        return this.fileMap;
    }
}
