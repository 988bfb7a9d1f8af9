/*
 * Carries a name and a picture path for one slide page through plain setters and getters.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * 滑动页bean实体
 * 
 */
public class SlideBean {

	private String name;
	private String picpath;

	public void setName(String name) {
		this.name = name;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getName() {
		return name;
	}

	public String getPicpath() {
		return picpath;
	}

}
