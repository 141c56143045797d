/* Stand-in for the maker's common library: string helpers of the services. */
package com.obsania.common.utils;

public final class Utils {
	private Utils() {
	}

	/**
	 * Turns "A, B, " into "CODE: A, B"; an empty list of ids gives an empty string.
	 */
	public static String truncateCommaLastIndex(String ids, String code) {
		if (ids == null || ids.trim().isEmpty()) {
			return "";
		}
		return code + ": " + ids.substring(0, ids.lastIndexOf(","));
	}
}
