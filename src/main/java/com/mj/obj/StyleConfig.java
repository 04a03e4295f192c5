/*
 * Mutable set of public display settings: primary, secondary and a third RGB triple, offsets,
 * shadow size, visibility, margins, paddings, scale factors, a cycle time and four text fields.
 * Defaults are white for the primary and third triples, black for the secondary, cycleTime 30,
 * empty strings, and zero or false elsewhere.
 */
package com.mj.obj;

public final class StyleConfig {
	public int primaryRed = 255;
	public int primaryGreen = 255;
	public int primaryBlue = 255;
	public int secondaryRed = 0;
	public int secondaryGreen = 0;
	public int secondaryBlue = 0;
	public int styleOption = 0;
	public int locationMode = 0;

	public int red = 255;
	public int green = 255;
	public int blue = 255;

	public int offsetX = 0;
	public int offsetY = 0;
	public int shadowSize = 0;
	public boolean visible;

	public int cycleTime = 30;

	public int marginLeft = 0;
	public int marginTop = 0;
	public int paddingLeft = 0;
	public int paddingTop = 0;
	public int paddingRight = 0;
	public int fastTimeout = 0;
	public double scaleX = 0;
	public double scaleY = 0;
	
	public int askUpdate = 0;

	public String updateTip = "";
    public String subtitle = "";
    public String summary = "";
    public String label = "";
}
