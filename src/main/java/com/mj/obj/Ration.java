package com.mj.obj;

/**
 * One ad network entry of the banner config; sorted by weight, highest first.
 */
public final class Ration implements Comparable {
	public String appId = "";
	public String adUnit = "";
	public boolean testMode;
	public int networkType;
	public int adType = 1;
	public int type;
	public String name = "";
	public String key = "";
	public String key2 = "";
	public double weight;

	public final int compareTo(Object another) {
		return Double.compare(((Ration) another).weight, weight);
	}
}
