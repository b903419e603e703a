/*
 * Runs com.rallevel.tbp.util.Test's main twice, once inside this JVM and once as a separate java
 * process on the packaged class path. For each run it checks the printed output: the storage path
 * ends in /data and the entry for key9 is read back.
 */
package com.rallevel.tbp.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallevel.tbp.Client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The disk cache check prints its store and reads an entry back after a manager restart. */
class CacheCheckTest {

	@Test
	void readsEntryBackAfterManagerRestart() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer and restored in finally, so a main that throws
		// does not leave later tests printing into the buffer.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			com.rallevel.tbp.util.Test.main(null);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString("UTF-8");
		assertTrue(printed.lines().findFirst().get().endsWith("/data"), printed);
		assertTrue(printed.contains("key = key9, value=value9"), printed);
	}

	@Test
	void runsFromAPackagedJar() throws Exception {
		Process check = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", Client.packagedClassPath(),
				"-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"), "com.rallevel.tbp.util.Test").redirectErrorStream(true).start();
		String printed = new String(check.getInputStream().readAllBytes(), "UTF-8");
		// 存储目录在 jar 旁边
		assertTrue(printed.startsWith(new File("target").getAbsolutePath() + "/data"), printed);
		assertTrue(printed.contains("key = key9, value=value9"), printed);
	}
}
