package com.eldato.android.cache;

public class Item {
	private Class itemClass;
	private int order;

	public void setItemClass(Class itemClass) {
		this.itemClass = itemClass;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
