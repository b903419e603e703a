package jgd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import jgd.filters.JGDXMLFilterCharAllowed;
import jgd.filters.JGDXMLFilterRegenerateUTF;
import jgd.filters.JGDXMLFilterToWrite;

/** A search on the Google Desktop.
 * The query and its options fill the {0} that Configuration.getDesktopURL() leaves in the URL;
 * the XML answer is read through the filters and unmarshalled to a jgd.jaxb.Results.
 */

public class JGDQuery {
	private String query;
	private Integer num = null;
	private Integer start = null;
	private boolean sortedByRelevance = false;
	private boolean filterByFiles = false;
	private String fileType = null;

	private byte[] lastResult = null; // the filtered XML of the last execute

	public JGDQuery( String query ) {
		this.query = query;
	}

	/** Sets the number of results to return. */
	public void setNum( Integer num ) {
		this.num = num;
	}

	/** Sets the index of the first result to return. */
	public void setStart( Integer start ) {
		this.start = start;
	}

	/** Sorts the results by relevance instead of by date. */
	public void setSortedByRelevance() {
		sortedByRelevance = true;
	}

	/** Returns files only (no e-mail, web history or chats). */
	public void setFilterByFiles() {
		filterByFiles = true;
	}

	/** Returns files of this type (extension) only. */
	public void setFileType( String fileType ) {
		this.fileType = fileType;
	}

	/** Builds the search URL: the desktop URL with the encoded query and the options set. */
	public String getURL() throws JGDError {
		StringBuffer params = new StringBuffer().append( URLEncoder.encode( query, StandardCharsets.UTF_8 ) );
		if ( num != null )
			params.append( "&num=" ).append( num );
		if ( start != null )
			params.append( "&start=" ).append( start );
		if ( sortedByRelevance )
			params.append( "&sort=relevance" );
		if ( filterByFiles )
			params.append( "&category=file" );
		if ( fileType != null )
			params.append( "&filetype=" ).append( URLEncoder.encode( fileType, StandardCharsets.UTF_8 ) );
		return MessageFormat.format( Configuration.getDesktopURL(), new Object[] { params.toString() } );
	}

	/** Runs the search and returns its results as a jgd.jaxb.Results.
	 * The answer passes through JGDXMLFilterCharAllowed and JGDXMLFilterRegenerateUTF and is kept
	 * for writeLastResultInXML.
	 */
	public Object execute() throws JGDError, JAXBException {
		String url = getURL();
		try {
			InputStream in = new URL( url ).openStream();
			try {
				lastResult = new JGDXMLFilterCharAllowed( new JGDXMLFilterRegenerateUTF() )
					.getFilteredStream( in ).readAllBytes();
			} finally {
				in.close();
			}
		} catch ( IOException e ) {
			throw new JGDError( new StringBuffer()
			.append( "Error reading " ).append( url )
			.append( ": " ).append( e.getMessage() ).toString(), e );
		}
		return JAXBContext.newInstance( "jgd.jaxb" ).createUnmarshaller()
			.unmarshal( new ByteArrayInputStream( lastResult ) );
	}

	/** Writes the XML of the last execute to <tt>out</tt>, through JGDXMLFilterToWrite. */
	public void writeLastResultInXML( PrintStream out ) throws JGDError {
		if ( lastResult == null )
			throw new JGDError( "No query executed yet" );
		try {
			new JGDXMLFilterToWrite( out ).getFilteredStream( new ByteArrayInputStream( lastResult ) );
		} catch ( IOException e ) {
			throw new JGDError( "Error writing the last result: " + e.getMessage(), e );
		}
	}
}
