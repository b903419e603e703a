package com.rallevel.tbp.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** Job 19: the disk cache check prints its store and reads an entry back after a manager restart. */
class CacheCheckTest {

	@Test
	void readsEntryBackAfterManagerRestart() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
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
}
