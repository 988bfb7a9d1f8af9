// Stand-in for the NetEase IM demo module (com.netease.nim.demo, built on the NetEase IM SDK and UI kit):
// the demo's location provider for location messages.
package com.netease.nim.demo.session;

import com.netease.nim.uikit.LocationProvider;

public class NimDemoLocationProvider implements LocationProvider {
}
