package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.StatFs;
import android.util.Log;

import com.soldalio.cipl.CiplSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A set helper functions for universal application usage 
 * which is not belongs to some specific module.
 *
 */
public class CommonUtils {

	private static String logTag = "CommonFunctions";
	
	/**
	 * Find a tuner for playing service. Searching based on tuner mode and region configuration. 
	 * If there has just a suitable tuner device, the index of it will be returned. 
	 * Else, -1 will be returned. 
	 * @param session The cipl session.
	 * @param container The container object for the specified session.
	 * @param context The context-dependent information.
	 * @return The available tuner device index. -1 for invalid value.
	 */
	public static int findTunerDeviceIndex(CiplSession session, 
			CiplContainer container, Context context)
	{
		// use the specified device
		int deviceIndex = -1;

		if(null != session)
		{
			// A "living" origin means a device is already open, so -1 is returned without a
			// search.
			if(session.getString("origin").equalsIgnoreCase("living"))
			{
				// already been opened
			}
			else
			{
					// get current region configuration
				PlayerDataContainer settings = PlayerDataContainer.getInstance(context);
					// get tuner type
				int nTunerType = CiplContainer.getTunerType();
				// check tuner type
				ServiceEntry serviceEntry = settings.getCurrentRegion(context);
					
				// Tuner type and region standard map as 1 to 0, 2 to 1, 3 to 2 and 0 to 3. A
				// mismatch or an unset type (-1) resets the type from the region. A standard
				// outside 0 to 3 leaves the type unchanged.
				if (((nTunerType == 1) && (serviceEntry.standard != 0)) ||
					((nTunerType == 2) && (serviceEntry.standard != 1))||
					((nTunerType == 3) && (serviceEntry.standard != 2))||
					((nTunerType == 0) && (serviceEntry.standard != 3))||
					(nTunerType == -1)
					)
				{
				  if (serviceEntry.standard == 0) {
					CiplContainer.setTunerType(1);
				  }
				  if (serviceEntry.standard == 1){
					CiplContainer.setTunerType(2);
				  }
				  if (serviceEntry.standard == 2) {
					CiplContainer.setTunerType(3);
			  	  }
				  if (serviceEntry.standard == 3){
					CiplContainer.setTunerType(0);
			      }
				}

				// The tuner type must be settled before the device lookup, which may depend on it.
				deviceIndex = CiplContainer.getDeviceIndex(context, container.getCiplMgr());					
				if(deviceIndex == -1)
				{
					Log.e(logTag, "no suitable tuner found!");
				}
				else {
					Log.i(logTag, "Found tuner device: " + deviceIndex);
				}
			}
		}

		return deviceIndex;
	}
	
	/**
     * Get available storage space
     */
	public static long getAvailableSpace(String path, int unit) {
		long availableSpace = 0;

		if (null != path) {
			StatFs statFs = new StatFs(path);
			long blocks = statFs.getAvailableBlocks();
			// The product is computed in long, so large volumes do not overflow int.
			availableSpace = blocks * statFs.getBlockSize();

			switch (unit) {
			default:
				// unknown unit
				availableSpace = 0;
				break;
			case 0:
				break;
			case 1:
				availableSpace /= 1024;
				break;
			case 2:
				availableSpace /= 1024 * 1024;
				break;
			}

		}
		return availableSpace;
	}
	/**
     * Get temp folder name for storing files
     */
	public static String getTempFolderName()
	{
		return "ci_ginga_tmp";
	}
	/**
	 * Clear the saved storage entries.
	 * All entries will be removed.
	 */
	public static void clearStorage(Context context)
    {
    	FavoriteManager fm = FavoriteManager.getInstance(context);
		if (null != fm)
		{
			fm.clearTable();
		}
	}
	/**
     * Start tuner initial activity
     */
	public static void startTunerInitial(Context context, int flags, int deviceIndex)
	{
		Intent intent;
        // check initialized
        if(!TunerInitialActivity.initialized)
        {
        	// set initialized
        	TunerInitialActivity.initialized = true;
        	
        	intent = new Intent();
        	intent.addFlags(flags);
        	intent.putExtra("DeviceIndex", deviceIndex);
			intent.setClass(context, TunerInitialActivity.class);
			((BaseActivity)context).startActivity(intent);
        }
			
	}
	/**
     * Update storage entries.
     */
    public static void updateStorageEntry(Context context, String fullPathname, boolean isAdded)
    {
    	FavoriteManager fm = FavoriteManager.getInstance(context);
		if ((null != fm) && (null != fullPathname))
		{
			if(isAdded)
			{
				// add a entry
				fm.addFavorite(fullPathname);
			}
			else
			{
				// remove a entry
				fm.removeFavorite(fullPathname);
			}
		}
    }
    /**
     * Copy file data from input stream to output stream.
     */
	  private static void copyStream(InputStream in, OutputStream out)
		      throws IOException {
		    final int BUFFER_SIZE = 1024;
		    byte[] buffer = new byte[BUFFER_SIZE];
		    int read;
		    while ((read = in.read(buffer)) != -1) {
		      out.write(buffer, 0, read);
		    }
		  }
	    /**
	     * Copy asset files from resource pool to application data folder.
	     */
		public static void copyFontAssets(String path, AssetManager assets){
	        File f = new File(path + "/fonts");
	        
	        // if exists, ignored
	        if ((f.exists()) && (f.isDirectory() == true))
	        {
	        	return;
	        }
	        
	        // create font folder
	        f.mkdir();

			String[] files = null;
		    try {
		      files = assets.list("fonts");
		    } catch (IOException e) {
		      Log.e("Ginga.go", "Failed to get asset file list.", e);
		    }
		    // files stays null if listing failed, and iterating it would then throw.
		    for(String filename : files) {
		      InputStream in = null;
		      OutputStream out = null;
		      try {
		        in = assets.open("fonts/" + filename);
		        File outFile = new File(path + "/" + "fonts"+"/" + filename);
		        out = new FileOutputStream(outFile);
		        copyStream(in, out);
		        // A failed copy closes what it opened in finally, and the loop goes on with the
		        // next file.
		        in.close();
		        in = null;
		        out.flush();
		        out.close();
		        out = null;
		      } catch(IOException e) {
		        Log.e("Ginga.go", "Failed to copy asset file: " + filename, e);
		      } finally {
		        try {
		          if (in != null) in.close();
		          if (out != null) out.close();
		        } catch(IOException e) {
		          Log.e("Ginga.go", "Failed to close asset file: " + filename, e);
		        }
		      }
		    }
		  }
		/**
	     * Check storage entry
	     */
	    public static boolean hasStorageEntry(Context context, String fullPathname)
	    {
	    	FavoriteManager fm = FavoriteManager.getInstance(context);
			if ((null != fm) && (null != fullPathname))
			{
				return fm.isFavorite(fullPathname);
			}
			return false;
	    } 
    /**
     * Create folder for specified file path name.
     * 
     * @param fullPathname
     *            The full path name of specified file.
     * @return true for success or false for failure.
     */
    public static boolean createFolder(String fullPathname) {
    	Log.i(logTag, "Create Folder: " + fullPathname);
        File folder = new File(fullPathname);
        // Any existing path counts as success, even a plain file. Only one level is created.
        return (folder.isDirectory() || folder.exists()) ? true : folder.mkdir();
    }

    /**
     * Delete a folder or file.
     * 
     * @param fullPathname
     *            The full path name of folder or file
     * @return true for any case
     */
    public static boolean deleteRecursive(String fullPathname) {
        File fileOrDirectory = new File(fullPathname);
        if (!fileOrDirectory.exists()) {
            return true;
        }
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return true;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();

            // delete empty folder
            if ((null == files) || (files.length == 0)) {
                fileOrDirectory.delete();
                return true;
            }

            // Children are deleted first because File.delete fails on a non-empty directory.
            for (int index = 0; index < files.length; index++) {
                deleteRecursive(files[index].getAbsolutePath());
            }
            // delete non-empty folder
            fileOrDirectory.delete();
        }
        return true;
    }
}
