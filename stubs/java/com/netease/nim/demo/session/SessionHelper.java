// Stand-in for the NetEase IM demo module (com.netease.nim.demo, built on the NetEase IM SDK and UI kit):
// the chat window's setup in the UI kit; nothing to set up here.
package com.netease.nim.demo.session;

public class SessionHelper {

    public static void init() {
    }
}
