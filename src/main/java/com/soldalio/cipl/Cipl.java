/*
 * Java front end to a native library reached through JNI: loadLibrary obtains a library handle,
 * createManager derives a manager handle from it, and the other calls pass the manager handle to
 * native methods, refusing while it is 0. The order the checks allow is loadLibrary,
 * createManager, openManager, sessions and execute, then closeManager, destroyManager and
 * freeLibrary. Native events enter eventCallback and are either queued to a NotifyThread or handed
 * straight to the UI callback, while frame and subtitle callbacks are forwarded directly.
 */
package com.soldalio.cipl;

public class Cipl implements CiplCallback {	
	/**
	 * Native handles where 0 means none; each lifecycle method checks them before acting.
	 */
	private long	m_manager = 0;
	private long	m_library = 0;
	
	private NotifyThread m_notifier = new NotifyThread( this );
	/**
	 * Package-visible so NotifyThread can read it when delivering queued events.
	 */
	CiplCallback uiCallback = null;
	private boolean m_asyncNotify = true;
	
	public CiplError closeManager() {
		CiplError ret; 
		if( m_manager == 0 ) {
			ret = CiplError.CI_EUNEXPECTED;
		} else {
			// Stops the notify thread's loop before the native close; m_manager stays set so
			// destroyManager can still run afterwards.
			if( m_notifier != null ) m_notifier.exit();
			ret = CiplError.getError( NCloseManager( m_manager ) );
		}
		return ret;
	}
	
	/**
	 * Interprets an execute result: a null array gives CI_EFAIL, a null or empty first element
	 * gives CI_SOK, otherwise the first element is looked up as a name, so "CI_EINVALIDARG" gives
	 * CI_EINVALIDARG and an unlisted name gives CI_EUNKNOWN.
	 */
	public CiplError convertReturnToError( String ret[] ) {
		CiplError err = null;
		if( ret == null ) {
			err = CiplError.CI_EFAIL;
		} else if( ret[0] == null || ret[0].length() == 0 ) {
			err = CiplError.CI_SOK;
		} else {
			err = CiplError.getError( ret[0] );
		}
		return err; 
	}
	
	public CiplError createManager() {
		CiplError ret;
		if( m_library == 0 || m_manager != 0 ) {
			ret = CiplError.CI_EUNEXPECTED;
		} else {
			m_manager = NCreateManager( m_library );
			ret = ( m_manager != 0 ) ? CiplError.CI_SOK : CiplError.CI_EFAIL;
		}
		return ret;
	}
	
	public CiplError createSession( String sessionName, int multiSession ) {
		return ( m_manager == 0 ) ?
			CiplError.CI_EUNEXPECTED : CiplError.getError( NCreateSession( m_manager, sessionName, multiSession ) );
	}
	
	public CiplError destroyManager() {
		CiplError ret; 
		if( m_manager == 0 ) {
			ret = CiplError.CI_EUNEXPECTED;
		} else {
			int result = NDestroyManager( m_manager ); 
			// Cleared whatever the native result, so a failed destroy still lets createManager run
			// again.
			m_manager = 0;
			ret = CiplError.getError( result );
		}
		return ret;
	}
	
	public CiplError destroySession( String sessionName ) {
		return ( m_manager == 0 ) ?
			CiplError.CI_EUNEXPECTED : CiplError.getError( NDestroySession( m_manager, sessionName ) );
	}
	
	public void eventCallback( String[] params ) {
		// Async mode queues params for the notify thread so the native caller returns at once;
		// otherwise the UI callback runs on the native caller's thread.
		if( m_asyncNotify && m_notifier != null ) {
			m_notifier.postMessage( params );
		} else {
			if( uiCallback != null ) uiCallback.eventCallback( params );
		}
	}

	/**
	 * Without a manager, returns a three-element result whose first element is CI_EUNEXPECTED's
	 * name, so convertReturnToError and getError still report that error.
	 */
	public String[] execute( String sessionName, String request ) {
		return ( m_manager == 0 ) ?
			new String[]{ CiplError.CI_EUNEXPECTED.errname(), "", ""} :
			NExecute( m_manager, sessionName, request );
	}
	
	public CiplError freeLibrary() {
		CiplError ret; 
		if( m_library == 0 ) {
			ret = CiplError.CI_EUNEXPECTED;
		} else {
			int result = NFreeLibrary( m_library ); 
			m_library = 0;
			ret = CiplError.getError( result );
		}
		return ret;		
	}
	
	public String getMgrEnv( String name ) {
		return (m_manager == 0) ? null : NGetMgrEnv( m_manager, name );
	}
	
	public CiplError loadLibrary( String path ) {
		// A previously loaded library is freed first, so one instance holds at most one library
		// handle.
		if( m_library != 0 ) freeLibrary();
		m_library = NLoadLibrary( path );
		return ( m_library == 0 ) ? CiplError.CI_EFAIL : CiplError.CI_SOK;
	}
	
	static public void printBlob( String blob ) {
		CSplitBlob split = new CSplitBlob( blob );
		split.print();
	}

	static public void printBlob( String blob, char escape ) {
		CSplitBlob split = new CSplitBlob( blob, escape );
		split.print();
	}
	
	public CiplError openManager( int id, char mode ) {
		CiplError ret;
		if( m_manager == 0 ) {
			ret = CiplError.CI_EUNEXPECTED;
		} else {
			// The notify thread is started ahead of the native open so queued events have a
			// consumer once the manager runs.
			if( m_notifier != null ) m_notifier.start();
			ret = CiplError.getError( NOpenManager( m_manager, id, mode ) );
		}
		return ret;
	}
	
	public CiplError setDisplayWindow( String windowID, String sessionName, Object handle ) {
		return ( m_manager == 0 ) ? CiplError.CI_EUNEXPECTED :
			CiplError.getError( NSetDisplayWindow( windowID, m_manager, sessionName, handle ) );
	}
	
	public CiplError setEventCallback( CiplCallback callback ) {
		return setEventCallback( callback, true );
	}
	
	public CiplError setEventCallback( CiplCallback callback, boolean asyncNotify ) {
		CiplError ret;
		if( m_manager == 0 ) {
			ret = CiplError.CI_EUNEXPECTED;
		} else {
			m_asyncNotify = asyncNotify;
			uiCallback = callback;
			// Since m_notifier is created at construction and not reassigned in this class, the
			// native side is registered with this object, so events pass through eventCallback and
			// its async switch.
			ret = CiplError.getError( NSetEventCallback( m_manager,
					(callback == null || m_notifier != null ) ? this : callback) );
		}
		return ret;
	}

	public CiplError setMgrEnv( String name, String value ) {
		return ( m_manager == 0 ) ? CiplError.CI_EUNEXPECTED :
			CiplError.getError( NSetMgrEnv( m_manager, name, value ) );
	}

	public CiplError setWindow( String sessionName, Object obj ) {
		return ( m_manager == 0 ) ? CiplError.CI_EUNEXPECTED :
			CiplError.getError( NSetWindow( m_manager, sessionName, obj ) );
	}
	
	/**
	 * Sends the handle as a text command through execute instead of a native call, so the outcome
	 * is decoded from a status name.
	 */
	public CiplError setWindow( String sessionName, String handle ) {
		return ( m_manager == 0 ) ? CiplError.CI_EUNEXPECTED :
			convertReturnToError( execute( sessionName, "sethwnd internal " + handle ) );
	}
	

	public void subtitleCallback( int[] subtitle, int width, int height, int stride, boolean isHardSub ) {
		if( uiCallback != null ) uiCallback.subtitleCallback( subtitle, width, height, stride, isHardSub );
	}
	
	public void videoFrameCallback( String sessionName, long[] timestamp, int width, int height, int[] alignedWidth ) {
		if( uiCallback != null ) uiCallback.videoFrameCallback( sessionName, timestamp, width, height, alignedWidth );
	}
	
	// Native Methods
	static {
		// Runs when the class is first initialised; System.loadLibrary throws UnsatisfiedLinkError
		// if CiplJni cannot be found.
		System.loadLibrary( "CiplJni" );
	}
	private native int		NCloseManager( long mgr );
	private native long		NCreateManager( long library );	
	private native int	 	NCreateSession( long mgr, String sessionName, int multiSession );
	private native int		NDestroyManager( long mgr );
	private native int	 	NDestroySession( long mgr, String sessionName );
	private native String[] NExecute( long mgr, String name, String command );
	private native int		NFreeLibrary( long library );
	private native String	NGetMgrEnv( long mgr, String name );
	private native long 	NLoadLibrary( String path );
	/**
	 * The char mode from openManager is widened to int for this call.
	 */
	private native int		NOpenManager( long mgr, int port, int mode );	
	private native void		NPrint( String path );
	private native int		NSetDisplayWindow( String windowID, long mgr, String sessionName, Object handle );
	private native int		NSetEventCallback( long mgr, CiplCallback callback );
	private native int		NSetMgrEnv( long mgr, String name, String value );
	private native int		NSetWindow( long mgr, String name, Object obj );
}
