/*
 * Maps each named status to a 32-bit code and back, by name or by code, with CI_EUNKNOWN returned
 * for anything unlisted. succeeded and failed test only the top bit of the code, so no table of
 * error names is needed.
 */
package com.soldalio.cipl;

public enum CiplError {
	CI_SOK( "CI_SOK", 0 ),
	CI_SFALSE( "CI_SFALSE", 1 ),
	/**
	 * Hex literals above 0x7FFFFFFF are negative ints in Java, so every code from here on has the
	 * top bit set.
	 */
	CI_EPENDING( "CI_EPENDING", 0x8000000A ),
	CI_ENOTIMPL( "CI_ENOTIMPL", 0x80004001 ),
	CI_ENOINTERFACE( "CI_ENOINTERFACE", 0x80004002 ),
	CI_EPOINTER( "CI_EPOINTER", 0x80004003 ),
	CI_EABORT( "CI_EABORT", 0x80004004 ),
	CI_EFAIL( "CI_EFAIL", 0x80004005 ),
	CI_EHANDLE( "CI_EHANDLE", 0x80004006 ),
	CI_EUNEXPECTED( "CI_EUNEXPECTED", 0x8000FFFF ),
	CI_EACCESSDENIED( "CI_EACCESSDENIED", 0x80070005 ),
	CI_EOUTOFMEMORY( "CI_EOUTOFMEMORY", 0x8007000E ),
	CI_EINVALIDARG( "CI_EINVALIDARG", 0x80070057 ),

	CI_EPROPSETUNSUPPORTED( "CI_EPROPSETUNSUPPORTED", 0x80070492 ),
	CI_EPROPIDUNSUPPORTED( "CI_EPROPIDUNSUPPORTED", 0x80070490 ),

	CI_ELICENSE( "CI_ELICENSE", 0x80040FFF ),
	CI_EINPBUFTOOSMALL( "CI_EINPBUFTOOSMALL", 0x80041200 ),
	CI_EOUTBUFTOOSMALL( "CI_EOUTBUFTOOSMALL", 0x80041201 ),
	CI_EMODENOTSUPPORTED( "CI_EMODENOTSUPPORTED", 0x80041202 ),
	CI_EBITSTREAM( "CI_EBITSTREAM", 0x80041203 ),

	/**
	 * -1 also has the top bit set, so CI_EUNKNOWN counts as failed.
	 */
	CI_EUNKNOWN( "CI_EUNKNOWN", -1 );

	private final int errcode;
	private final String errname;

	CiplError( String name, int code ) {
		errcode = code;
		errname = name;
	}

	public int errcode() { return errcode; }

	public static int getCode( String name ) {
		for( CiplError e : CiplError.values() ) {
			if( e.errname.equals( name ) ) return e.errcode;
		}
		return CiplError.CI_EUNKNOWN.errcode();
	}

	public static CiplError getError( int code ) {
		for( CiplError e : CiplError.values() ) {
			if( e.errcode == code ) return e;
		}
		return CiplError.CI_EUNKNOWN;
	}

	public static CiplError getError( String name ) {
		// Null or empty means success, matching convertReturnToError's handling of an empty
		// status.
		if( name == null || name.length() == 0 ) return CI_SOK;
		for( CiplError e : CiplError.values() ) {
			if( e.errname.equals( name ) ) return e;
		}
		return CiplError.CI_EUNKNOWN;
	}

	public static String getName( int code ) {
		for( CiplError e : CiplError.values() ) {
			if( e.errcode == code ) return e.errname;
		}
		return CiplError.CI_EUNKNOWN.errname();
	}

	public String errname() { return errname; }

	public boolean failed() { return !succeeded(); }

	/**
	 * E.g. CI_SFALSE (1) succeeds while CI_EFAIL (0x80004005) fails.
	 */
	public boolean succeeded() { return ( errcode & 0x80000000 ) == 0; }
}
