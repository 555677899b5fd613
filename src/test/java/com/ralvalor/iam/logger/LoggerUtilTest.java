/*
 * Captures System.err and checks that LoggerUtil lines carry the caller's file and line, the log
 * id set on LogIdGen, and the calling class and method. An index of 0, or one that has been
 * destroyed, prints as lid:-1.
 */
package com.ralvalor.iam.logger;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoggerUtilTest {

	private final PrintStream err = System.err;

	/** slf4j-simple writes to System.err. */
	private final ByteArrayOutputStream logged = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setErr(new PrintStream(logged, true));
	}

	@After
	public void restore() {
		System.setErr(err);
		// Clears the log index so a value set in one test cannot leak into the next.
		LogIdGen.destroyCurrentLogIndex();
	}

	@Test
	public void infoCarriesCallerLidAndFlag() {
		LogIdGen.setLogIndex(7L);
		// Takes this line plus one, the LoggerUtil call, so the check still holds if lines shift.
		int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
		LoggerUtil.info("appId:{} type:{}", "a1", "web");
		assertTrue(logged.toString(), logged.toString().contains("[LoggerUtilTest.java:" + line
				+ "] - [lid:7][LoggerUtilTest.infoCarriesCallerLidAndFlag] appId:a1 type:web"));
	}

	@Test
	public void lidFallsBackToMinusOne() {
		LogIdGen.setLogIndex(0L);
		LoggerUtil.info("below one");
		assertTrue(logged.toString(), logged.toString().contains("[lid:-1][LoggerUtilTest.lidFallsBackToMinusOne] below one"));
		LogIdGen.setLogIndex(3L);
		LogIdGen.destroyCurrentLogIndex();
		LoggerUtil.info("destroyed");
		assertTrue(logged.toString(), logged.toString().contains("[lid:-1][LoggerUtilTest.lidFallsBackToMinusOne] destroyed"));
	}
}
