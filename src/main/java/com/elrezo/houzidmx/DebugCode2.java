/*
 * Keeps private static counters that logic1, logic2 and logic3 each raise by one.
 */
package com.elrezo.houzidmx;

public class DebugCode2 {

	private static int dCount1 = 00;
	private static int dCount2 = 01;
	private static int dCount3 = 02;
	/**
	 * Starts at the int default of 0, and none of the methods here change it.
	 */
	private static int dCount4;

	public static void logic1() {
		dCount1 = dCount1 + 1;
	}

	public static void logic2() {
		dCount2 = dCount2 + 1;

	}

	public static void logic3() {
		dCount3 = dCount3 + 1;
	}
}
