/*
 * Loads stlport_shared, then ntp, when the class is initialized, and exposes one native method.
 * Load errors are only printed.
 */
package com.huawei.so;

public class OTTCache {
	
	static {
		try {
			System.loadLibrary("stlport_shared");
			System.loadLibrary("ntp");
		} catch (Throwable e) {
			System.out.println(e.getMessage());
		}
	}
	
	public native static long native_do_ntp(String pool);
	
}
