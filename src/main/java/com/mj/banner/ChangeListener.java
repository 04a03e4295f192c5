package com.mj.banner;

public interface ChangeListener 
{
	public void onAdReady(int width, int height);
	public void onAdFailed(int width, int height);
}
