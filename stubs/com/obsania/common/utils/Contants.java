/* Stand-in for the maker's common library: the value a delete returns when the record is still in use. */
package com.obsania.common.utils;

public final class Contants {
	public static final long OBJECT_IS_USING = -1L;
	public static final long DEPARTMENT_IS_USING = -1L;
	public static final long STAGE_IS_USING = -1L;

	private Contants() {
	}
}
