/*
 * Static logging helpers that prefix each message with the caller's file, line, thread log index
 * and Class.method. They then write through the slf4j logger named after LoggerUtil.
 */
package com.ralvalor.iam.logger;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerUtil {
	/**
	 * Its four placeholders take the header arguments, so a call reads like "[Foo.java:42] -
	 * [lid:-1][Foo.bar] message".
	 */
	private final static String LOG_HEADER = "[{}:{}] - [lid:{}][{}] ";
	
	public static Logger getLogger() {
		return LoggerFactory.getLogger(LoggerUtil.class);
	}
	
	private static String getCallerClassName(){
		return getCurrentStack().getClassName();
	}
	
	private static String getLogFlag(){
		StackTraceElement callerStack = getCurrentStack();
		// Uses the source file name minus ".java", so a call from a nested class shows the outer
		// file's name.
		String callerSimpleClassName = callerStack.getFileName().replace(".java", "");
		String callerMethodName = callerStack.getMethodName();
		return callerSimpleClassName + "." + callerMethodName;
	}
	
	/**
	 * Skips the frames that belong to LoggerUtil and returns the first frame from another class,
	 * which is the caller. If every frame is LoggerUtil's, it falls back to element 1.
	 */
	private static StackTraceElement getCurrentStack(){
		StackTraceElement[] callerStacks = Thread.currentThread().getStackTrace();
		for (int i = 1; i < callerStacks.length; i++) {
			if (!callerStacks[i].getClassName().equals(LoggerUtil.class.getName())) {
				return callerStacks[i];
			}
		}
		return callerStacks[1];
	}
	
	private static String generateFormatTemplate(String msg){
		return LOG_HEADER + msg;
	}
	
	/**
	 * The header values come first, so the caller's arguments fill the placeholders in its own
	 * format after the four header ones.
	 */
	private static Object[] generateFormatArguments(Object...arguments){
		StackTraceElement traceElement = getCurrentStack();
		Object[] logArguments = {traceElement.getFileName(), traceElement.getLineNumber(), LogIdGen.currentLogIndex(), getLogFlag()};
		return ArrayUtils.addAll(logArguments, arguments);
	}
	
	public static void warn(final String format, final Object... arguments) {
		getLogger().warn(generateFormatTemplate(format), generateFormatArguments(arguments));
	}

	public static void info(final String format, final Object... arguments) {
		getLogger().info(generateFormatTemplate(format), generateFormatArguments(arguments));
	}

	public static void debug(final String format, final Object... arguments) {
		getLogger().debug(generateFormatTemplate(format), generateFormatArguments(arguments));
	}

    public static void error(final String format, final Object... arguments) {
    	getLogger().error(generateFormatTemplate(format), generateFormatArguments(arguments));
    }
}
