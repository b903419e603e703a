package jgd.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import jgd.JGDXMLFilterChain;

/** The rules of the filters the Google Desktop answer goes through. */
class JGDXMLFilterTest {
	static final String NL = System.lineSeparator();

	@Test
	void charAllowedDropsControlBytesAndHandsTheRestToItsSuccessor() throws Exception {
		byte[] in = "<a>\t1\r\n2\u0001 \u00e9</a>".getBytes( StandardCharsets.UTF_8 );
		assertEquals( "<a>12 \u00e9</a>", text( new JGDXMLFilterCharAllowed(), in ) );
		assertEquals( "<a>12 \u00e9</a>" + NL, text( new JGDXMLFilterCharAllowed( new JGDXMLFilterRegenerateUTF() ), in ) );
	}

	@Test
	void regenerateUtfEndsEveryLineAndReplacesMalformedBytes() throws Exception {
		assertEquals( "a" + NL + "b" + NL + "c\ufffdd" + NL,
				text( new JGDXMLFilterRegenerateUTF(), new byte[] { 'a', '\r', '\n', 'b', '\r', 'c', (byte) 0xff, 'd' } ) );
		assertEquals( "", text( new JGDXMLFilterRegenerateUTF(), new byte[0] ) );
	}

	@Test
	void toWriteEchoesEachLineWithABlankLineAndEndsTheChain() throws Exception {
		ByteArrayOutputStream echo = new ByteArrayOutputStream();
		JGDXMLFilterChain write = new JGDXMLFilterToWrite( new PrintStream( echo, true ) );
		assertEquals( "<a><b/></a>", text( new JGDXMLFilterRegenerateUTF( write ), "<a>\n<b/></a>".getBytes() ) );
		assertEquals( "<a>" + NL + NL + "<b/></a>" + NL + NL, echo.toString() );
	}

	static String text( JGDXMLFilterChain filter, byte[] in ) throws Exception {
		InputStream out = filter.getFilteredStream( new ByteArrayInputStream( in ) );
		return new String( out.readAllBytes(), StandardCharsets.UTF_8 );
	}
}
