// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the parameters of one request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：文本参数与文件参数。含文件时以 multipart/form-data 发送，否则以表单（urlencoded）发送。
 */
public class RequestParams {

    /**
     * Only body and file parameters exist here; xUtils also holds query-string parameters and
     * headers.
     */
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        if (file != null) {
            fileParams.put(name, file);
        }
    }

    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
