/*
 * Callback pair that reports whether an ad loaded or failed, with app and user ids.
 */
package com.mj.banner;

public interface ChangeListener 
{
	public void onAdReady(int consumeAppId, int consumeUserId);
	public void onAdFailed(int consumeAppId, int consumeUserId);
}
