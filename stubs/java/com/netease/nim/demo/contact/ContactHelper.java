// Stand-in for the NetEase IM demo module (com.netease.nim.demo, built on the NetEase IM SDK and UI kit):
// the contact list's setup in the UI kit; nothing to set up here.
package com.netease.nim.demo.contact;

public class ContactHelper {

    public static void init() {
    }
}
