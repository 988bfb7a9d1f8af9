/*
 * Two-level category tree. Each top-level entry carries an id, a name and a list of nested
 * sub-entries, and those sub-entries hold only an id and a name, so nesting stops at one level.
 * The list is stored and returned as given, with no copy.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import java.util.List;

public class ShopCategoryBean {
	private String shopCategoryId;
	private String name;
	/**
	 * Null until setShopCategorySub is called; there is no empty default.
	 */
	private List<ShopCategorySubEntity> shopCategorySub;

	public void setShopCategoryId(String shopCategoryId) {
		this.shopCategoryId = shopCategoryId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShopCategorySub(List<ShopCategorySubEntity> shopCategorySub) {
		this.shopCategorySub = shopCategorySub;
	}

	public String getShopCategoryId() {
		return shopCategoryId;
	}

	public String getName() {
		return name;
	}

	public List<ShopCategorySubEntity> getShopCategorySub() {
		return shopCategorySub;
	}

	/**
	 * Static, so sub-entries can be built without an outer bean and hold no reference to one.
	 */
	public static class ShopCategorySubEntity {
		private String shopCategoryId;
		private String name;

		public void setShopCategoryId(String shopCategoryId) {
			this.shopCategoryId = shopCategoryId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getShopCategoryId() {
			return shopCategoryId;
		}

		public String getName() {
			return name;
		}
	}
}
