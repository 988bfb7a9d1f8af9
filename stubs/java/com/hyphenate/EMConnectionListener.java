// Stand-in for the Hyphenate chat SDK (com.hyphenate): connection state listener.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
