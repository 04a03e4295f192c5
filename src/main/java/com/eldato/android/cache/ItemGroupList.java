package com.eldato.android.cache;

import java.util.ArrayList;
import java.util.List;

public class ItemGroupList {
	private List<ItemGroup> groups = new ArrayList<ItemGroup>();

	public void addGroup(ItemGroup group) {
		groups.add(group);
	}
}
