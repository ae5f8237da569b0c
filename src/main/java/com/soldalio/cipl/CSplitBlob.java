/*
 * Parses a text blob into rows split on newlines and cells split on tabs, then undoes escape
 * sequences in cells that contain the chosen escape char. The constructors run split once and keep
 * both the raw rows and the cell grid, which the getters only read. unescapeString applies the
 * same three replacements to a single string.
 */
package com.soldalio.cipl;

import java.util.regex.Matcher;

public class CSplitBlob {
	private String[]	m_rows;
	private int			m_numberRows;
	private boolean		m_isArray;
	private String[][]	m_cols;
	private String		m_blob;
	private char		m_escape;

	public CSplitBlob( String blob ) {
		this( blob, '\0' );
	}
	  
	public CSplitBlob( String blob, char escape ) {
		split( blob, escape );
	}
	
	private int split( String blob, char escape ) {
		int i = 0;
		m_blob = blob;
		m_escape = escape;
		if( m_blob == null ) {
			m_rows    = null;
			m_cols    = null;
			m_isArray = false;
		} else {
			// True whenever the blob holds a newline; print then prefixes each row with its index.
			m_isArray = m_blob.indexOf( '\n' ) >= 0;
			m_rows    = m_blob.split( "\n", 65535 );
			m_numberRows = m_rows.length;
			// The positive split limit keeps trailing empty pieces, so
			// "a<tab>b<newline>c<newline>" splits into "a<tab>b", "c" and "", and this decrement
			// leaves 2 rows; an empty blob splits into one empty piece and ends with 0 rows.
			if( m_blob.isEmpty() || m_blob.charAt( m_blob.length() - 1 ) == '\n' ) --m_numberRows;
			String backconvert = null, tab = null, eolSeq = null, escapeSeq = null;
			if( escape != '\0' && blob.indexOf( escape ) >= 0 ) {
				// The escape char becomes a regex unicode token so it matches literally even when
				// it is a regex metacharacter; the patterns are escape plus t, escape plus n, and
				// a doubled escape.
				escapeSeq = String.format( "\\u%04x", (int)escape );
				tab       = escapeSeq + "t";
				eolSeq    = escapeSeq + "n";
				backconvert = escapeSeq + escapeSeq;
			}					    			    
			m_cols = new String[m_numberRows][];
			int col;
			for( i = 0; i < m_numberRows; ++i ) {
				m_cols[i] = m_rows[i].split( "\t", 65535 );
				if( escapeSeq != null && m_rows[i].indexOf( escape ) >= 0 ) {
					for( col = 0; col < m_cols[i].length; ++col ) {
						if( m_cols[i][col].indexOf( escape ) >= 0) {
							m_cols[i][col] = m_cols[i][col].replaceAll( tab, "\t" );
							m_cols[i][col] = m_cols[i][col].replaceAll( eolSeq, "\n" );
							// quoteReplacement stops a backslash or dollar escape char from being
							// read as a group reference in the replacement.
							m_cols[i][col] = m_cols[i][col].replaceAll( backconvert, Matcher.quoteReplacement( String.valueOf( escape ) ) );
						}
					}
				}									
			}
		}		
		return i;
	}
	
	public static String unescapeString( String blob, char escape ) {
  	if( escape == '\0' || blob.indexOf( escape ) < 0 ) return blob;
  	String escapeSeq  = String.format( "\\u%04x", (int)escape );
  	String tab        = escapeSeq + "t";
  	String eolSeq     = escapeSeq + "n";
  	String backConvert = escapeSeq + escapeSeq;
  	  	 
  	blob = blob.replaceAll( tab, "\t" );
  	blob = blob.replaceAll( eolSeq, "\n" );
  	blob = blob.replaceAll( backConvert, Matcher.quoteReplacement( String.valueOf( escape ) ) );
	  
  	return blob;
  }

	public String getItem( int row, int col ) {
		// Returns null past the last row or past the last column of that row.
		if( row >= m_numberRows || col >= m_cols[row].length ) return null;
		return m_cols[row][col];
	}
	
	public int getNumberCols( int row ) {
		if( m_cols == null || row >= m_numberRows ) return 0;
		return m_cols[row].length;
	}

	public int getNumberRows() {
		return m_numberRows;
	}
	
	public String getRow( int row ) {
		if( row >= m_numberRows ) return null;
		return m_rows[row];
	}
	
	public boolean isArray() {
		return m_isArray;
	}
	
	public void print() {
		if( m_rows == null ) return;
		for( int row = 0; row < m_numberRows; ++row ) {
			if( m_isArray ) System.out.print( "[" + row + "] " );
			for( int col = 0; col < m_cols[row].length; ++col ) {
				if( col != 0 ) System.out.print( " " );
				System.out.print( '"' + m_cols[row][col] + '"' );
			}
			System.out.print( "\n" );
		}		
	}
}
