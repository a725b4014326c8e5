package com.ralvono.base.metadata.theme;

/**
 * Padding or margins, in pixels.
 */
public class LayoutBoxMeasures
{
	public int left;
	public int top;
	public int right;
	public int bottom;
}
