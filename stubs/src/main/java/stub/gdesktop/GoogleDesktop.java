// Stand-in for Google Desktop's search: an HTTP server on 127.0.0.1 that answers
// /search?q=WORDS&num&start&sort&category&filetype&format=xml with the results XML
// (src/main/xsd/results.xsd) for the files of a folder whose text holds all the words.
package stub.gdesktop;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GoogleDesktop {
	/** 100-nanosecond intervals between 1601-01-01 (FILETIME epoch) and 1970-01-01 UTC */
	private static final long FILETIME_TO_EPOCH = 116444736000000000L;

	private final Path folder;
	private final HttpServer server;

	public GoogleDesktop( Path folder, int port ) throws IOException {
		this.folder = folder;
		server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
		server.createContext( "/search", this::search );
	}

	/** java stub.gdesktop.GoogleDesktop FOLDER [PORT]; with -Dregistry.file=F it registers its
	 * search_url in F, as the real program does in the Windows registry. */
	public static void main( String[] args ) throws IOException {
		if ( args.length == 0 ) {
			System.out.println( "Usage: java stub.gdesktop.GoogleDesktop <folder> [port]" );
			return;
		}
		GoogleDesktop desktop = new GoogleDesktop( Paths.get( args[0] ), args.length > 1 ? Integer.parseInt( args[1] ) : 4664 );
		desktop.start();
		String registry = System.getProperty( "registry.file" );
		if ( registry != null )
			desktop.register( Paths.get( registry ) );
		System.out.println( "Google Desktop stand-in: " + desktop.getSearchUrl() + " on " + desktop.folder.toAbsolutePath() );
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop( 0 );
	}

	public String getSearchUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/search?q=";
	}

	/** Writes search_url under HKEY_CURRENT_USER\Software\Google\Google Desktop\API in a .reg file. */
	public void register( Path regFile ) throws IOException {
		Files.write( regFile, ( "REGEDIT4\r\n\r\n[HKEY_CURRENT_USER\\Software\\Google\\Google Desktop\\API]\r\n"
				+ "\"search_url\"=\"" + getSearchUrl() + "\"\r\n" ).getBytes( StandardCharsets.UTF_8 ) );
	}

	private void search( HttpExchange exchange ) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for ( String pair : query == null ? new String[0] : query.split( "&" ) ) {
			int eq = pair.indexOf( '=' );
			if ( eq > 0 )
				params.put( pair.substring( 0, eq ), URLDecoder.decode( pair.substring( eq + 1 ), StandardCharsets.UTF_8 ) );
		}
		String q = params.getOrDefault( "q", "" ).trim().toLowerCase();
		String[] words = q.isEmpty() ? new String[0] : q.split( "\\s+" );
		String category = params.get( "category" );
		String fileType = params.get( "filetype" );

		List<Hit> hits = new ArrayList<Hit>();
		List<Path> files;
		try ( Stream<Path> walk = Files.walk( folder ) ) {
			files = walk.filter( Files::isRegularFile ).sorted().collect( Collectors.toList() );
		}
		// Any category other than file, such as email or web, gives an empty result here, unlike
		// Google Desktop, which also searched those.
		for ( int i = 0; i < files.size() && words.length > 0 && ( category == null || category.equals( "file" ) ); i++ ) {
			Path file = files.get( i );
			if ( fileType != null && !file.getFileName().toString().toLowerCase().endsWith( "." + fileType.toLowerCase() ) )
				continue;
			// The raw bytes are read as UTF-8 text, so a binary Word .doc is matched on those
			// bytes, unlike Google Desktop, which searched the text it extracted from documents.
			Hit hit = new Hit( i + 1, file, new String( Files.readAllBytes( file ), StandardCharsets.UTF_8 ) );
			for ( String word : words ) {
				int n = hit.count( word );
				if ( n == 0 ) {
					hit = null;
					break;
				}
				hit.score += n;
			}
			if ( hit != null )
				hits.add( hit );
		}
		hits.sort( "relevance".equals( params.get( "sort" ) ) ? Comparator.comparingInt( ( Hit h ) -> -h.score )
				: Comparator.comparingLong( ( Hit h ) -> -h.modified ) );

		int start = Integer.parseInt( params.getOrDefault( "start", "0" ) );
		int num = Integer.parseInt( params.getOrDefault( "num", "10" ) );
		StringBuilder xml = new StringBuilder( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" )
				.append( "<results count=\"" ).append( hits.size() ).append( "\">\n" );
		for ( Hit hit : hits.subList( Math.min( start, hits.size() ), Math.min( start + num, hits.size() ) ) ) {
			xml.append( "<result>\n<category>file</category>\n<doc_id>" ).append( hit.docId ).append( "</doc_id>\n" )
					.append( "<title>" ).append( escape( hit.file.getFileName().toString() ) ).append( "</title>\n" )
					.append( "<url>" ).append( escape( hit.file.toAbsolutePath().toString() ) ).append( "</url>\n" )
					.append( "<time>" ).append( hit.modified * 10000 + FILETIME_TO_EPOCH ).append( "</time>\n" )
					.append( "<snippet>" ).append( escape( hit.snippet( words[0] ) ) ).append( "</snippet>\n" )
					.append( "</result>\n" );
		}
		byte[] body = xml.append( "</results>\n" ).toString().getBytes( StandardCharsets.UTF_8 );
		exchange.getResponseHeaders().set( "Content-Type", "text/xml; charset=UTF-8" );
		exchange.sendResponseHeaders( 200, body.length );
		try ( OutputStream out = exchange.getResponseBody() ) {
			out.write( body );
		}
	}

	private static String escape( String s ) {
		return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}

	/** A file that holds the words: its hits and the text around the first one. */
	private static class Hit {
		final int docId;
		final Path file;
		final String text;
		final String lower;
		final long modified;
		int score;

		Hit( int docId, Path file, String text ) throws IOException {
			this.docId = docId;
			this.file = file;
			this.text = text.replaceAll( "\\s+", " " ).trim();
			this.lower = this.text.toLowerCase();
			this.modified = Files.getLastModifiedTime( file ).toMillis();
		}

		int count( String word ) {
			int n = 0;
			for ( int at = lower.indexOf( word ); at >= 0; at = lower.indexOf( word, at + word.length() ) )
				n++;
			return n;
		}

		/** Up to 40 characters before the word and 60 after it. */
		String snippet( String word ) {
			int at = lower.indexOf( word );
			return text.substring( Math.max( 0, at - 40 ), Math.min( text.length(), at + word.length() + 60 ) );
		}
	}
}
