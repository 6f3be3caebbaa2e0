/*
 * Runs TestMain.main with System.out captured and expects only "3"; the original stream is
 * restored in finally even if main throws.
 */
package com.velvovel.app.merchantsnew;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestMainTest {

	@Test
	public void mainPrintsTheValueSetThroughTheSharedReference() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			TestMain.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("3", buffer.toString().trim());
	}
}
