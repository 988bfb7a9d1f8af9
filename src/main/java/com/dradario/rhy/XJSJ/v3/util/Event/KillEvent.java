/*
 * Carries a flag that tells chat pages whether to close. Every construction writes a log line,
 * whatever the flag's value.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

import com.dradario.rhy.XJSJ.v3.util.LogUtil;

/**
 * 该事件用于经由事件总线关闭聊天页面。
 */
public class KillEvent {
	private boolean shouldKill;

	public KillEvent(boolean shouldKill) {
		this.shouldKill = shouldKill;
		LogUtil.e("聊天页面全部finish");
	}

	public boolean isShouldKill() {
		return shouldKill;
	}

	public void setShouldKill(boolean shouldKill) {
		this.shouldKill = shouldKill;
	}
}
