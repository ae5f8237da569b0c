/*
 * Unit tests for CSplitBlob: tabs split columns, newlines split rows, and an optional escape
 * character keeps both inside a column.
 */
package com.soldalio.cipl;

import static org.junit.Assert.*;

import org.junit.Test;

public class CSplitBlobTest {

	@Test
	public void splitsRowsAndColumnsAndDropsTheTrailingNewline() {
		// The trailing newline ends row 1 without adding a third row, and the tab at the end of
		// row 1 gives an empty third column. getRow returns the row without its newline.
		CSplitBlob blob = new CSplitBlob( "0\tBBC One\t12\n1\tBBC Two\t\n" );
		assertTrue( blob.isArray() );
		assertEquals( 2, blob.getNumberRows() );
		assertEquals( 3, blob.getNumberCols( 0 ) );
		assertEquals( "BBC One", blob.getItem( 0, 1 ) );
		assertEquals( "", blob.getItem( 1, 2 ) );
		assertEquals( "1\tBBC Two\t", blob.getRow( 1 ) );
		// Rows or columns out of range give null items and zero columns instead of throwing.
		assertNull( blob.getItem( 2, 0 ) );
		assertNull( blob.getItem( 0, 3 ) );
		assertEquals( 0, blob.getNumberCols( 2 ) );
	}

	@Test
	public void singleValueIsOneRowAndNoArray() {
		// A value with no tab or newline is one row and not an array. Null input gives zero
		// columns and empty input gives zero rows.
		CSplitBlob blob = new CSplitBlob( "474000" );
		assertFalse( blob.isArray() );
		assertEquals( 1, blob.getNumberRows() );
		assertEquals( "474000", blob.getItem( 0, 0 ) );
		assertEquals( 0, new CSplitBlob( null ).getNumberCols( 0 ) );
		assertEquals( 0, new CSplitBlob( "" ).getNumberRows() );
		assertNull( new CSplitBlob( "" ).getItem( 0, 1 ) );
	}

	@Test
	public void escapedTabAndNewlineStayInsideTheirColumn() {
		// With a backslash as escape, an escaped tab or newline stays inside its column and a
		// doubled backslash becomes one. A '\0' escape leaves the text unchanged.
		CSplitBlob blob = new CSplitBlob( "News\\tSport\tline1\\nline2\n", '\\' );
		assertEquals( 1, blob.getNumberRows() );
		assertEquals( 2, blob.getNumberCols( 0 ) );
		assertEquals( "News\tSport", blob.getItem( 0, 0 ) );
		assertEquals( "line1\nline2", blob.getItem( 0, 1 ) );
		assertEquals( "a\tb\nc", CSplitBlob.unescapeString( "a\\tb\\nc", '\\' ) );
		assertEquals( "a\\tb", CSplitBlob.unescapeString( "a\\tb", '\0' ) );
		assertEquals( "C:\\rec", CSplitBlob.unescapeString( "C:\\\\rec", '\\' ) );
		assertEquals( "C:\\rec", new CSplitBlob( "C:\\\\rec\tx\n", '\\' ).getItem( 0, 0 ) );
	}
}
