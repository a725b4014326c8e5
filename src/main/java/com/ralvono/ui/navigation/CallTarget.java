package com.ralvono.ui.navigation;

public class CallTarget {

	/**
	 * Matched case-insensitively, so "blank" and "BLANK" also count.
	 */
	public static final String TARGET_BLANK = "Blank";

	/**
	 * Whether the given call options name the "Blank" target (case-insensitive).
	 *
	 * @param options call options, may be null
	 * @return false when options is null
	 */
	public static boolean isBlank(CallOptions options) {
		return options != null ? TARGET_BLANK.equalsIgnoreCase(options
				.getTargetName()) : false;
	}
}
