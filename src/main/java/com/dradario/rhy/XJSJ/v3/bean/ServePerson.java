/*
 * Plain data holder for a name and a pic4 string, with one setter and one getter each.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * 配送员
 * 
 */
public class ServePerson {

	private String name;
	private String pic4;

	public void setName(String name) {
		this.name = name;
	}

	public void setPic4(String pic4) {
		this.pic4 = pic4;
	}

	public String getName() {
		return name;
	}

	public String getPic4() {
		return pic4;
	}

}
