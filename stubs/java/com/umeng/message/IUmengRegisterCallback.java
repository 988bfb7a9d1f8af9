// Stand-in for the umeng push SDK (com.umeng.message, not served by any registry): the register callback.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
