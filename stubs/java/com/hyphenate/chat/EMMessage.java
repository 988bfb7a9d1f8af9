// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMMessage): a chat message, only passed around.
package com.hyphenate.chat;

public class EMMessage {
}
