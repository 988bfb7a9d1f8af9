/*
 * Serializable notice record with an id and a title. Its start and end times are kept twice: as
 * strings (stime, etime) and as boxed Long values (stimer, etimer). Each of the four is set and
 * read on its own, with nothing keeping the pairs in step.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import java.io.Serializable;

public class ShopNoticeBean implements Serializable {
	private String etime;
	private String stime;
	private String title;
	private String shopNoticeId;
	/**
	 * Boxed Long, so null until set; unboxing an unset value throws NullPointerException.
	 */
	private Long stimer;
	private Long etimer;

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShopNoticeId(String shopNoticeId) {
		this.shopNoticeId = shopNoticeId;
	}

	public String getEtime() {
		return etime;
	}

	public String getStime() {
		return stime;
	}

	public String getTitle() {
		return title;
	}

	public String getShopNoticeId() {
		return shopNoticeId;
	}

	public Long getStimer() {
		return stimer;
	}

	public void setStimer(Long stimer) {
		this.stimer = stimer;
	}

	public Long getEtimer() {
		return etimer;
	}

	public void setEtimer(Long etimer) {
		this.etimer = etimer;
	}

}
