/*
 * Static logging entry points used across these classes; every body is empty, so a call produces
 * no output.
 */
package com.lannorio.common.util;

public class Logger {
	public static void log(String message) {
		
		
	}

	public static void logVerbose(String message) {
		
		
	}

	public static void logDebug(String message) {
		
		
	}

	public static void logWarning(String message) {
		
		
	}

	public static void logException(String message, Throwable exception) {
		
		
	}
}
