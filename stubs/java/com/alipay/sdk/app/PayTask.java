// Stand-in for the Alipay SDK's PayTask (billing: needs the Alipay app and its servers, not rebuilt).
// It answers unpaid (user cancelled, resultStatus 6001) unless a test's own call sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付：pay 返回 resultStatus={..};memo={..};result={..} 格式的结果串。
 */
public class PayTask {

    /** 用户中途取消 */
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String answer;

    public PayTask(Activity activity) {
    }

    /**
     * 只供测试调用：设定之后每次 pay 返回的结果串，null 恢复为取消。
     */
    public static void setAnswer(String result) {
        answer = result;
    }

    /**
     * Ignores both arguments; the real PayTask carries out the payment through Alipay.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String result = answer;
        return result != null ? result : CANCELLED;
    }
}
