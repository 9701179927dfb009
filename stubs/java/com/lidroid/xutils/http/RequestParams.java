/* Stand-in for xUtils 2 (com.lidroid.xutils, not served): the body parts of a multipart request. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, File> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    /** Part name to file, in the order added. */
    public Map<String, File> getBodyParams() {
        return bodyParams;
    }
}
