// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMOptions): chat options, none set by the app.
package com.hyphenate.chat;

public class EMOptions {
}
