// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk, needs its native libraries and servers):
// a chat message.
package com.netease.nimlib.sdk.msg.model;

public interface IMMessage {
}
