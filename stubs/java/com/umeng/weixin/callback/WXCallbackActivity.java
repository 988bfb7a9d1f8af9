// Stand-in for the umeng social SDK's WeChat callback activity (com.umeng.weixin, not served by any
// registry): WeChat starts it with its answer; without WeChat there is nothing to pass on, so it closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
