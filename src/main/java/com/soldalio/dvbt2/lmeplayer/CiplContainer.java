/*
 * Wraps a native Cipl manager and turns its string events into listener calls. The constructor
 * loads the library, creates and opens the manager, registers this object as the event callback,
 * creates the default session and reads its license. getCiplContainerInstance keeps one shared
 * instance. Events arrive in eventCallback under mLock and are routed by session name through
 * getSession to one of three SessionListenerRegistry objects. The event name in the first column
 * picks the listener method. The static tuner type drives device lookup and LCN display, and the
 * three living-tuner methods share one static flag, so close, pause and restore depend on the
 * order they are called in.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.soldalio.cipl.CSplitBlob;
import com.soldalio.cipl.Cipl;
import com.soldalio.cipl.CiplCallback;
import com.soldalio.cipl.CiplError;
import com.soldalio.cipl.CiplSession;

/**
 * The native layer reports events through eventCallback and subtitle pictures through
 * subtitleCallback; both take mLock, so the two never run at the same time.
 */
public class CiplContainer implements CiplCallback {
    private static final String TAG = "CiplContainer";
    private Context mContext;
    /**
     * Assigned before the library is loaded, so it is non-null even when construction stops early;
     * the library or manager behind it may then be missing.
     */
    private Cipl mCiplMgr=null;
    /**
     * Set by the first call to getCiplContainerInstance and returned by every later call.
     */
    private static CiplContainer mCiplContainer = null;
    /**
     * Static, so a non-empty name passed to any constructor replaces it for the whole process;
     * isLivingTuner and getSession's fallback both depend on it.
     */
    public static String mDefSessionStr = "sessionA";
    public static String mSessionStr_Ex1 = "ThumbnailSession";
    public static String mSessionStr_Ex2 = "GetThumbnailSession";
    private String mStreamTime = null;
    private PercentValue mTunerBattery=null;
    /**
     * getExpirationTime returns an empty string when the license expiration equals this marker.
     */
    public static String mUnlimitVersion="----/--/--";
    /**
     * Shared by eventCallback and subtitleCallback, so listener calls from both paths are
     * serialized on one monitor.
     */
    static Object mLock = new Object();
    /**
     * Registry for the default session, filled only after the constructor's createSession
     * succeeds; getSession returns it for any name it does not match to the other two.
     */
    private SessionListenerRegistry    mDefSessionItem = null;
    /**
     * Registry for mSessionStr_Ex1; set by createRecordSession and cleared by
     * destoryRecordSession.
     */
    private SessionListenerRegistry    mTNSessionItem = null;
    /**
     * Registry for mSessionStr_Ex2; set by createGTNSession and cleared by destoryGTNSession.
     */
    private SessionListenerRegistry    mGTNSessionItem = null;
    /**
     * Holds the raw data string of the most recent CIPL_TVC_SignalInfo event.
     */
    public String mStrExtraVersionInfo = "";
    /**
     * Text after the first colon of license column 4; stays empty when the license blob is null.
     */
    private String mExpirationTime="";
    /**
     * Set by closeLivingTuner and cleared by restoreLivingTuner; pauseLivingTuner does nothing
     * while it is true, and restoreLivingTuner does nothing while it is false.
     */
    private static boolean g_IsTunerCloseByInternal = false;

    /**
     * The codes are also the keys of mFrontendArray, which lets getTunerTypeByString return a list
     * index as the type code.
     */
    static final int  TUNER_TYPE_DVBT2 = 0;
    static final int  TUNER_TYPE_DVBT  = 1;
    static final int  TUNER_TYPE_ISDBT = 2;
    static final int  TUNER_TYPE_ATSC = 3;
    static final int  TUNER_TYPE_UNDEFINE = -1;

    /**
     * Until setTunerType stores one of the four codes, getDeviceIndex can match no device and
     * returns -1.
     */
    private static int  mTunerType = TUNER_TYPE_UNDEFINE;
    /**
     * Keys 0 to 3 map to the type names used in the device listing; the keys must stay contiguous
     * from 0 because getTunerTypeByString looks them up by loop index.
     */
    public SparseArray  mFrontendArray = new SparseArray();
    // channel sort types

    public static String ST_UNKNOWN = "Unknown";
    public static String ST_TIME    = "TIME";
    public static String ST_NAME    = "NAME";
    public static String ST_ID      = "ID";
    public static String ST_LCN     = "LCN";
    public static String ST_REGION  = "REGION";
    /**
     * @category Construction Function
     */
    public CiplContainer(Context context, String defSessionName){
        // Filled before any native step, so name-to-type lookup works even if later initialization
        // fails.
        mFrontendArray.put(TUNER_TYPE_DVBT2, "DVB-T2");
        mFrontendArray.put(TUNER_TYPE_DVBT, "DVB-T");
        mFrontendArray.put(TUNER_TYPE_ISDBT, "ISDB-T");
        mFrontendArray.put(TUNER_TYPE_ATSC, "ATSC");

        // A null or empty name keeps the current default session name.
        if (null != defSessionName && !defSessionName.equals("")){
            mDefSessionStr = defSessionName;
        }
        
        Log.d(TAG, "java.library.path: " +  System.getProperty("java.library.path"));
        Log.d(TAG, "sun.arch.data.model: " +  System.getProperty("sun.arch.data.model"));
        
        mContext = context;
        mCiplMgr = new Cipl();
        // The session wrapper exists before the manager does; it is stored in mDefSessionItem only
        // if every later step succeeds.
        CiplSession s1 = new CiplSession(mDefSessionStr, mCiplMgr, '\u001a');

        // Each failing step below returns early and leaves the object half built: mDefSessionItem
        // stays null, so getCiplSession and callbacks that use it will see null.
        String libPath = GetAppLibPath();
        // The library path comes from ConfigLoader through GetAppLibPath.
        CiplError e_load = mCiplMgr.loadLibrary(libPath);
        if(e_load.failed()) {
           Log.e(TAG, "Cannot load library: " + e_load.errname());
           return;
        }

        // Each failure from here on undoes the earlier steps in reverse order: freeLibrary after a
        // create failure, then also destroyManager after an open failure, then also closeManager
        // after a session failure.
        CiplError e_mgr = mCiplMgr.createManager();
        if(e_mgr.failed()) {
              Log.e(TAG, "Cannot create manager: " + e_mgr.errname());
              mCiplMgr.freeLibrary();  		
              return;
        }
        mCiplMgr.setMgrEnv("MyPathname", "10ismypath");
        mCiplMgr.setMgrEnv("MyPathname", "20ismypath");
        mCiplMgr.getMgrEnv("MyPathname"); 
        
        CiplError e = mCiplMgr.openManager(0, '\u001a');
        if(e.failed()) {
           Log.e(TAG, "Cannot open manager: " + e.errname());
           mCiplMgr.destroyManager();
           mCiplMgr.freeLibrary();
           return;
        }

        // A failure here is only logged and construction continues; the session still works, but
        // no events reach eventCallback.
        CiplError ece = mCiplMgr.setEventCallback(this, false);
        if(ece.failed()) {
           Log.e(TAG, "Cannot set event callback: " + ece.errname());
        }

        CiplError es = mCiplMgr.createSession(mDefSessionStr, 0);
        if(es.failed()) {
            Log.e(TAG, "Cannot open session: " + es.errname());
            mCiplMgr.closeManager();
            mCiplMgr.destroyManager();
            mCiplMgr.freeLibrary();
            return;
        }

        // The default session is selected, then the device manager is waited for and the device
        // list is requested; the command results are not read.
        mCiplMgr.execute(null, "select session " + mDefSessionStr);
        mCiplMgr.execute(null, "wait device manager");
        mCiplMgr.execute(null, "show device");
        
        // The registry is published only after the session exists; before this point getSession
        // returns null for every name except null input, and onEventCallback ignores such events.
        mDefSessionItem = new SessionListenerRegistry();
        mDefSessionItem.session = s1;
        mDefSessionItem.sessionName = mDefSessionStr;
        // create battery item
        mTunerBattery = new PercentValue();

        CSplitBlob blob;
        String blobData = null;
        // Row 0 of the license blob holds one value per column; every column is logged, and column
        // 4 is split on ':' with element 1 kept, so "a:b" gives "b" and "a:b:c" also gives "b".
        blob = s1.show("license");
        if(blob != null){
            Log.i(TAG, "License info:");
            int nColCount = blob.getNumberCols(0);
            for(int i=0; i<nColCount; ++i){
                Log.i(TAG, blob.getItem(0, i));
                
            }
            blobData = blob.getItem(0, 4);
            String[] tmp_blobdate=blobData.split(":");            
            mExpirationTime=tmp_blobdate[1];
            Log.i(TAG, "mExpirationTime: "+mExpirationTime);
        }
    }
    
    /**
     * @category Private
     * @return: libPath ----the path the native libraries are loaded from
     */

    private String GetAppLibPath(){
    	
		// ConfigLoader derives the directory from the context given to the constructor.
		String libPath = ConfigLoader.getLibraryPath(mContext);
		Log.d(TAG, "libPath: " + libPath);
		return libPath;
    }

	/**
     * @category Global
     * @return: CiplContainer ---- a singleton object
     */
    public static CiplContainer getCiplContainerInstance(Context context, String defSessionName){
        // Creates the instance only on the first call; later calls ignore both arguments and
        // return the existing object, even one whose construction stopped early.
        if (null == mCiplContainer){
            mCiplContainer = new CiplContainer(context, defSessionName);
        }
        return mCiplContainer;
    }

    /**
     * @category Global
     * 
     * @param context
     *            not used
     * @param cipl
     *            the object is used to show connect tuner
     * @return If connect tuner is correct, return Tuner order in connect tuner list otherwise, return -1
     */
    public static int getDeviceIndex(Context context, Cipl cipl){
        // The context is not read; the device name comes from ConfigLoader, and one search pass is
        // requested.
        String tunerName = ConfigLoader.getTunerName();
        return getDeviceIndex(cipl, tunerName,1);
    }
    
    /**
     * Runs "show device", splits the reply into rows, and returns the first row index whose column
     * 1 equals strDeviceName and whose column 4 equals the name for mTunerType. Example: rows 0
     * (name A, type DVB-T) and 1 (name B, type DVB-T2), strDeviceName "B" and mTunerType DVBT2
     * give 1. The do/while(false) runs once and uses break to jump to the final -1 check.
     */
    public static int getDeviceIndex(Cipl cipl, String strDeviceName, int iSearchCount){
        int iRet = -1;

        do{ 
        	        	
            // A null manager or name returns -1 at once, before any command is sent.
            if(null == cipl || null == strDeviceName){
            	 Log.e(TAG, "Cannot find device -- " );
            	return iRet;
            }
            
            String[] ret = cipl.execute(null, "show device");
            // An empty device listing leaves iRet at -1.
            if(null == ret[1] || ret[1].equals("")){
                break;
            }
            
            CSplitBlob blob = new CSplitBlob(ret[1], '\u001a');
            int nCount = blob.getNumberRows();

            boolean isFound = false;
            String currTunerName = "";
            String currTunerType = "";
            for(int i=0; i<nCount; ++i){
                currTunerName = blob.getItem(i, 1);
                currTunerType = blob.getItem(i, 4);
                Log.i(TAG, "["+currTunerType + "]: " + blob.getItem(i,  1));  
                if(null != currTunerName && currTunerName.equals(strDeviceName)){
                    currTunerType = blob.getItem(i, 4);
                    Log.i(TAG, "found device: ["+currTunerType + "]: " + blob.getItem(i,  1));
                    // A row whose name matches but whose type differs from the current tuner type
                    // is skipped, and the search continues with the next row.
                    if (mTunerType == TUNER_TYPE_DVBT &&
                            null != currTunerType && currTunerType.equals("DVB-T")){                               
                        iRet = i;
                        isFound =true;
                        Log.e(TAG, "FOUND DVBT Device, index:" + i);
                        break;
                    }else if(mTunerType == TUNER_TYPE_ISDBT &&
                            null != currTunerType && currTunerType.equals("ISDB-T")){                               
                        iRet = i;
                        isFound =true;
                        Log.e(TAG, "FOUND ISDBT Device, index:" + i);
                        break;
                    }else if(mTunerType == TUNER_TYPE_ATSC &&
                            null != currTunerType && currTunerType.equals("ATSC")){                               
                        iRet = i;
                        isFound =true;
                        Log.e(TAG, "FOUND ATSC Device, index:" + i);
                        break;
                    }else if(mTunerType == TUNER_TYPE_DVBT2 &&
                            null != currTunerType && currTunerType.equals("DVB-T2")){                               
                        iRet = i;
                        isFound =true;
                        Log.e(TAG, "FOUND DVBT2 Device, index:" + i);
                        break;
                    }
                }

            }
            
            if(isFound){
                break;
            }
        }while(false);
        
        // Reached with -1 when the listing is empty, no name matches, or the tuner type is
        // undefined or different.
        if(-1 == iRet){
        	 Log.e(TAG, "Cannot find device -- " + strDeviceName );
        }

        return iRet;
    }
    
    /*
    * @category Global
    * get current tuner type
    */
    public static int getTunerType()
    {
        return mTunerType;
    }
    
    /*
    * @category Global
    * set current tuner type
    */
    public static void setTunerType(int tunerType)
    {
        mTunerType = tunerType;
    }

    /*
    * @category Global
    * non-ATSC tuners always display the lcn; for ATSC tuners
    * it is read from the configuration
    */
    public static boolean useLcnToDisplay()
    {
        // For every type except ATSC the result is true; for ATSC the ConfigLoader setting
        // decides.
        boolean bUse = false;
        if(mTunerType != TUNER_TYPE_ATSC)
        {
            bUse = true;
        }
        else
        {
        	
        	bUse = ConfigLoader.getUseLcnDisplayForAtsc();
        }
        return bUse;
    }

    /**
     * @category Global
     * Return cipl object, include front-end device and all session is opended
     */
    public Cipl getCiplMgr() {
        // Returns the manager even when construction failed partway, so callers cannot use
        // non-null as proof that the library and manager are ready.
        return mCiplMgr;
    }
    
    /**
     * Null gives null, the two extra session names give their registries (null if not created or
     * already destroyed), and any other name gives the default registry. Events for unrecognized
     * session names are therefore dispatched to the default session's listeners.
     */
    public SessionListenerRegistry getSession(String strSessionName){
        if(      null == strSessionName            ) return null;
        if( strSessionName.equals(mSessionStr_Ex1) ) return mTNSessionItem;
        if( strSessionName.equals(mSessionStr_Ex2) ) return mGTNSessionItem;
        return mDefSessionItem;
    }

    public String getExpirationTime(){
    	// Comparing with the unlimited marker turns an unlimited license into an empty string for
    	// callers.
    	if (mExpirationTime.equals(mUnlimitVersion)){
    		return "";
    	}else{
    		return mExpirationTime;
    	}
    }

    /**
     * @category Global
     * @return CiplSession: The default session of the application.
     */
    public CiplSession getCiplSession(){
    	// Depends on construction having reached the point where mDefSessionItem is set.
    	return mDefSessionItem.session;
    }
    
    public String getStreamTime(){
    	// Null until the first CIPL_TVC_StreamTimeGet event that arrives while a channel listener
    	// is registered.
    	return mStreamTime;
    }

    public String getChannelSortType(String strSessionName){
    	String ret = null;
    	// An unrecognized name resolves to the default session, so the default sort order is read.
    	SessionListenerRegistry liSession = getSession(strSessionName);
    	CiplSession csession =  liSession.session;
    	ret = csession.getString("servicesort");
        Log.i(TAG, "current sort type is " + ret);
    	return ret;
    }

    /**
     * Sets the "servicesort" string on the resolved session, then stores the same value through
     * PlayerDataContainer.
     */
    public void setChannelSortType(String strSessionName, String strChannelSortType){
    	SessionListenerRegistry liSession = getSession(strSessionName);
    	CiplSession csession =  liSession.session;
    	csession.setString("servicesort", strChannelSortType);
    	PlayerDataContainer.setChannelSortType(mContext, strChannelSortType);
        Log.i(TAG, "set sort type to " + strChannelSortType);
    }
    
    public PercentValue getTunerBatteryStatus(){
    	// Returns the same shared object each time, not a snapshot.
    	return mTunerBattery;
    }

    /**
     * Case-insensitive: "dvb-t2" gives 0 and "atsc" gives 3; any other name gives -1. A null name
     * throws at equalsIgnoreCase.
     */
    public int getTunerTypeByString(String tunerTypeName){
        for(int i=0; i<mFrontendArray.size(); ++i){
            if(tunerTypeName.equalsIgnoreCase((String) mFrontendArray.get(i))){
                return i;
            }
        }
        return -1;
    }

    /**
     * @category Global
     * @return CiplSession: the created session, or null if it could not be created.
     */
    public CiplSession createGTNSession(){
        // The wrapper is built before the native session; on failure the wrapper is dropped and
        // null is returned, and the registry is left unchanged. On success any earlier registry
        // for this name is replaced, along with its listeners.
        CiplSession tnSession = new CiplSession(mSessionStr_Ex2, mCiplMgr, '\u001a');// create session
        CiplError ec = mCiplMgr.createSession(mSessionStr_Ex2, 0);
        if(ec.failed()) {
            Log.e(TAG, "Can not create session[" + mSessionStr_Ex2 + "] : " + ec.errname());
            tnSession = null;
        }else{
           Log.i(TAG, "createSession succes:"+ mSessionStr_Ex2);
           // create session listener
           mGTNSessionItem = new SessionListenerRegistry();
           mGTNSessionItem.session = tnSession;
           mGTNSessionItem.sessionName = mSessionStr_Ex2;
        }
        return tnSession;
    }

    /**
     * Same steps as createGTNSession, using mSessionStr_Ex1 and mTNSessionItem; that registry also
     * receives type 1 subtitle pictures.
     */
    public CiplSession createRecordSession(){
        CiplSession tnSession = new CiplSession(mSessionStr_Ex1, mCiplMgr, '\u001a');// create session
        CiplError ec = mCiplMgr.createSession(mSessionStr_Ex1, 0);
        if(ec.failed()) {
            Log.e(TAG, "Can not create session[" + mSessionStr_Ex1 + "] : " + ec.errname());
            tnSession = null;
        }else{
           Log.i(TAG, "createSession succes:"+ mSessionStr_Ex1);
           // create session listener
           mTNSessionItem = new SessionListenerRegistry();
           mTNSessionItem.session = tnSession;
           mTNSessionItem.sessionName = mSessionStr_Ex1;
        }
        return tnSession;
    }
    /**
     * Does nothing unless a registry exists. The registry is cleared even when destroySession
     * fails, so getSession then returns null for this name and its events are dropped.
     */
    public void destoryRecordSession(){
    	if ( mTNSessionItem != null ){
	        Log.d(TAG, "Delete session : " + mSessionStr_Ex1);
	        CiplError ec = mCiplMgr.destroySession(mSessionStr_Ex1);
	        if(ec.failed()) {
	            Log.e(TAG, "Destroy session[" + mSessionStr_Ex1 + "] error: " + ec.errname());
	        }
	        mTNSessionItem = null;
    	}
    }

    /**
     * Same rules as destoryRecordSession, for mSessionStr_Ex2 and its registry.
     */
    public void destoryGTNSession(){
        if ( mGTNSessionItem != null ){
            Log.d(TAG, "Delete session : " + mSessionStr_Ex2);
            CiplError ec = mCiplMgr.destroySession(mSessionStr_Ex2);
            if(ec.failed()) {
                Log.e(TAG, "Destroy session[" + mSessionStr_Ex2 + "] error: " + ec.errname());
            }
            mGTNSessionItem = null;
        }
    }

    /**
     * @category Event Listener
     * 
     * @param out
     *            out[0] is the session name, out[1] the event blob, out[2] the event data
     */
    @Override
    public void eventCallback(String[] out) {
    	// The shared lock keeps event dispatch from overlapping with subtitle delivery and with
    	// other events.
    	synchronized (mLock) {
        	onEventCallback(out);
    	}
    }
    
    /**
     * out[0] picks the registry, row 0 of out[1] holds the event name in column 0 and its
     * arguments in later columns, and out[2] carries extra data. Signal, program, service and lock
     * events are forwarded only when the session is the default one.
     */
    public void onEventCallback(String[] out) {
        SessionListenerRegistry liSession = getSession(out[0]);

        if (null != liSession) {	        
	        boolean livingTuner = isLivingTuner(liSession.sessionName);

            CSplitBlob blob = new CSplitBlob(out[1], '\u001a');

        	// Events whose first row has fewer than two columns are ignored entirely.
        	if(blob.getNumberCols(0) > 1) {
	            // Data columns 0 to 2 are percent, frequency and channel count; event column 1
	            // equal to "0" reports a lock. Example: event column 1 "0" with data 50, 474000, 3
	            // gives onStatusChanged(false, 50, 474000, true, 3).
	            if(blob.getItem(0,0).equals("CIPL_TVC_ScanProgress")) {
                    if (null != liSession.statusListener) {
                        CSplitBlob blob2 = new CSplitBlob(out[2], '\u001a');
            		    int percent = Integer.parseInt(blob2.getItem(0, 0));
            		    int freq = Integer.parseInt(blob2.getItem(0, 1));
            		    int channelFound = Integer.parseInt(blob2.getItem(0, 2));
                            
            		    Log.d(TAG, "progress = " + percent + " frequence = " + freq + "channelsFound = " + channelFound);
                        if (blob.getItem(0,1).equals("0")) {
        				    Log.d(TAG,"Tuned!!!!!");
                            liSession.statusListener.onStatusChanged(false,percent, freq, true, channelFound);
                        } else {
				            Log.d(TAG,"Untuned!!!!!! ");  
                            liSession.statusListener.onStatusChanged(false, percent, freq, false, channelFound);
    				    }	                             
                    }    
                } else if(blob.getItem(0,0).equals("CIPL_TVC_ScanEnd")) {
                    if (null != liSession.statusListener) {
                        // The end of a scan is signalled by a true first argument with every other
                        // value zero or false.
                        liSession.statusListener.onStatusChanged(true, 0, 0, false, 0);    
                    }    	
                } else if( blob.getItem(0,0).equals("CIPL_MPL_CurrFileEOF") ) {
                    // End of file notifies the channel listener and the completion listener, each
                    // only if it is registered.
                    if (null != liSession.channelListener) {
                        liSession.channelListener.onFileEnd();
                    }
                    
                    if( liSession.completionListener != null ){
                        liSession.completionListener.onComplete();
                    }
                } else if(blob.getItem(0,0).equals("CIPL_TVC_InitialEnd")){
            	    if (null != liSession.channelListener) {
        		        // Column 1 is parsed as a decimal integer and logged in hex; for example
        		        // "16" is logged as 0x10.
        		        int result = Integer.parseInt(blob.getItem(0, 1));
        		        Log.i(TAG, String.format("[%s] CIPL_TVC_InitialEnd: 0x%x",  liSession.sessionName, result));
                        liSession.channelListener.onInitEnd(liSession.sessionName, result);
                    }
                } else if(blob.getItem(0,0).equals("CIPL_TVC_DeinitialEnd")){
            	    if (null != liSession.channelListener) {
        		    int result = Integer.parseInt(blob.getItem(0, 1));
                        liSession.channelListener.onDeinitEnd( liSession.sessionName, result);
                    }
                } else if(blob.getItem(0,0).equals("CIPL_MPL_VideoSrcChanged")){
            	    if (null != liSession.channelListener) {
                	    // If parsing fails, the values not yet parsed stay 0, and the listener is
                	    // still called; a bad height with a width of 720 gives (720, 0).
                	    int nWidth = 0, nHeight = 0;
			    try {
                	        nWidth = Integer.parseInt(blob.getItem(0, 1));
                    	    nHeight = Integer.parseInt(blob.getItem(0, 2));                   
			    } catch(Exception e){
			        e.printStackTrace();
			    }
                    
                        liSession.channelListener.onVideoSizeChanged(nWidth, nHeight);
                    }
                }else if(blob.getItem(0,0).equals("CIPL_MPL_VideoInfoReady")){
                    if (null != liSession.channelListener) {
                        liSession.channelListener.onVideoInfoReady();
                   }
                }else if(blob.getItem(0,0).equals("CIPL_MPL_AudioInfoReady")){
                    if (null != liSession.channelListener) {
                        liSession.channelListener.onAudioInfoReady();
                   }
                }else if(blob.getItem(0,0).equals("CIPL_TVC_StreamTimeGet")){
                    if (null != liSession.channelListener) {
                        // The stream time is stored only when a channel listener exists; otherwise
                        // mStreamTime keeps its older value.
                        mStreamTime = new CSplitBlob(out[2], '\u001a').getItem(0, 0);
                        Log.d(TAG, " Streaming time:" + mStreamTime);
                        liSession.channelListener.onStreamTimeUpdated();
                    }
                }else if(blob.getItem(0,0).equals("CIPL_TVC_SignalChanged")){
            	    if (null != liSession.channelListener && livingTuner) {
                        
                        // A state value of "2" in column 1 is dropped, and so is an empty or null
                        // name in column 2.
                        if (!blob.getItem(0,1).equalsIgnoreCase("2")){
                            String name = blob.getItem(0,2);
                            if(null != name  && !name.equals("")){
                                liSession.channelListener.onSignalChanged(name);
                            }
                        }
                    }
                }else if(blob.getItem(0,0).equals("CIPL_PGD_ProgramUpdate")){
                    // Columns 1 and 2 are read but not passed on; the listener gets only the
                    // notification.
                    if (null != liSession.programUpdateListener && livingTuner) {
            		    Log.d(TAG, "PGD_ProgramUpdate-->");
            		    blob.getItem( 0, 1 );
            		    blob.getItem( 0, 2 );
                        liSession.programUpdateListener.onProgramUpdated();
                    }
                } else if(blob.getItem(0, 0).equals("CIPL_TVC_SDBatteryChanged")){
                    String battlevel = blob.getItem(0, 1);
                    String battchg = blob.getItem(0, 2);
                    Log.d(TAG, "Battery status changed, level: " + battlevel  + ", charge:" +battchg);
                    // A null level becomes 0 and any non-zero charge value sets the flag; "80" and
                    // "1" give value 80 with the flag true. The shared object is updated even when
                    // no listener is registered.
                    mTunerBattery.setValue(null != battlevel ? Integer.parseInt(battlevel)  : 0);
                    mTunerBattery.setFlag( (null != battchg && Integer.parseInt(battchg) != 0) ? true : false );

                    if (null != liSession.channelListener){
                        Log.d(TAG, "Battery status changed 2, level: " + mTunerBattery.getValue()  + ", charge:" +mTunerBattery.getFlag());
                        liSession.channelListener.onBatteryChanged(mTunerBattery);
                    }
                }else if(blob.getItem(0,0).equals("CIPL_PGD_ServiceInfoUpdated")){
                    Log.d(TAG, "PGD_ServiceInfoUpdated");
                    // Service info updates reach the listener only for the default session.
                    if ((null != liSession.channelListener) && livingTuner) {
                	       liSession.channelListener.onServiceInfoUpdated();
                    }
                }else if(blob.getItem(0,0).equals("CIPL_PGD_ServiceUpdate")){
                    Log.d(TAG, "CIPL_PGD_ServiceUpdate");
                    if ((null != liSession.channelListener) && livingTuner) {
                        liSession.channelListener.onServiceUpdate();
                  }
                }else if(blob.getItem(0,0).equals("CIPL_PGD_ServiceResorting")){
                	Log.d(TAG, "CIPL_PGD_ServiceResorting");
                	if ((null != liSession.channelListener) && livingTuner) {
                		liSession.channelListener.onServiceResorting();
                	}
                }else if(blob.getItem(0,0).equals("CIPL_MPL_SubtitleText")){
                    if (null != liSession.textListener) {
                        Log.d(TAG,"======MPL_SubtitleText");
			// The raw data string goes to the text listener as is, including null.
			if(out[2] != null)
			{
				Log.i(TAG,"Subtitle-->" + out[2]);
			}
                        if (null != liSession.textListener) {
                            liSession.textListener.onText(out[2]);
                        }
                   }                 	
                }else if(blob.getItem(0,0).equals("CIPL_TVC_CaptionChanged") ||
                        blob.getItem(0, 0).equals("CIPL_TVC_SubtitleChanged")){
                    // Caption and subtitle changes share one callback that carries no arguments.
                    if (null != liSession.resultListener) {
                       Log.d(TAG, "TVC_CC Changed!");
                       liSession.resultListener.onResult();
                    }   	
                }else if(blob.getItem(0,0).equals("CIPL_MSS_ThumbnailEnd") && liSession.sessionEventListener != null ){
                    String path;              
                        try{
                           path = new CSplitBlob(out[2], '\u001a').getItem(0, 0);
                           Log.d(TAG, "file Path = " + path);
                           liSession.sessionEventListener.onEvent(liSession, path);
                        }catch(Exception e){
                           e.printStackTrace();
                       }
                }else if(blob.getItem(0,0).equals("CIPL_MSS_ThumbnailBmpMem") && liSession.sessionEventListener != null ){
                        try{
                           String bmpFileName = ""; 
                           // The first data column, which may be a file name, is passed to the
                           // same onEvent method used for thumbnail completion.
                           bmpFileName = new CSplitBlob(out[2], '\u001a').getItem(0, 0);
                           liSession.sessionEventListener.onEvent(liSession, bmpFileName);
                        }catch(Exception e){
                           e.printStackTrace();
                        }
                }else if(blob.getItem(0,0).equals("CIPL_MSS_ThumbnailCancel") && liSession.sessionEventListener != null ){
                        Log.d(TAG, "CIPL_MSS_ThumbnailCancel");
                        // A cancelled thumbnail is reported as onEvent with a null path, which
                        // the listener has to accept.
                        liSession.sessionEventListener.onEvent(liSession, null);
                }else if(blob.getItem(0,0).equals("CIPL_TVC_ServiceChanged")){
                    // Service change notifications go to the toggle listener for any session,
                    // whether or not it is the default one.
                    if (null != liSession.toggleListener) {
                         liSession.toggleListener.onServiceChanged();
                    }   	
                }else if(blob.getItem(0,0).equals("CIPL_TVC_ServiceChanging")){
                    if (null != liSession.toggleListener) {
                         liSession.toggleListener.onServiceChanging();
                    }  
                }else if(blob.getItem(0,0).equals("CIPL_MRE_CreateNewFile")){
                  Log.i(TAG, "-->CIPL_MRE_CreateNewFile");
                  if( liSession.scanListener != null ){
                    Log.i(TAG, "CIPL_MRE_CreateNewFile------->1");
                    try{
                           // Only a non-empty path is reported; exceptions from parsing or the
                           // listener are caught and printed.
                           String path = new CSplitBlob(out[2], '\u001a').getItem(0, 0);
                           Log.d(TAG, "file Path = " + path);
                           if( path != null && !path.equals("") ){
                        	  liSession.scanListener.onRecordFileCreated(path);
                           }
                    }catch(Exception e){
                           e.printStackTrace();
                    }
                    Log.i(TAG, "CIPL_MRE_CreateNewFile------->2");
                  }
                }else if(blob.getItem(0,0).equals("CIPL_MRE_NoDiskSpace")){
                  Log.i(TAG, "CIPL_MRE_NoDiskSpace------->");
                  if( liSession.scanListener != null ){
                            String path = "";
                            // An empty data string is reported as an empty path instead of being
                            // parsed.
                            if(out[2].length() == 0){
                                   path = "";
                            }else{
                                   path = new CSplitBlob(out[2], '\u001a').getItem(0, 0);
                            }
                           Log.d(TAG, "record file Path = " + path);
                           liSession.scanListener.onNoDiskSpace(path);
                  }
                }else if(blob.getItem(0,0).equals("CIPL_MRE_OutOfFileLmt")){
                  Log.i(TAG, "CIPL_MRE_OutOfFileLmt------->");
                  if( liSession.scanListener != null ){
                	  // The listener is notified without any data from the event.
                	  liSession.scanListener.onFileLimitReached();
                  }
                }else if(blob.getItem(0,0).equals("CIPL_MRE_FileFinished")){
                  Log.i(TAG, "CIPL_MRE_FileFinished------->");
                  if( liSession.scanListener != null ){
                            // The path is parsed only for the log; the listener method takes no
                            // arguments.
                            String path = "";
                            if(out[2].length() == 0){
                                   path = "";
                            }else{
                                   path = new CSplitBlob(out[2], '\u001a').getItem(0, 0);
                            }
                           Log.d(TAG, "file finished Path = " + path);
                           liSession.scanListener.onRecordFileFinished();
                  }
                }else if(blob.getItem(0,0).equals("CIPL_MSS_FileSaveEnd")){
                  if( liSession.scanListener != null ){
                    Log.i(TAG, "CIPL_MSS_FileSaveEnd------->1");
                    try{
                      String path = "";
                      // When the data string is empty, no snapshot path is reported and the
                      // listener is not called.
                      if(out[2].length() == 0){
                                 Log.i(TAG,"cannot got snapshot directly from sdk!");
                      }else{
                           path = new CSplitBlob(out[2], '\u001a').getItem(0, 0);
                           Log.d(TAG, "file Path = " + path);
                           
                           if( path != null && !path.equals("") ){
                        	  liSession.scanListener.onSnapshotSaved(path);
                           }
                      }
                    }catch(Exception e){
                           e.printStackTrace();
                    }
                    Log.i(TAG, "CIPL_MSS_FileSaveEnd------->2");
                  }
                }else if(blob.getItem(0,0).equals("CIPL_TVC_ParentalBlock")){
                  // Parental block and pass go to the state listener for any session.
                  if (null != liSession.stateListener) {
                      liSession.stateListener.onParentalBlock();
                  }  	
                }else if(blob.getItem(0,0).equals("CIPL_TVC_ParentalPass")){
                  if (null != liSession.stateListener) {
                      liSession.stateListener.onParentalPass();
                 }  	
                }else if(blob.getItem(0,0).equals("CIPL_TVC_SignalInfo")){
                   // The whole data string, not one column of it, is stored and sent to both the
                   // info listener and the channel listener.
                   if(out[2] != null){
                      mStrExtraVersionInfo = out[2];
                      if( liSession.infoListener != null ){
                  	    liSession.infoListener.onTextMessage(mStrExtraVersionInfo);
                      }                     
   			          if( liSession.channelListener != null ){
   				         liSession.channelListener.onSignalInfo( mStrExtraVersionInfo );
   			          }                       
                   }
                }else if ( blob.getItem(0,0).equals("CIPL_SDM_DeviceOpTimeout") ) {
                    // Device timeouts are forwarded without the default-session check that signal
                    // events use.
                    if (null != liSession.channelListener) {
                        liSession.channelListener.onDeviceOpTimeout();
              		}    	
                }
                else if (blob.getItem(0,0).equals("CIPL_TVC_LockUpdating")){
                    Log.i(TAG, "-->CIPL_TVC_LockUpdating");
                    // Lock and unlock updates go only to the default session's channel listener.
                    if ((null != liSession.channelListener) && livingTuner){
                        liSession.channelListener.onLockUpdating();
                    }
                }
                else if (blob.getItem(0,0).equals("CIPL_TVC_UnlockUpdated")){
                    Log.i(TAG, "-->CIPL_TVC_UnlockUpdated");
                    if ((null != liSession.channelListener) && livingTuner){
                          liSession.channelListener.onUnlockUpdated();
                    }
                }
                else if (blob.getItem(0,0).equals("CIPL_MPL_FirstVideoFrame")){
                    Log.i(TAG, "-->CIPL_MPL_FirstVideoFrame");
                    // First-frame notices are forwarded for any session that has a channel
                    // listener.
                    if (null != liSession.channelListener){
                          liSession.channelListener.onFirstVideoFrame();
                    }
                }
                else if (blob.getItem(0,0).equals("CIPL_MPL_FirstAudioFrame")){
                    Log.i(TAG, "-->CIPL_MPL_FirstAudioFrame");
                    if (null != liSession.channelListener){
                        liSession.channelListener.onFirstAudioFrame();
                    }
                }
                else if (blob.getItem(0,0).equals("CIPL_TVC_DSMCCMessage")){

                    if (null != liSession.messageListener) {
                        // Only the first data column is passed on as the message.
                        CSplitBlob blob2 = new CSplitBlob(out[2], '\u001a');
                        String message = blob2.getItem(0,0);
                        
                        liSession.messageListener.onInfo(message);                        
                    }

                   }
            	else if (blob.getItem(0,0).equals("CIPL_TVC_SignalReport")){
            		// Data columns 0 and 1 are quality and strength, passed as strings without
            		// parsing; they are split even when no listener is registered.
            		CSplitBlob blob2 = new CSplitBlob(out[2], '\u001a');
            		String signalQuality = blob2.getItem(0,0);
            		String signalStrength = blob2.getItem(0,1);
            		if (null != liSession.channelListener){
            			liSession.channelListener.onSignalReport(signalQuality, signalStrength);
            		}
            	}
        	}
    	}
    }

    /**
     * @category Video Data Listener
     * Video frames are not handled.
     */
    @Override
    public void videoFrameCallback(String sessionName, long[] timestamps, int width,
			int height, int[] pixels) {
	
    }
    
    /**
     * @category Subtitle Data Listener      
     * @param buffer
     *            the subtitle pixels
     * @param width
     *            width specify the width of image
     * @param height
     *            height specify the height of image
     * @param type
     *            0 -> YUV420 buffer (ignored), 1 -> bitmap
     * @param init
     *            true -> show the subtitle, false -> clear it
     */
    @Override
	public void subtitleCallback(int[] buffer, int width, int height,
			int type, boolean init) {
			
			synchronized (mLock) {
				// buffer[0] is logged in hex when a buffer exists, so a non-null empty array would
				// throw here.
				Log.d(TAG, (buffer != null ?("buffer[0]=" + Integer.toHexString(buffer[0])) : "buffer==null") + " --> [width:" + width + "],[height:" + height + "],[type:" + type + "],[display:" + init + "]");
				// Type 0 pictures are logged and dropped, and only type 1 is delivered; every
				// other type value falls through with no effect.
				if( type == 0 ){ // YUV420 type
					Log.d(TAG, "buffer type is yuv420!");
					return;
				}else if( type == 1 ){
					 // The default and mSessionStr_Ex1 registries each receive the picture or a
					 // clear request; the mSessionStr_Ex2 registry never does.
					 if( mDefSessionItem != null && mDefSessionItem.dataListener != null ){
					  	            if( init ){
					  	              mDefSessionItem.dataListener.onData(buffer, width, height);
					  	            }else{
					  	              mDefSessionItem.dataListener.onClear();
					  	            }
					 }
					 
				     if( mTNSessionItem != null && mTNSessionItem.dataListener != null ){
							  	if( init ){
							  	  mTNSessionItem.dataListener.onData(buffer, width, height);
							  	}else{
							  	  mTNSessionItem.dataListener.onClear();
							  	}
					 }
					 return;
				}
			}
    }
    
  //***************************************************************************
    // close living tuner
    //***************************************************************************    
    public void closeLivingTuner(String SourceFunctionName){
      	// Selects service -2 on the default session, and sets the flag whenever a session is
      	// present, even if the select fails.
      	Log.i(TAG,SourceFunctionName + ": closeLivingTuner");

      	CiplSession csession =  getCiplSession();
      	if(csession != null){
            CiplError ret = csession.select("service", -2);
            if( ret.failed() ){
            	Log.e(TAG,SourceFunctionName + ": select -2 found error" + ", close tuner failed" );
            }else{ 		       	
        	  Log.e(TAG,SourceFunctionName + ": select -2 OK" + ", close tuner succeed" );
            }
            g_IsTunerCloseByInternal = true;
      	}
    }
    
    //***************************************************************************
    // pause living tuner
    //***************************************************************************    
    public void pauseLivingTuner(String SourceFunctionName){
      	Log.i(TAG,SourceFunctionName + ": pauseLivingTuner");
      	
      	// After closeLivingTuner the pause is skipped; otherwise service -1 is selected on the
      	// default session.
      	if( g_IsTunerCloseByInternal ){
      		Log.i(TAG,SourceFunctionName + ": tuner also closed, not need pause it");
      	}else{
      	   CiplSession csession =  getCiplSession();
      	   if(csession != null){
               CiplError ret = csession.select("service", -1);
               if( ret.failed() ){
            	  Log.e(TAG,SourceFunctionName + ": select -1 found error" );
               }else{ 		       	
        	     Log.i(TAG,SourceFunctionName + ": select -1 succeed" );
               }
      	   }
      	}   		
    }
    
    //***************************************************************************
    // restore living tuner
    //***************************************************************************    
    public void restoreLivingTuner(String SourceFunctionName){
      	Log.i(TAG,SourceFunctionName + ": restoreLivingTuner");
      	
      	// Acts only after closeLivingTuner: it selects service -1 and clears the flag whatever the
      	// select returns. Close, then pause (skipped), then restore leaves the flag false.
      	if( !g_IsTunerCloseByInternal ){
      		Log.i(TAG,SourceFunctionName + ": tuner is working, not need restore it");
      	}else{
      	   CiplSession csession =  getCiplSession();
      	   if(csession != null){
      	   	   CiplError ret = csession.select("service", -1);
               if( ret.failed() ){
            	  Log.e(TAG,SourceFunctionName + ": select -1 found error");
               }else{ 		       	
        	     Log.i(TAG,SourceFunctionName + ": select -1 succeed");
               }
               g_IsTunerCloseByInternal = false;
      	   }
      	}
   }

    public boolean isLivingTuner(String sessionName) {
        // True only for the current default session name; a null name throws.
        return sessionName.equals(mDefSessionStr);
    }
}
