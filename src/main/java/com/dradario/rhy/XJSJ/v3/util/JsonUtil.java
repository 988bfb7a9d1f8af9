/*
 * Converts between JSON text and entity classes by delegating to fastjson. Parse errors are not
 * caught here, so they reach the caller.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Json 与实体类之间的转换
 */
public class JsonUtil {

    /**
     * json 数组转实体类列表，空串得到空列表
     */
    public static <T> ArrayList<T> json2beans(String json, Class<T> clazz) {
        // A fresh list is always returned: null or empty input gives an empty list, never null.
        ArrayList<T> beans = new ArrayList<T>();
        if (!TextUtils.isEmpty(json)) {
            // parseArray may return null, which is guarded so the result stays empty instead.
            List<T> list = JSON.parseArray(json, clazz);
            if (list != null) {
                beans.addAll(list);
            }
        }
        return beans;
    }

    /**
     * json 对象转实体类
     */
    public static <T> T json2pojo(String json, Class<T> clazz) {
        // No empty-string check here, unlike json2beans, so the caller handles null results and
        // parse exceptions.
        return JSON.parseObject(json, clazz);
    }

    /**
     * 实体类转 json
     */
    public static String obj2json(Object obj) {
        return JSON.toJSONString(obj);
    }
}
