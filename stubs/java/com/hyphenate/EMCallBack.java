// Stand-in for the Hyphenate chat SDK (com.hyphenate, needs its native libraries and servers):
// the callback of login/logout.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
