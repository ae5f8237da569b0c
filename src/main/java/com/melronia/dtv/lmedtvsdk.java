/*
 * Wraps native DTV dongle routines behind Android USB access. openUsbDevice finds the first
 * attached device with vendor id 0x3344, opens it and returns its file descriptor. detectDevice
 * hands that descriptor to the native probdevice, along with the device path, an encoded Android
 * version and a mode. A probe result of 0 is treated as cold mode: the device is deleted, the code
 * waits three seconds, reopens it and probes again. The constructor must run first, since it loads
 * both native libraries and stores the Context every other call needs.
 */
package com.melronia.dtv;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class lmedtvsdk {
	
	/**
	 * The receiver holds this instance so broadcasts can write usbState and permissionState
	 * directly.
	 */
	private final BroadcastReceiver usbReceiver = new UsbPermissionReceiver(this);    
 	final String permissionAction = "com.melronia.dtvsdk.USB_PERMISSION";    
 	final String logTag = "KK.LMEDTVSDK.Debug";
 	final String dongleName ="LME USB Dongle";
 	
	/**
	 * Path of the last matched device, set by openUsbDevice and passed to probdevice.
	 */
	String deviceName=null;
	/**
	 * Written by UsbPermissionReceiver: 1 when a USB_STATE broadcast reports connected, 0
	 * otherwise.
	 */
	int usbState=0;
	int permissionState=0;
	private Context context;
    File dataFile=null;
    
    public lmedtvsdk(Context ctx)
    {

    	 // Both libraries must load before any native method is called; a missing library throws
    	 // UnsatisfiedLinkError here.
    	 System.loadLibrary("dtvusb");
    	 System.loadLibrary("dtvdev-sdk");
         
    	this.context=ctx;
    }
    /*
     * get sdk version  
     * @return String version
     */
    public String getVersion()
    {
    	return "LME SDK V1.6.dtmb ";
    }
    /*
     * unregister usb receiver and delete device
     * @param dtvfd : not used
     */
    public void close(int dtvfd)
    {
    	// openUsbDevice never registered the receiver on an unsupported Android version.
    	try {
    		context.unregisterReceiver(usbReceiver);
    	} catch (IllegalArgumentException e) {
    		Log.i(logTag,"usb receiver not registered");
    	}
    	// The native deletedevice is called with 0, not with the dtvfd argument.
    	deletedevice(0);
    	
    }
    
    /*
     * probe device
     * @param mode: passed to probdevice
     * 
     * 
     */
    public int detectDevice(int mode)   
    {
    	int dtvfd4probe=0;

    	int outDevice=0;
    	int detectInformation=0;
    	
         // Only a positive descriptor counts as opened; 0 or -1 skips probing and returns 0.
         if ((dtvfd4probe=this.openUsbDevice())>0)
         {
        	 
        	 // A negative probe result returns -1, 0 means cold mode and a positive value means
        	 // warm mode.
        	 if ((detectInformation=probdevice(dtvfd4probe,deviceName,getAndroidVersion(),mode))<0)
        	 {
        		  Log.i(logTag,"DTV Device prob Error!!! \r\n");
        		  outDevice=-1;
        		 
        	 }
        	 else
        	 {
        		 if (detectInformation==0)
        		 {
        			  Log.i(logTag,"Detect USB Cold Mode,please wait... \r\n");
        			 
        			 // The device is released before the pause, and the reopen then replaces both
        			 // the descriptor and deviceName.
        			 deletedevice(dtvfd4probe);           			 
        			 try {
   						Thread.sleep(3000);
   					} catch (InterruptedException e) {
   						// An interrupt only prints the trace; the reopen and second probe still
   						// run.
   						e.printStackTrace();
   					}
        			 
        			 dtvfd4probe=openUsbDevice();
        			 detectInformation=probdevice(dtvfd4probe,deviceName,getAndroidVersion(),mode);

        		 }
        		 if (detectInformation>0)
        		 {
        			 Log.i(logTag,"Detect USB Warm Mode. \r\n"); 
        		 }
        		 // After cold mode, a failed reopen or second probe reports no device.
        		 return detectInformation>0 ? 1 : -1;
        		 
        	 }
         }
         
         // Reached only when the first open gave no positive descriptor (returns 0) or the first
         // probe failed (returns -1).
         return outDevice;
    }   
    /*
     * 检查 Android 版本：主版本号 <= 3 时不支持
     * 
     */
    public boolean isSupportedAndroid()
    {
    	boolean supported=true; 
    	String version=Build.VERSION.RELEASE;
    	// Only the text before the first dot is parsed, so "4.4" gives 4 and "10" gives 10; a
    	// non-numeric release makes parseInt throw NumberFormatException.
    	int majorVersion=Integer.parseInt(version.split("\\.")[0]);
    	Log.i(logTag,"Android Version: "+ version);
    	if (majorVersion<=3)
        {
        	 Log.i(logTag,"Android Version: "+ majorVersion);
            supported=false;
        }    	
    	
    	return supported;
    	
    }
    
    
    public int getAndroidVersion()
    {
    	String version=Build.VERSION.RELEASE;
    	// A release like "4.4" gives 4*10+4 = 44, and "15" gives 150.
    	String[] parts=(version+".0").split("\\.");
    	int bVersion=(Integer.parseInt(parts[0])*10+Integer.parseInt(parts[1])); 
    	Log.i(logTag,"Android Version: "+ bVersion);
    	return bVersion;
    	
    }
    
    public String getDeviceInfo(int mode)
    {

    	StringBuffer sb=new StringBuffer()  ;
    	String[] vidAndPid={"kk","LMEDTV"};
    
    	// The mode is passed through as the probe mode.
    	int plug=detectDevice(mode);
    	// With plug 1 the result is "99999,LME USB Dongle|"; with 0 or -1 it is an empty string.
    	if (plug>0)
    	{
    		sb.append("99999");
    	    sb.append(",");
    	    sb.append(dongleName);
    		sb.append("|");
    	}
    	return sb.toString();
    	
    }

    /*
     * open the LME USB device
     * @return  dtvfd 
     */
   public int openUsbDevice()    
   {
        int dtvfd=-1;

        // On major version 3 or below, nothing is opened or registered and -1 is returned.
        if (this.isSupportedAndroid())
        {
             UsbManager lmeDtvUsbManager= (UsbManager)context.getSystemService(Context.USB_SERVICE);  
             HashMap<String, UsbDevice> deviceList = lmeDtvUsbManager.getDeviceList();
             
             Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
             
             PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
                 new Intent(permissionAction), 0);    
             IntentFilter permissionFilter = new IntentFilter(permissionAction);    
             // The receiver is registered on every call, and close unregisters it once.
             // permissionIntent is built but never passed to requestPermission here.
             context.registerReceiver(usbReceiver, permissionFilter);    
             
             
             UsbDeviceConnection connection=null;
             while (deviceIterator.hasNext())
             {
                 UsbDevice lmeDtvUsbDevice=deviceIterator.next();
               Log.i(logTag,lmeDtvUsbDevice.getDeviceName()+" "+Integer.toHexString(lmeDtvUsbDevice.getVendorId())+" "+Integer.toHexString(lmeDtvUsbDevice.getProductId()));

             
                 // Devices are matched on vendor id alone; the product id is only logged.
                 if (lmeDtvUsbDevice.getVendorId() == 0x3344 )
                 {
                	 connection = lmeDtvUsbManager.openDevice(lmeDtvUsbDevice);    
                
                	 // deviceName is set even when openDevice returns null, so a later probe sees
                	 // this path.
                	 deviceName=lmeDtvUsbDevice.getDeviceName();

                
                
                	 if (connection != null) {    
                       	// Only the integer descriptor is returned; the UsbDeviceConnection object
                       	// stays in a local variable.
                       	dtvfd=connection.getFileDescriptor();
                
                	 }
                	 else {  
                         Log.e(logTag,"UsbManager openDevice failed");    
                         dtvfd=-1;
                     } 

                	 // only the first matching device is used
                	 break;
                
                 }
                 
             
             } 

             // If no device matches, dtvfd stays -1 and deviceName keeps its previous value.
             Log.i(logTag,"DTV Device prob "+ dtvfd);	
                 
   }

        
   return dtvfd;
}	

	
	/**
	 * detectDevice reads a negative result as an error, 0 as a cold-mode device and a positive
	 * value as a ready device.
	 */
	public native  int probdevice(int dtvfd,String devname,int version,int mode);
	
	public native  String getdevdtvversion(); 
	
	public native int setfrequency(int frequency,int bandwidth);
	
	public native int filtersetting(int mode,String pids);
	

	public native  byte[]  readeeprom(int length);	
	
	public native  byte[]  readtsdata(int length);
	
	/**
	 * Called by close with 0, and by detectDevice with the probe descriptor before the reopen.
	 */
	public native int deletedevice(int fd);

	
	
	public native String getdvbt2plpinfor();	
	
	public native int setdvbt2plpid(int plpid);
	
}
