package com.eldato.android.cache;

import java.util.List;

public class ItemGroup {
	private String name;
	private String value;
	private List<Item> items;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void addItem(Item item) {
		items.add(item);
	}
}
