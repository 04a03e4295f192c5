/*
 * Wraps a single string, which toString reports inside a bracketed label.
 */
package com.eldato.android.interstitial.model;

public class Extra {
	private String extraStr;
	
	public Extra(String extraStr) {
        this.extraStr = extraStr;
    }

	@Override
	public String toString() {
        return (new StringBuilder("Extra [extrastr=")).append(extraStr).append("]").toString();
    }

}
