/*
 * Zoom axes a chart may allow: none, horizontal, vertical, or both.
 */
package com.talvora.extendedcontrols.norvania;

enum ZoomDirection
{
	None,
	Horizontal,
	Vertical,
	Both
}
