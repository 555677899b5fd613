/*
 * Holds a per-thread log index that LoggerUtil prints in every log header. A thread with nothing
 * set reads -1.
 */
package com.ralvalor.iam.logger;

public class LogIdGen {
	private LogIdGen() {
	}

	private static final Long LOGID_DEFAULT = -1L;
	
	// 记录每一个线程的操作索引值（从1开始）
	private static ThreadLocal<Long> logIndexLocal = new ThreadLocal<Long>();

	public static void destroyCurrentLogIndex() {
		logIndexLocal.remove();
	}

	/**
	 * 返回当前线程的日志ID索引，不存在时返回默认值-1
	 * 
	 * @return 当前线程的日志ID索引
	 */
	public static Long currentLogIndex() {
		if(logIndexLocal.get()==null){
			return LOGID_DEFAULT;
		}
		return logIndexLocal.get();
	}
	
	public static void setLogIndex(Long logIndex){
		// A null or non-positive index is stored as -1, the same value an unset thread reads.
		if(logIndex==null || logIndex<1){
			logIndexLocal.set(LOGID_DEFAULT);
		}else{
			logIndexLocal.set(logIndex);
		}
	}
}
