/*
 * Builds xUtils RequestParams from plain maps and sends them through the one HttpUtils instance
 * held by MyApplication. doPostRequest sends text fields only. uploadFile adds File fields to the
 * same params. addToDownloadFile hands a URL and a target path to the download API. Every call
 * resolves the client through getHttpUtils, so MyApplication must already be initialised when any
 * of them runs.
 */
package com.dradario.rhy.XJSJ.v3.util;

import com.dradario.rhy.XJSJ.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

/**
 * 网络请求工具类，统一使用 MyApplication 中的 HttpUtils（同一 Cookie）
 */
public class HttpUtil {

    /**
     * POST 表单请求
     *
     * @param url      请求地址
     * @param map      表单参数，可为 null
     * @param callBack 回调（主线程）
     */
    public static void doPostRequest(String url, Map<String, String> map, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        // With a null map nothing is added, and the POST goes out with an empty body.
        addBodyParameters(params, map);
        getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * 上传文件：文本参数与文件一起以 multipart/form-data 提交（无文件时为普通表单）
     *
     * @param url      请求地址
     * @param map      文本参数，可为 null
     * @param fileMap  文件参数（字段名 -> 文件），可为 null
     * @param callBack 回调（主线程）
     */
    public static void uploadFile(String url, Map<String, String> map, Map<String, File> fileMap, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        addBodyParameters(params, map);
        // Text fields go in before files; each entry adds one part named by its key, and a null
        // fileMap gives a text-only request.
        if (fileMap != null) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * 下载文件到本地
     *
     * @param url      文件地址
     * @param target   本地保存路径
     * @param callBack 回调（主线程），result 为保存的文件
     */
    public static void addToDownloadFile(String url, String target, RequestCallBack<File> callBack) {
        // Where the file is saved and how an existing file is handled are decided by
        // HttpUtils.download; the callback's result is the saved File.
        getHttpUtils().download(url, target, callBack);
    }

    private static void addBodyParameters(RequestParams params, Map<String, String> map) {
        // Each entry becomes one body field, and a null map is skipped silently.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Looked up on every call rather than cached, so requests always use whatever client
     * MyApplication holds at that moment.
     */
    private static HttpUtils getHttpUtils() {
        return MyApplication.getInstance().getHttpUtils();
    }
}
