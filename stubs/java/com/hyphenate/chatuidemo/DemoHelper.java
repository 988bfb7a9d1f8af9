// Stand-in for the Hyphenate chat demo module (com.hyphenate.chatuidemo.DemoHelper): keeps the context it
// was started with; the demo's own setup needs the chat SDK.
package com.hyphenate.chatuidemo;

import android.content.Context;

public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
