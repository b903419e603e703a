/*
 * Runs one search from the command line: the arguments become a query limited to 25 results from
 * offset 0, sorted by relevance and filtered to "doc" files. It then prints the request URL, the
 * raw XML of the last result, the count, and each record's fields.
 */
package jgd.test;

import java.io.FileNotFoundException;
import java.util.List;

import javax.xml.bind.JAXBException;

import jgd.JGDError;
import jgd.JGDQuery;
import jgd.Util;
import jgd.jaxb.Results;
import jgd.jaxb.ResultsType;

public class JGDTest
{

  public static void main( String[] args ) throws JGDError, FileNotFoundException, JAXBException
  {
    Object results = null;

    if( args.length == 0 )
    {
      System.out.println( "Usage: java jgd.test.JGDTest <query string>" );
      System.out.println( "Example: java jgd.test.JGDTest \"google\"" );
      return;
    }

    // build the query string
    String queryString = "";
    // Each argument gets a space after it, so args "a" and "b" give "a b " with a trailing space.
    for( int i=0; i < args.length; i++ )
      queryString += args[ i ] + " ";

    JGDQuery query = new JGDQuery( queryString );

    query.setNum( new Integer( 25 ) );
    query.setStart( new Integer( 0 ) );

    query.setSortedByRelevance();

    query.setFilterByFiles();
    query.setFileType( "doc" );

    System.out.println( "url:" + query.getURL() );
    // The result is typed as Object and cast to Results below.
    results = query.execute();

    System.out.println();
    System.out.println( "XML:" );
    query.writeLastResultInXML( System.out );

    System.out.println();
    System.out.println( "Results:" + ((Results)results).getCount() );
    System.out.println();

    for( ResultsType.ResultType record: (List<ResultsType.ResultType>) ((Results)results).getResult() )
    {
      System.out.println( "-------------------" );
      System.out.print( record.getTitle() );
      System.out.println( ": " );
      System.out.println( record.getUrl() );
      System.out.println( record.getSnippet() );
      // The record's time is read as a long filetime and turned into a date by Util.
      System.out.println( Util.filetimeToDate( record.getTime().longValue() ) );
    }
  }
}
