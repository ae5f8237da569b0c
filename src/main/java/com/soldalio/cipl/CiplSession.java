/*
 * Binds one session name to a Cipl instance and turns each operation into a text command sent
 * through Cipl.execute: a keyword followed by its arguments joined by single spaces. Results come
 * back as arrays whose first element is a status name and second a payload; status-only methods
 * reduce them with convertReturnToError, while getters parse or unescape the payload using the
 * session's escape char. A cache path stored by setCachePath gates storeScan, restoreScan and the
 * frequency and region scans and rescans, which return CI_EACCESSDENIED until one is set and again
 * after closeSource.
 */
package com.soldalio.cipl;

public class CiplSession {
	/**
	 * Escape char passed to CSplitBlob for payload unescaping; a zero char leaves payloads
	 * unchanged.
	 */
	private char	m_escape;
	private Cipl 	m_cipl;
	/**
	 * Null until setCachePath and cleared again by closeSource.
	 */
	private String m_cachePath;
	private String 	m_session;

	public CiplSession( String session, Cipl cipl, char escape ) {
		m_cipl    = cipl;
		m_session = session;
		m_escape  = escape;
		m_cachePath = null;
	}

	public CiplError adjustValue( String name, int value ) {
		// E.g. adjustValue("level", 3) sends "adjust level 3".
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "adjust " + name + " " + value ) );
	}

	public CiplError closeSource() {
		m_cachePath = null;
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "close" ) );
	}

	public String[] execute( String command ) {
		return m_cipl.execute( m_session, command );
	}

	public String getArray( String name ) {
		String[] ret = m_cipl.execute( m_session, "getarray " + name );
		// getError maps an empty status name to CI_SOK, so an empty status counts as success and
		// the payload is returned unescaped.
		return CiplError.getError( ret[0] ).failed() ? null : CSplitBlob.unescapeString( ret[1], m_escape );
	}

	public int[] getRange( String name ) {
		int[] range = null;
		String[] ret = m_cipl.execute( m_session, "getrange " + name );
		if( !CiplError.getError( ret[0] ).failed() ) {
			// Expects three tab-separated integers, e.g. "0<tab>100<tab>1" gives {0, 100, 1}; any
			// other field count leaves the result null, and a non-numeric field makes parseInt
			// throw NumberFormatException.
			String[] split = ret[1].split( "\t" );
			if( split.length == 3 ) {
				range = new int[3];
				range[0] = Integer.parseInt( split[0] );
				range[1] = Integer.parseInt( split[1] );
				range[2] = Integer.parseInt( split[2] );
			}
		}
		return range;
	}

	public String getString( String name ) {
		String[] ret = m_cipl.execute( m_session, "get " + name );
		return CiplError.getError( ret[0] ).failed() ? null : CSplitBlob.unescapeString( ret[1], m_escape );
	}

	public Integer getValue( String name ) {
		String[] ret = m_cipl.execute( m_session, "get " + name );
		// A failed get returns 0, indistinguishable from a real zero; on success the payload must
		// parse as an int or NumberFormatException is thrown.
		return CiplError.getError( ret[0] ).failed() ? Integer.valueOf( 0 ) : Integer.valueOf( Integer.parseInt( ret[1] ) );
	}

	public CiplError openSource( String url, String type ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "open " + url + " " + type ) );
	}

	public CiplError pause() {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "pause" ) );
	}

	public CiplError play() {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "play" ) );
	}

	/**
	 * Refuses without calling execute until a cache path is set, because the command carries that
	 * path.
	 */
	public CiplError restoreScan() {
		return m_cachePath == null ? CiplError.CI_EACCESSDENIED :
			m_cipl.convertReturnToError( m_cipl.execute( m_session, "restorescan " + m_cachePath ) );
	}

	public CiplError resume() {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "resume" ) );
	}
	
	public CiplError select( String arrayName, int index ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "select " + arrayName + " " + index ) );
	}
	
	public CiplError setArray( String name, String value ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "setarray " + name + " " + value ) );
	}

	public CiplError setCachePath( String cachePath ) {
		m_cachePath = cachePath;
		// The path is stored before the command runs, so it stays set even if the native side
		// rejects the command.
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "set syscachepath " + m_cachePath ) );
	}
	
	public CiplError setObject( String name, Object obj ) {
		// Only this name is handled, routed to setDisplayWindow with window ID "ginga"; any other
		// name returns null rather than an error.
		if( name.equals( "ginga display window") ) {
			return  m_cipl.setDisplayWindow( "ginga", m_session, obj );
		}
		return null;
	}

	public CiplError setString( String name, String value ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "set " + name + " " + value ) );
	}

	public CiplError setSurface( Object surface ) {
		return m_cipl.setWindow( m_session, surface );
	}

	public CiplError setValue( String name, int value ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "set " + name + " " + value ) );
	}

	public CSplitBlob show( String type ) {
		String[] ret = m_cipl.execute( m_session, "show " + type );
		CiplError err = m_cipl.convertReturnToError( ret );
		// Null on failure or when the payload is empty, otherwise the payload parsed into rows and
		// cells.
		return err.failed() || ret[1].length() <= 0 ? null : new CSplitBlob( ret[1], m_escape );
	}

	public CSplitBlob show( String type, String detail ) {
		String[] ret = m_cipl.execute( m_session, "show " + type + " " + detail );
		CiplError err = m_cipl.convertReturnToError( ret );
		// Unlike show(type), an empty payload still yields a CSplitBlob, one with zero rows.
		return err.failed() ? null : new CSplitBlob( ret[1], m_escape );
	}

	public CiplError snapshot( String fileName ){
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "snapshot " + fileName ) );
	}
	
	public CiplError snapshot( String fileName, String freezing ){
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "snapshot " + fileName + " " + freezing ) );
	}

	public CiplError start( String path ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "start " + path ) );
	}

	public CiplError start( String path, String mpe ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "start " + path + " " + mpe ) );
	}
	
	/**
	 * Frequency and region scans and rescans need a cache path; startScanFile does not.
	 */
	public CiplError startReScanFrequency( int frequency, int bandwidth, int qam ) {
		return m_cachePath == null ? CiplError.CI_EACCESSDENIED : m_cipl.convertReturnToError( m_cipl.execute(
				m_session, "startrescan " + frequency + " " + bandwidth + " " + qam ) );
	}
	
	public CiplError startReScanRegion( int rfCh, int modulation ) {
		return m_cachePath == null ? CiplError.CI_EACCESSDENIED : m_cipl.convertReturnToError(
				m_cipl.execute( m_session, "startrescan region " + rfCh + " " + modulation ) );
	}
	
	public CiplError startScanFile() {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "startscan file" ) );
	}

	public CiplError startScanFrequency( int frequency, int symbolRate, int qam ) {
		return m_cachePath == null ? CiplError.CI_EACCESSDENIED : m_cipl.convertReturnToError( m_cipl.execute(
				m_session, "startscan " + frequency + " " + symbolRate + " " + qam ) );
	}

	public CiplError startScanRegion( int rfCh, int modulation ) {
		return m_cachePath == null ? CiplError.CI_EACCESSDENIED : m_cipl.convertReturnToError(
				 m_cipl.execute( m_session, "startscan region " + rfCh + " " + modulation ) );
	}
	
	public CiplError startSignalTest( int frequency, int bandwidth ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "startsignaltest " + frequency + " " + bandwidth ) );
	}

	public CiplError stop() {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "stop" ) );
	}

	public CiplError stop( String path ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "stop " + path ) );
	}
	
	public CiplError stopScan() {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "stopscan" ) );
	}
	
	public CiplError stopSignalTest() {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "stopsignaltest" ) );
	}

	public CiplError storeScan() {
		return m_cachePath == null ? CiplError.CI_EACCESSDENIED :
				m_cipl.convertReturnToError( m_cipl.execute( m_session, "storescan " + m_cachePath ) );
	}

	public CiplError waitFor( String event ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "wait " + event ) );
	}
	
	public CiplError waitFor( String event, int timeOut ) {
		return m_cipl.convertReturnToError( m_cipl.execute( m_session, "wait " + event + " " + timeOut ) );
	}
}
