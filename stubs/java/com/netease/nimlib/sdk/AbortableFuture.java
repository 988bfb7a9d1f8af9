// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// a request that can be called off before it answers.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {

    boolean abort();
}
