/*
 * Carries a messaging event made of a login flag, a string tag and the sending user, and logs what
 * the tag means as soon as the event is built. The constructor passes the tag to showTag, which
 * gives each known code its own log line and sends every other code to a generic one.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

import com.dradario.rhy.XJSJ.v3.util.LogUtil;

/**
 * 通用的环信EventBus事件。tag为消息标识：
 * 100 收到一条好友群聊信息
 * 101 离线消息
 * 102 透传消息
 * 99 收到群聊信息
 * 98 好友列表更新
 * 97 更新红点，待删除
 * 95 添加删除好友变动
 * 94 设置消息为已读,消息减少
 *
 */
public class HXMesageEvent {
	private boolean isLogin;
	private String fromUser, tag;

	public HXMesageEvent(boolean isLogin, String tag, String fromUser) {
		this.isLogin = isLogin;
		this.tag = tag;
		this.fromUser = fromUser;
		// showTag runs during construction, so a null tag throws NullPointerException here before
		// the event can be posted.
		showTag(tag);
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Changing the tag later does not log again, because only the constructor calls showTag.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isChange) {
		this.isLogin = isChange;
	}

	/**
	 * Tests the tag against each known code in turn. For example, "96" matches none of them and
	 * falls through to the last branch, which logs it as some other message.
	 */
	public void showTag(String tag) {
		if (tag.equals("100")) {
			LogUtil.e("100HXMesageEvent" + "收到一条好友群聊信息");
		} else if (tag.equals("101")) {
			LogUtil.e("101HXMesageEvent" + "一大波离线消息");
		} else if (tag.equals("102")) {
			LogUtil.e("102HXMesageEvent" + "透传消息");
		} else if (tag.equals("99")) {
			LogUtil.e("99HXMesageEvent" + "收到群聊信息");
		} else if (tag.equals("98")) {
			LogUtil.e("98HXMesageEvent" + "好友列表更新");
		} else if (tag.equals("97")) {
			LogUtil.e("97HXMesageEvent" + "更新红点，待删除");
		} else if (tag.equals("95")) {
			LogUtil.e("95HXMesageEvent" + "添加删除好友变动");
		} else if(tag.equals("94")){
			LogUtil.e("94HXMesageEvent"+"设置消息为已读,消息减少");
		}
		else {
			LogUtil.e("-1HXMesageEvent" + "其他消息");
		}
	}
}
