// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

import org.apache.http.Header;

/**
 * 请求结果：result 为响应文本（下载时为保存的文件），headers 为响应头。
 */
public final class ResponseInfo<T> {

    public final T result;
    /**
     * No status code is kept, unlike xUtils' statusCode field.
     */
    private final Header[] headers;

    public ResponseInfo(Header[] headers, T result) {
        this.headers = headers == null ? new Header[0] : headers;
        this.result = result;
    }

    public Header[] getAllHeaders() {
        return headers.clone();
    }
}
