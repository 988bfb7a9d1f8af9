/*
 * Parses the key={value} segments of the raw string once, in the constructor, and keeps
 * resultStatus and result for the getters.
 */
package com.dradario.rhy.XJSJ.v3.util.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 PayTask 返回的结果串，格式为 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    /**
     * 每一段为 key={value}，value 到下一段的 ";key={" 或串尾为止（value 本身可含花括号）
     */
    private static final Pattern PART = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|\\s*$)", Pattern.DOTALL);

    /**
     * Null when the raw string is empty or lacks the key, so callers must null-check before
     * comparing.
     */
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Trimming lets trailing whitespace be matched by the pattern's end anchor.
        Matcher matcher = PART.matcher(rawResult.trim());
        // Each find picks up one segment. For "resultStatus={9000};memo={};result={a{b}c}" it
        // yields 9000, an empty memo and a{b}c. memo is matched but not stored, and a repeated key
        // keeps its last value.
        while (matcher.find()) {
            String key = matcher.group(1);
            if ("resultStatus".equals(key)) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(key)) {
                result = matcher.group(2);
            }
        }
    }

    /**
     * 支付状态码，9000 为成功，8000 为处理中，6001 为用户取消
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 同步返回的需要验证的信息
     */
    public String getResult() {
        return result;
    }
}
