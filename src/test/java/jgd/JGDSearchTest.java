package jgd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jgd.test.JGDTest;
import stub.gdesktop.GoogleDesktop;

/** jgd.test.JGDTest searching the Google Desktop stand-in, found through the registry stand-in. */
class JGDSearchTest {
	static final String NL = System.lineSeparator();

	@TempDir
	Path dir;

	@Test
	void searchPrintsUrlXmlAndEachResult() throws Exception {
		Path docs = Files.createDirectories( dir.resolve( "docs" ) );
		Path notes = write( docs.resolve( "notes.doc" ), "Meeting notes: the budget\r\nfor the desktop\tsearch. Budget approved.\n", 1588327200000L );
		Path draft = write( Files.createDirectories( docs.resolve( "sub" ) ).resolve( "draft.doc" ), "Desktop budget draft", 1609556645000L );
		// budget.txt is skipped as not .doc and old.doc lacks "desktop", so only two files match.
		// doc_id is the 1-based place in the sorted walk (budget.txt, notes.doc, old.doc,
		// sub/draft.doc), so the matches get 2 and 4.
		write( docs.resolve( "budget.txt" ), "desktop budget, not a doc", 0 );
		write( docs.resolve( "old.doc" ), "budget only", 0 );

		// Port 0 binds any free port, which getSearchUrl reports.
		GoogleDesktop desktop = new GoogleDesktop( docs, 0 );
		desktop.start();
		try {
			desktop.register( dir.resolve( "gd.reg" ) );
			System.setProperty( "registry.file", dir.resolve( "gd.reg" ).toString() );
			String out = run( "budget", "desktop" );

			// notes.doc scores 3 (budget twice, desktop once) against 2 for draft.doc, so
			// relevance puts it first. Its time is 1588327200000 × 10000 + 116444736000000000 =
			// 132328008000000000.
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><results count=\"2\">"
					+ "<result><category>file</category><doc_id>2</doc_id><title>notes.doc</title><url>" + notes
					+ "</url><time>132328008000000000</time><snippet>Meeting notes: the budget for the desktop search. Budget approved.</snippet></result>"
					+ "<result><category>file</category><doc_id>4</doc_id><title>draft.doc</title><url>" + draft
					+ "</url><time>132540302450000000</time><snippet>Desktop budget draft</snippet></result></results>";
			assertEquals( "url:" + desktop.getSearchUrl() + "budget+desktop+&num=25&start=0&sort=relevance&category=file&filetype=doc&format=xml" + NL
					+ NL + "XML:" + NL + xml + NL + NL + NL + "Results:2" + NL + NL
					+ "-------------------" + NL + "notes.doc: " + NL + notes + NL
					+ "Meeting notes: the budget for the desktop search. Budget approved." + NL + new Date( 1588327200000L ) + NL
					+ "-------------------" + NL + "draft.doc: " + NL + draft + NL
					+ "Desktop budget draft" + NL + new Date( 1609556645000L ) + NL, out );
		} finally {
			desktop.stop();
		}
	}

	@Test
	void noWordsPrintsUsage() throws Exception {
		assertEquals( "Usage: java jgd.test.JGDTest <query string>" + NL
				+ "Example: java jgd.test.JGDTest \"google\"" + NL, run() );
	}

	static Path write( Path file, String text, long modified ) throws Exception {
		Files.writeString( file, text );
		// A zero leaves the file's current time, which is used only for files that don't match.
		if ( modified > 0 )
			Files.setLastModifiedTime( file, FileTime.fromMillis( modified ) );
		return file;
	}

	static String run( String... words ) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut( new PrintStream( buf, true ) );
		try {
			JGDTest.main( words );
		} finally {
			System.setOut( stdout );
		}
		return buf.toString();
	}
}
