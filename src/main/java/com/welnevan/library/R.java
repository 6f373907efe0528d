package com.welnevan.library;

/**
 * 自动生成R文件
 *
 */

public final class R {
	public static final class string {
		public static final int app_name = 0x7f080053;
	}
}
