package com.mj.banner;

public abstract interface ChangeListener 
{
	public abstract void onRangeSelected(int start, int end);
	public abstract void onRangeChanged(int start, int end);
}
