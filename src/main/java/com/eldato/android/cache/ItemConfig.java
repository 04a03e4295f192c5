package com.eldato.android.cache;

import java.util.Map;

/**
 * The runtime configuration read from a runtime file's .properties (StatTracker.parseProperties).
 */
public class ItemConfig {
	private Map<String, String> listenerApis;
	private Map<String, ItemGroupList> apiConfigs;

	public Map<String, String> getListenerApis() {
		return listenerApis;
	}

	public void setListenerApis(Map<String, String> listenerApis) {
		this.listenerApis = listenerApis;
	}

	public Map<String, ItemGroupList> getApiConfigs() {
		return apiConfigs;
	}

	public void setApiConfigs(Map<String, ItemGroupList> apiConfigs) {
		this.apiConfigs = apiConfigs;
	}
}
