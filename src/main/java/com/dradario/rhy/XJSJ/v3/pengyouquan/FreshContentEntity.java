/*
 * Plain holder for one comment: its id and text, the author's id and name, an optional reply
 * target id and name, and an int flag for the viewer's own comment, all read and set through
 * accessors without logic.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

public class FreshContentEntity {
	private String circleCommentId;
	private String content;
	/**
	 * Int flag whose values come from callers; nothing here checks or limits them.
	 */
	private int isMyComment;
	private String toUsersId;
	private String toUsersName;
	public String getToUsersId() {
		return toUsersId;
	}
	public void setToUsersId(String toUsersId) {
		this.toUsersId = toUsersId;
	}
	public String getToUsersName() {
		return toUsersName;
	}
	public void setToUsersName(String toUsersName) {
		this.toUsersName = toUsersName;
	}
	private String usersId;
	private String userName;
	public void setCircleCommentId(String circleCommentId) {
		this.circleCommentId = circleCommentId;
	}
	public void setIsMyComment(int isMyComment) {
		this.isMyComment = isMyComment;
	}
	public void setUsersId(String usersId) {
		this.usersId = usersId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCircleCommentId() {
		return circleCommentId;
	}
	public int getIsMyComment() {
		return isMyComment;
	}
	public String getUsersId() {
		return usersId;
	}
	public String getUserName() {
		return userName;
	}
	public String getContent() {
		return content;
	}
	
}
