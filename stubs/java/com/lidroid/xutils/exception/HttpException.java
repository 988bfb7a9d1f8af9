// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the HTTP error handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

/**
 * 请求失败：exceptionCode 为 HTTP 状态码，连接/读写出错时为 0。
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
