/*
 * Reads the tuner session's service list off the UI thread and hands it to a callback.
 * doInBackground opens the container for the named session, then loadServices turns each service
 * row into a ChannelItem with its current programme. onPostExecute passes the finished list to the
 * callback, which must be set with setCallback before the task completes.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.soldalio.cipl.CSplitBlob;
import com.soldalio.cipl.Cipl;
import com.soldalio.cipl.CiplSession;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Load services asynchronously.
 *
 */
public class ServiceInfoLoader extends AsyncTask<Void, Void, Void>{

	
private Context context;
	
	// services callback interface
	private ServiceListCallback callback;
	
	private PlayerDataContainer settings=null;
    private CiplSession session;
    private CiplContainer container;
    private Cipl cipl;
    /**
     * Number of services, read from the session's "nservice" value; if reading fails it keeps its
     * earlier value, which is 0 on first use.
     */
    private int serviceCount;
    // session id
    private final String sessionName = "sessionA";
    private GregorianCalendar calendar = null;
    private ArrayList serviceList = null;
    
    public ServiceInfoLoader(Context context)
    {
    	this.context = context;
    }
    
    private void initSession()
    {
    	// create session
		container = CiplContainer.getCiplContainerInstance(context, sessionName);
		cipl = container.getCiplMgr();
		session = container.getCiplSession();

    }
    
    /**
	 * Creates the session and loads the services.
	 */
	protected Void initAndLoad(Void... params) {
		initSession();
		loadServices();
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return initAndLoad(params);
	}
	
	public void loadServices()
    {
        // A list from an earlier call is emptied in place before being replaced, so a caller still
        // holding it will see it empty.
        if(null != serviceList)
        {
        	serviceList.clear();
        }
        
        serviceList = new ArrayList();
        try 
        {
        	if (null != session && null != session.getValue("nservice"))
        	{
        		serviceCount = session.getValue("nservice");
        	}
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        String chLstConstStr = "";
    	// Services with no row or with an empty column 4 are skipped, so the list may hold fewer
    	// items than serviceCount.
    	for (int i=0; i<serviceCount; i++)
        {
        	String service_info = "service " + i;
        	
        	CSplitBlob channel_service = session.show(service_info);
        	if (null == channel_service)
        			continue;
        	// Column 1 of row 0 holds the service name.
        	String serviceName = channel_service.getItem(0,1);
            
        	chLstConstStr = channel_service.getItem(0, 4);//constellation
            if(chLstConstStr == null || chLstConstStr.isEmpty())
            {
                Log.i("UpdataCurrentEnvInfo", "chLstConstStr is NULL, " + channel_service.getRow(0));
                continue;
            }
            // Column 4 is split on slashes and the third part is taken as the frequency, e.g.
            // "a/b/c" gives "c".
            String[] chFre = chLstConstStr.split("/");

            ChannelItem item = new ChannelItem();
            item.name = serviceName;
            item.constInfo=chLstConstStr;
            item.frequency=chFre[2];//start frequency
            
            try
            {
                //Channel number
                if(channel_service.getItem(0, 7) != null)
                {
                	item.lcn=channel_service.getItem(0, 7);
                }
            }
            catch (NumberFormatException e)
            {
            	e.printStackTrace();
            }
            
            // The item is added before the programme lookup, so a service with no "programpresent"
            // row still appears, just without programme details.
            serviceList.add(item);
            
            String service_present = "programpresent " + i;
        	CSplitBlob channel_program = session.show(service_present);
        	if(null == channel_program)
            	continue;
        	// get data
            if  (0 < channel_program.getNumberRows())
            {
                String programName = channel_program.getItem(0, 0);
                // get start time
                String startTime = channel_program.getItem(0, 2);
                // get end time
                chLstConstStr = channel_program.getItem(0, 3);

                item.programName = programName;
                // Both times keep the eight characters at indices 11 to 18 of the end and start
                // values.
                item.programEnd = chLstConstStr.substring(11, 19); //End_t
                item.programStart = startTime.substring(11, 19); //Start_t
            }
        }
	}
    
    public void setCallback(ServiceListCallback callback){
		this.callback = callback;
	}
	
	/**
	 * Runs on the UI thread through onPostExecute and hands over the same list object this task
	 * built.
	 */
	protected void notifyCallback(Void result){
		super.onPostExecute(result);
		this.callback.onServicesLoaded(serviceList);
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyCallback(result);
	}
}
