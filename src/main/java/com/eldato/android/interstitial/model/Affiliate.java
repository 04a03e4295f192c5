package com.eldato.android.interstitial.model;

/**
 * One ad network entry of the interstitial config: the adapter class that serves it, the
 * platform id, the keys handed to the adapter and the weight it is picked by.
 */
public class Affiliate {
	private String className;
	private String id;
	private String appId;
	private String appKey;
	private String weight;

	public final String getClassName() {
		return className;
	}

	public final void setAdapterName(String className) {
		this.className = className;
	}

	public final String getId() {
		return id;
	}

	public final void setPlatformId(String id) {
		this.id = id;
	}

	public final String getAppId() {
		return appId;
	}

	public final void setKey(String appId) {
		this.appId = appId;
	}

	public final String getAppKey() {
		return appKey;
	}

	public final void setKey2(String appKey) {
		this.appKey = appKey;
	}

	public final String getWeight() {
		return weight;
	}

	public final void setWeight(String weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		return "Affiliate [className=" + className + ", id=" + id + ", weight=" + weight + "]";
	}
}
