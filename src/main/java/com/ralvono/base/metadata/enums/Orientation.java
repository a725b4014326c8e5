/*
 * Screen or layout orientation; UNDEFINED means a layout names none.
 */
package com.ralvono.base.metadata.enums;

public enum Orientation
{
	UNDEFINED,
	PORTRAIT,
	LANDSCAPE
}
