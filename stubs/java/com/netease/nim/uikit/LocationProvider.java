// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, built on the NetEase IM SDK):
// the app's source of locations for location messages.
package com.netease.nim.uikit;

public interface LocationProvider {
}
