/*
 * Holds the player's shared data in one lazily created instance. On construction it connects to a
 * cipl session, prepares the storage folders, builds the list of scannable regions and fills a
 * frequency-to-label map. Channels come from the session's "service" rows and are mirrored into a
 * SQLite channel table. Recordings are found by scanning folders on each storage volume, while
 * their description, duration and thumbnail live in a separate record database opened by
 * openRecordDatabase. Thumbnails reach callers either from a file or by asking MainActivity and
 * blocking until it answers, and decoded blobs are kept in a static in-memory list keyed by path.
 * Settings go through the "dtvPreference" shared preferences with commit(), and the static fields
 * are shared by every caller without locking.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.soldalio.cipl.CSplitBlob;
import com.soldalio.cipl.Cipl;
import com.soldalio.cipl.CiplSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class PlayerDataContainer
{
	/**
	 * Turns computeSampleSize's estimate into a decoder sample size. Up to 8 it rounds up to a
	 * power of two, and above 8 it rounds up to a multiple of 8. For example, an estimate of 3
	 * becomes 4 (1, 2, 4), 8 stays 8, 9 becomes 16 and 17 becomes 24.
	 */
	public static int chooseSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels)
	{
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);
			
		int roundedSize;
		if (initialSize <= 8)
		{
			roundedSize = 1;
			while (roundedSize < initialSize)
			{
				roundedSize <<= 1;
			}
		} else
		{
			// Integer division does the rounding: for 13, (13 + 7) / 8 = 2, and 2 * 8 = 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}
			
		return roundedSize;
	}
	
	/**
	 * Scales b so it fits the thumbWidth x thumbHeight box with ratio as its aspect ratio, and
	 * recycles the source when a different bitmap was produced. A null input returns null, so
	 * callers must accept a null result.
	 */
	private static Bitmap resizeBitmap(Bitmap b, float ratio)
	{
		if(b == null)
		{
			return null;
		}

		final int w = b.getWidth();
		final int h = b.getHeight();
		// A ratio of zero or less means "use the image's own shape": for example, 640x480 gives
		// 1.333.
		if(ratio <= 0)
			ratio = w/(float)h;
		final int newWidth;
		final int newHeight;
		// The box aspect is thumbWidth/thumbHeight, 250/320 ≈ 0.78 by default. A narrower ratio
		// keeps the full height, for example 0.5 gives 160x320. A wider ratio keeps the full
		// width, for example 1.6 gives 250x156.
		if(ratio < (float)thumbWidth/(float)thumbHeight)
		{
			newHeight = thumbHeight;
			newWidth = (int)(thumbHeight*ratio);
		}
		else
		{
			newWidth = thumbWidth;
			newHeight = (int)(thumbWidth/ratio);
		}

		// The two axes are scaled separately, so when ratio differs from w/h the image is
		// stretched to the target shape rather than cropped. For example, 640x480 at ratio 1.6
		// becomes 250x156, with scaleW about 0.39 and scaleH 0.325.
		final float scaleW = newWidth/(float)w;
		final float scaleH = newHeight/(float)h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);  
		Bitmap newbmp = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true); 
		if(newbmp != null)
		{
			Log.i("CIMediaPlayerDataContainer", "src Aspec Ratio[" + ratio + "],scaleW[" + scaleW + "]," + "scaleH[" + scaleH + "]," + "resizeBmp---->" + newbmp.getWidth() + "x" + newbmp.getHeight());
		}
		// The source is recycled only when it is a different object from the result. Recycling the
		// returned bitmap would hand the caller an unusable image, and recycling twice is avoided
		// by the isRecycled check.
		if(newbmp!=b && !b.isRecycled())
		{  
			b.recycle();
		}
		return newbmp;

	}
	
	/**
	 * Estimates a sample size from the bounds already decoded into options. lowerBound is the
	 * smallest factor that keeps w*h/factor² within maxNumOfPixels, and upperBound is the largest
	 * factor that keeps both sides at least minSideLength. A value of -1 switches off either
	 * limit. For example, 1280x720 with a cap of 65536 gives sqrt(921600 / 65536) = 3.75, rounded
	 * up to 4.
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels)
	{
		double w = options.outWidth;
		double h = options.outHeight;
		
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));
		
		// With no side limit, the upper bound defaults to 128 so that it never constrains the
		// pixel-based bound.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		
		if (upperBound < lowerBound)
		{
			// return the larger one when there is no overlapping zone.
				return lowerBound;
		}
			
		// When the bounds overlap, the result is 1 if neither limit is set, lowerBound if only the
		// pixel cap is set, and otherwise upperBound, the coarser factor that still keeps the
		// minimum side.
		if ((maxNumOfPixels == -1) && (minSideLength == -1))
		{
			return 1;
		}
		else if (minSideLength == -1)
		{
			return lowerBound;
		}
		else
		{
			return upperBound;
		}
	}
	
	/**
	 * Target box for resizeBitmap. These are static, so setThumbnailSize changes them for every
	 * later thumbnail in the process.
	 */
	static int thumbWidth = 250;
	static int thumbHeight = 320;	
	
	private static PlayerDataContainer instance = null;
	
	/**
	 * Creates the instance from the first context passed in. Later calls return that same object
	 * and ignore their context argument.
	 */
	public static PlayerDataContainer getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PlayerDataContainer(context);
		}
		
		return instance;
	}
	/**
	 * loadThumbnail clears this flag before its work and reads it afterwards. Only
	 * setThumbnailMissing sets it, so the no_thumbnail fallback happens only when other code flags
	 * the miss during that window, for example while loadThumbnail waits on the task.
	 */
	private static boolean thumbnailMissing = false;
	/**
	 * Looks up the recording's row in recordDB. If the row names a thumbnail file, it decodes that
	 * file at a reduced size and then deletes it. Otherwise it asks MainActivity to produce a
	 * thumbnail and blocks on task until notified, then takes the Base64 image from
	 * pendingThumbnails. The bitmap is resized with the row's tnratio and returned together with
	 * the duration; both fields may be null.
	 */
	public static ThumbnailInfo loadThumbnail(Context context, SQLiteDatabase recordDB,
			String filepath, ThumbnailTask task)
	{
		String tnPath = null;
		Bitmap bitmap = null;
		String duration = null;
		// This default aspect is used only when the recording has no row in the database.
		float sizeRatio = 1.6f;
		Cursor c = recordDB.rawQuery("select duration, tnpath, tnratio from pctv_record_list where filepath=?", new String[] { filepath });
		if(c != null)
		{
			if(c.getCount() > 0 && c.getColumnCount() > 0)
			{
				c.moveToFirst();
				int index = c.getColumnIndexOrThrow("tnpath");
				// The column names match the select list, so getColumnIndexOrThrow finds them; it
				// throws rather than returning -1, so these index checks do not filter anything.
				if (index >= 0)
					tnPath = c.getString(index);
				index = c.getColumnIndexOrThrow("duration");
				if (index >= 0)
					duration = c.getString(index);
				index = c.getColumnIndexOrThrow("tnratio");
				if(index >= 0)
					sizeRatio = c.getFloat(index);
			}
			c.close();
		}
		Bitmap reBitmap = null;
		// The flag is reset here so that a miss reported during an earlier call cannot trigger the
		// fallback image for this one.
		thumbnailMissing = false;
		if(tnPath != null && !tnPath.isEmpty())
		{
			File tnFile = new File(tnPath);
			if(tnFile.exists())
			{
				try
				{
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// The first pass decodes only the bounds, which fills outWidth and outHeight
					// for chooseSampleSize without allocating pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(tnPath, options);
					
					// Set a default thumbnail size.

					options.inSampleSize = chooseSampleSize(options, -1,
							64 * 1024);

					// The second pass decodes the pixels at the chosen sample size. With the
					// 64*1024 pixel cap, a 1280x720 file decodes with sample size 4 to 320x180.
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(tnPath, options);
				}
				catch(Exception e)
				{
					
				}
			}
			// The thumbnail file is deleted after the attempt, whether the decode succeeded,
			// failed silently in the catch, or the file did not exist. The row's tnpath still
			// names the deleted file.
			tnFile.delete();
			
		}
		else
		{
			// servicePrepared is set to true before the request and back to false after the wait.
			// This happens only when the context is a MainActivity.
			if(context != null && context instanceof MainActivity)
			{
				((MainActivity)context).servicePrepared = true;
			}
			// wait() requires holding task's monitor. The code that finishes the thumbnail must
			// call notify on this same task object, otherwise this thread stays blocked.
			synchronized (task)
			{
				if(context != null && context instanceof MainActivity)
				{
					
					boolean result = false;
					File recording = new File(filepath);
					// A request is queued only when the recording file exists. If queueThumbnail
					// returns false, nothing waits and bitmap stays null.
					if(recording.exists())
					{
						result = ((MainActivity) context).queueThumbnail(filepath, task);
					}
					if(result)
					{
						try
						{
							// wait() releases task's monitor while blocked. If the thread is
							// interrupted, the interruption is only logged and the reply map is
							// read anyway.
							task.wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						try
						{
							// The reply is keyed by filepath. thumbnail carries the Base64-encoded
							// image and duration carries the duration.
							HashMap pendingTns = PlayerDataContainer.getInstance(context).pendingThumbnails;
							// pendingThumbnails is a plain public HashMap. It is filled elsewhere
							// and read here on the waiting thread.
							if(pendingTns != null)
							{
								ProgramInfo pi = (ProgramInfo)pendingTns.get(filepath);
								if(pi != null && pi.thumbnail != null)
								{
									// Bad Base64 text or an undecodable image ends up in the catch
									// below, which leaves bitmap null and duration at its database
									// value.
									byte[] bitmapdata = Base64.decode(pi.thumbnail, Base64.DEFAULT);
									bitmap = BitmapFactory.decodeByteArray(bitmapdata , 0, bitmapdata.length);
									duration = pi.duration;
								}
								// The entry is removed once it has been looked at, even when it
								// has no image, so a later call sends a fresh request.
								if(pi != null)
									pendingTns.remove(filepath);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}
					((MainActivity)context).servicePrepared = false;
				}
				
			}
			
		}
		
		// The fallback image is used only when nothing was decoded and the missing flag was raised
		// during this call.
		if(bitmap == null && thumbnailMissing)
		{
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_thumbnail);
		}
		ThumbnailInfo info = new ThumbnailInfo();
		// resizeBitmap returns null for a null bitmap. It also recycles the decoded bitmap when it
		// produces a scaled copy, so only info.bitmap should be used afterwards.
		reBitmap = PlayerDataContainer.resizeBitmap(bitmap, sizeRatio);
		info.bitmap = reBitmap;
		info.duration = duration;
		return info;
	}
	// The first path that contains the file wins.
	private static final String searchPaths[] =
		{"/extsd/", "/sdcard/", "/data/mymedia/", "/mnt/ext_sdcard/"};
	
	/**
	 * Compared with ConfigLoader.getTunerName() to decide whether the host-version checks in
	 * refreshScanRegions, updateScanRegion and checkSianoVersion apply.
	 */
	public static String tunerName = "SianoLite Tuner";
    /**
     * Marker looked for in the host version text. checkSianoVersion reads the version number that
     * follows it, up to the next space.
     */
    private static String hostVersionPrefix = "SMS Lite Host Library Version: ";
	/**
	 * Returns the external storage directory when it is mounted, otherwise "/". Callers append "/"
	 * + name, so the unmounted case yields paths such as "//CTV/".
	 */
	public static String getStoragePath()
	{
		String strPath;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File sdDir = Environment.getExternalStorageDirectory();
			strPath = (sdDir.getAbsolutePath());
		}
		else
		{
			strPath = "/";
		}
		return strPath;
	}
	
	public static String findInSearchPaths(String filePath)
	{
                // If filePath doesn't specify absolute path
                // scan for the file. Finding the first match. 
		boolean flag = false;
		String path = new String();
		// Each prefix is joined to filePath exactly as written, and the first candidate that is a
		// regular file is returned. If a File check throws, the loop stops and the method returns
		// null.
		for(int i = 0; i < searchPaths.length; i++)
		{
			path = searchPaths[i] + filePath;
			try
			{
				File f = new File(path);
				if(f.isFile() && f.exists())
				{
					flag = true;
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println(e);
				break;
			}
		}
		return (flag ? path : null);
	}
	
	/**
	 * The context from the first construction. It is kept for the life of the instance and used by
	 * getVolumePaths, scanRecordFiles, getTvCacheDir and ensureChannelDbHelper.
	 */
	private Context context = null;

	// All spare area here.
	private int spareIntA = 0;
	private int spareIntB = 0;
	private int spareIntC = 1;
	private ArrayList spareList1 = null;
	private ArrayList spareList2 = null;
	private ArrayList spareList3 = null;
	private ArrayList spareList4 = null;
	private ArrayList spareList5 = null;
	private ArrayList spareList6 = null;
	private ArrayList spareList7 = null;
	private int spareIntD = 0;
	
	private final Object lock = new Object();
		
	
	/**
	 * Rebuilt by refreshScanRegions. getCurrentRegion, setScanRegion and updateScanRegion all use
	 * it directly, so it must be built before they run; the constructor does this.
	 */
	private ArrayList scanRegions = null; //the filtered scan regions.
	
	/**
	 * Splits param on ';' and returns the text after the first "name=" found in any segment, up to
	 * the end of that segment. Matching uses indexOf, so a longer key ending in the name also
	 * matches: for "a=1;pid=3;id=5" with name "id", the result is "3". The method returns null
	 * when either argument is null or nothing matches.
	 */
	public static String getParamValue(String param, String name)
	{
		if (param == null || name == null)
		{
			return null;
		}
		
		int idx;
		String ret = null;
		String target = name + '=';
		
		String params[] = param.split(";");
		for (int i = 0; i < params.length; i++)
		{
			if ((idx = params[i].indexOf(target)) >= 0)
			{
				ret = params[i].substring(idx + target.length());
				break;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Applies the same first-match rule as getParamValue to an array that is already split. It
	 * returns null for an empty array or a null name.
	 */
	public static String findParamInArray(String []params, String name)
	{
		if (params.length == 0 || name == null)
		{
			return null;
		}
		
		int idx;
		String ret = null;
		String target = name + '=';
		
		for (int i = 0; i < params.length; i++)
		{
			if ((idx = params[i].indexOf(target)) >= 0)
			{
				ret = params[i].substring(idx + target.length());
				break;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Master list of scannable regions. Several countries have separate /DVBT and /DVBT2 entries
	 * that share a countryId, and refreshScanRegions filters entries by their standard field
	 * (values 0 to 3) and may drop the DVB-T half of such a pair. Entries are matched by their
	 * exact name both against the config country list and against the name saved by setScanRegion,
	 * so renaming an entry breaks stored choices.
	 */
	private static final ArrayList countryRegions = new ArrayList<ServiceEntry>(
			Arrays.asList(
					new ServiceEntry("The United Arab Emirates/DVBT", 971, -1, R.string.str_uae, R.drawable.country_ae, 0, "ae", R.drawable.sd_dvb_t),
					new ServiceEntry("The United Arab Emirates/DVBT2", 971, -1, R.string.str_uae, R.drawable.country_ae, 3, "ae", R.drawable.sd_dvb_t2),
					new ServiceEntry("Argentina", 54, -1, R.string.str_argentina, R.drawable.country_ar, 1, "ar", R.drawable.sd_isdb_t),
					new ServiceEntry("Austria/DVBT", 43, -1, R.string.str_austria, R.drawable.country_at, 0, "at", R.drawable.sd_dvb_t),
					new ServiceEntry("Austria/DVBT2", 43, -1, R.string.str_austria, R.drawable.country_at, 3, "at", R.drawable.sd_dvb_t2),
					new ServiceEntry("Australia/DVBT", 61, -1, R.string.str_australia, R.drawable.country_au, 0, "au", R.drawable.sd_dvb_t),
					new ServiceEntry("Australia/DVBT2", 61, -1, R.string.str_australia, R.drawable.country_au, 3, "au", R.drawable.sd_dvb_t2),
					new ServiceEntry("Azerbaijan", 994, -1, R.string.str_azerbaijan, R.drawable.country_az, 3, "az", R.drawable.sd_dvb_t2),
					new ServiceEntry("Belgium/DVBT", 32, -1, R.string.str_belgium, R.drawable.country_be, 0, "be", R.drawable.sd_dvb_t),
					new ServiceEntry("Belgium/DVBT2", 32, -1, R.string.str_belgium, R.drawable.country_be, 3, "be", R.drawable.sd_dvb_t2),
					new ServiceEntry("Bulgaria", 359, -1, R.string.str_bulgaria, R.drawable.country_bg, 0, "bg", R.drawable.sd_dvb_t),
					new ServiceEntry("Brunei Darussalam", 673, -1, R.string.str_brunei, R.drawable.country_bn, 3, "bn", R.drawable.sd_dvb_t2),
					new ServiceEntry("Brazil", 55, -1, R.string.str_brazil, R.drawable.country_bz, 1, "br", R.drawable.sd_isdb_t),
					new ServiceEntry("Belarus", 375, -1, R.string.str_belarus, R.drawable.country_by, 3, "by", R.drawable.sd_dvb_t2),
					new ServiceEntry("Switzerland/DVBT", 41, -1, R.string.str_switzerland, R.drawable.country_ch, 0, "ch", R.drawable.sd_dvb_t),
					new ServiceEntry("Switzerland/DVBT2", 41, -1, R.string.str_switzerland, R.drawable.country_ch, 3, "ch", R.drawable.sd_dvb_t2),
					new ServiceEntry("Canada", 1, -1, R.string.str_canada, R.drawable.country_ca, 2, "ca", R.drawable.sd_atsc),
					new ServiceEntry("Congo", 242, -1, R.string.str_congo, R.drawable.country_cg, 3, "cg", R.drawable.sd_dvb_t2),
					new ServiceEntry("Cameroon", 237, -1, R.string.str_cameroon, R.drawable.country_cm, 3, "cm", R.drawable.sd_dvb_t2),
					new ServiceEntry("China/DVBT", 86, -1, R.string.str_china, R.drawable.country_cn, 0, "cn", R.drawable.sd_dvb_t),
					new ServiceEntry("Colombia", 57, -1, R.string.str_colombia, R.drawable.country_co, 0, "co", R.drawable.sd_dvb_t),
					new ServiceEntry("Republic of Cuba", 53, -1, R.string.str_cuba, R.drawable.country_cu, 0, "cu", R.drawable.sd_dvb_t),
					new ServiceEntry("Cyprus", 357, -1, R.string.str_cyprus, R.drawable.country_cy, 0, "cy", R.drawable.sd_dvb_t),
					new ServiceEntry("Czech Republic/DVBT", 420, -1, R.string.str_czechrepublic, R.drawable.country_cz, 0, "cz", R.drawable.sd_dvb_t),
					new ServiceEntry("Czech Republic/DVBT2", 420, -1, R.string.str_czechrepublic, R.drawable.country_cz, 3, "cz", R.drawable.sd_dvb_t2),
					new ServiceEntry("Germany/DVBT", 49, -1, R.string.str_germany, R.drawable.country_de, 0, "de", R.drawable.sd_dvb_t),
					new ServiceEntry("Germany/DVBT2", 49, -1, R.string.str_germany, R.drawable.country_de, 3, "de", R.drawable.sd_dvb_t2),
					new ServiceEntry("Denmark/DVBT", 45, -1, R.string.str_denmark, R.drawable.country_dk, 0, "dk", R.drawable.sd_dvb_t),
					new ServiceEntry("Denmark/DVBT2", 45, -1, R.string.str_denmark, R.drawable.country_dk, 3, "dk", R.drawable.sd_dvb_t2),
					new ServiceEntry("Estonia", 372, -1, R.string.str_estonia, R.drawable.country_ee, 3, "ee", R.drawable.sd_dvb_t2),
					new ServiceEntry("Egypt/DVBT2", 20, -1, R.string.str_egypt_dvbt2, R.drawable.country_eg, 3, "eg", R.drawable.sd_dvb_t2),
					new ServiceEntry("Spain/DVBT", 34, -1, R.string.str_spain, R.drawable.country_es, 0, "es", R.drawable.sd_dvb_t),
					new ServiceEntry("Spain/DVBT2", 34, -1, R.string.str_spain, R.drawable.country_es, 3, "es", R.drawable.sd_dvb_t2),
					new ServiceEntry("Finland/DVBT", 358, -1, R.string.str_finland, R.drawable.country_fi, 0, "fi", R.drawable.sd_dvb_t),
					new ServiceEntry("Finland/DVBT2", 358, -1, R.string.str_finland, R.drawable.country_fi, 3, "fi", R.drawable.sd_dvb_t2),
					new ServiceEntry("France/DVBT", 33, -1, R.string.str_france, R.drawable.country_fr, 0, "fr", R.drawable.sd_dvb_t),
					new ServiceEntry("France/DVBT2", 33, -1, R.string.str_france, R.drawable.country_fr, 3, "fr", R.drawable.sd_dvb_t2),
					new ServiceEntry("Gabon", 241, -1, R.string.str_gabon, R.drawable.country_ga, 3, "ga", R.drawable.sd_dvb_t2),
					new ServiceEntry("United Kingdom/DVBT", 44, -1, R.string.str_unitedkingdom, R.drawable.country_gb, 0, "gb", R.drawable.sd_dvb_t),
					new ServiceEntry("United Kingdom/DVBT2", 44, -1, R.string.str_unitedkingdom, R.drawable.country_gb, 3, "gb", R.drawable.sd_dvb_t2),
					new ServiceEntry("Ghana", 233, -1, R.string.str_ghana, R.drawable.country_gh, 3, "gh", R.drawable.sd_dvb_t2),
					new ServiceEntry("Greece/DVBT", 30, -1, R.string.str_greece, R.drawable.country_gr, 0, "gr", R.drawable.sd_dvb_t),
					new ServiceEntry("Greece/DVBT2", 30, -1, R.string.str_greece, R.drawable.country_gr, 3, "gr", R.drawable.sd_dvb_t2),
					new ServiceEntry("Croatia", 385, -1, R.string.str_croatia, R.drawable.country_hr, 0, "hr", R.drawable.sd_dvb_t),
					new ServiceEntry("Hungary", 36, -1, R.string.str_hungary, R.drawable.country_hu, 0, "hu", R.drawable.sd_dvb_t),
					new ServiceEntry("Israel", 972, -1, R.string.str_israel, R.drawable.country_il, 0, "il", R.drawable.sd_dvb_t),
					new ServiceEntry("Indonesia", 62, -1, R.string.str_indonesia, R.drawable.country_id, 0, "id", R.drawable.sd_dvb_t),
					new ServiceEntry("India", 91, -1, R.string.str_india, R.drawable.country_in, 0, "in", R.drawable.sd_dvb_t),
					new ServiceEntry("Iraq/DVBT2", 964, -1, R.string.str_iraq_dvbt2, R.drawable.country_iq, 3, "iq", R.drawable.sd_dvb_t2),
					new ServiceEntry("Iran/DVBT2", 98, -1, R.string.str_iran_dvbt2, R.drawable.country_ir, 3, "ir", R.drawable.sd_dvb_t2),
					new ServiceEntry("Iceland", 354, -1, R.string.str_iceland, R.drawable.country_is, 0, "is", R.drawable.sd_dvb_t),
					new ServiceEntry("Italy/DVBT", 39, -1, R.string.str_italy, R.drawable.country_it, 0, "it", R.drawable.sd_dvb_t),
					new ServiceEntry("Italy/DVBT2", 39, -1, R.string.str_italy, R.drawable.country_it, 3, "it", R.drawable.sd_dvb_t2),
					new ServiceEntry("Japan", 81, -1, R.string.str_japan, R.drawable.country_jp, 1, "jp", R.drawable.sd_isdb_t),
					new ServiceEntry("Kenya/DVBT", 254, -1, R.string.str_kenya, R.drawable.country_ke, 0, "ke", R.drawable.sd_dvb_t),
					new ServiceEntry("Kenya/DVBT2", 254, -1, R.string.str_kenya, R.drawable.country_ke, 3, "ke", R.drawable.sd_dvb_t2),
					new ServiceEntry("Kuwait", 965, -1, R.string.str_kuwait, R.drawable.country_kw, 3, "kw", R.drawable.sd_dvb_t2),
					new ServiceEntry("Kazakhstan", 7, -1, R.string.str_kazakhstan, R.drawable.country_kz, 3, "kz", R.drawable.sd_dvb_t2),
					new ServiceEntry("Luxembourg", 352, -1, R.string.str_luxembourg, R.drawable.country_lu, 0, "lu", R.drawable.sd_dvb_t),
					new ServiceEntry("Libya/DVBT2", 218, -1, R.string.str_libya_dvbt2, R.drawable.country_ly, 3, "ly", R.drawable.sd_dvb_t2),
					new ServiceEntry("Morocco/DVBT", 212, -1, R.string.str_morocco_dvbt, R.drawable.country_ma, 0, "ma", R.drawable.sd_dvb_t),
					new ServiceEntry("Morocco/DVBT2", 212, -1, R.string.str_morocco_dvbt2, R.drawable.country_ma, 3, "ma", R.drawable.sd_dvb_t2),
					new ServiceEntry("Myanmar/DVBT", 95, -1, R.string.str_myanmar_dvbt, R.drawable.country_mm, 0, "mm", R.drawable.sd_dvb_t),
					new ServiceEntry("Myanmar/DVBT2", 95, -1, R.string.str_myanmar_dvbt2, R.drawable.country_mm, 3, "mm", R.drawable.sd_dvb_t2),
					new ServiceEntry("Malta", 356, -1, R.string.str_malta, R.drawable.country_mt, 0, "mt", R.drawable.sd_dvb_t),
					new ServiceEntry("Mauritius", 230, -1, R.string.str_mauritius, R.drawable.country_mu, 3, "mu", R.drawable.sd_dvb_t),
					new ServiceEntry("Mexico", 1, -1, R.string.str_mexico, R.drawable.country_mx, 2, "mx", R.drawable.sd_atsc),
					new ServiceEntry("Malaysia/DVBT", 60, -1, R.string.str_malaysia_dvbt, R.drawable.country_my, 0, "my", R.drawable.sd_dvb_t),
					new ServiceEntry("Malaysia/DVBT2", 60, -1, R.string.str_malaysia_dvbt2, R.drawable.country_my, 3, "my", R.drawable.sd_dvb_t2),
					new ServiceEntry("Namibia", 264, -1, R.string.str_namibia, R.drawable.country_na, 3, "na", R.drawable.sd_dvb_t2),
					new ServiceEntry("Netherlands", 31, -1, R.string.str_netherlands, R.drawable.country_nl, 0, "nl", R.drawable.sd_dvb_t),
					new ServiceEntry("Nigeria/DVBT", 234, -1, R.string.str_nigeria_dvbt, R.drawable.country_ng, 0, "ng", R.drawable.sd_dvb_t),
					new ServiceEntry("Nigeria/DVBT2", 234, -1, R.string.str_nigeria_dvbt2, R.drawable.country_ng, 3, "ng", R.drawable.sd_dvb_t2),
					new ServiceEntry("Norway", 47, -1, R.string.str_norway, R.drawable.country_no, 0, "no", R.drawable.sd_dvb_t),
					new ServiceEntry("New Zealand/DVBT", 64, -1, R.string.str_newzealand, R.drawable.country_nz, 0, "nz", R.drawable.sd_dvb_t),
					new ServiceEntry("New Zealand/DVBT2", 64, -1, R.string.str_newzealand, R.drawable.country_nz, 3, "nz", R.drawable.sd_dvb_t2),
					new ServiceEntry("Oman", 968, -1, R.string.str_oman, R.drawable.country_om, 3, "om", R.drawable.sd_dvb_t2),
					new ServiceEntry("Peru", 51, -1, R.string.str_peru, R.drawable.country_pe, 1, "pe", R.drawable.sd_isdb_t),
					new ServiceEntry("Philippines", 63, -1, R.string.str_philippines, R.drawable.country_ph, 1, "ph", R.drawable.sd_isdb_t),
					new ServiceEntry("Poland/DVBT", 48, -1, R.string.str_poland, R.drawable.country_pl, 0, "pl", R.drawable.sd_dvb_t),
					new ServiceEntry("Poland/DVBT2", 48, -1, R.string.str_poland, R.drawable.country_pl, 3, "pl", R.drawable.sd_dvb_t2),
					new ServiceEntry("Portugal", 351, -1, R.string.str_portugal, R.drawable.country_pt, 0, "pt", R.drawable.sd_dvb_t),
					new ServiceEntry("Paraguay", 595, -1, R.string.str_paraguay, R.drawable.country_py, 1, "py", R.drawable.sd_isdb_t),
					new ServiceEntry("Qatar", 974, -1, R.string.str_qatar, R.drawable.country_qa, 3, "qa", R.drawable.sd_dvb_t2),
					new ServiceEntry("Romania", 40, -1, R.string.str_romania, R.drawable.country_ro, 0, "ro", R.drawable.sd_dvb_t),
					new ServiceEntry("Russia/DVBT", 7, -1, R.string.str_russia_dvbt, R.drawable.country_ru, 0, "ru", R.drawable.sd_dvb_t),
					new ServiceEntry("Russia/DVBT2", 7, -1, R.string.str_russia_dvbt2, R.drawable.country_ru, 3, "ru", R.drawable.sd_dvb_t2),
					new ServiceEntry("Saudi Arabia/DVBT", 966, -1, R.string.str_saudiarabia_dvbt, R.drawable.country_sa, 0, "sa", R.drawable.sd_dvb_t),
					new ServiceEntry("Saudi Arabia/DVBT2", 966, -1, R.string.str_saudiarabia_dvbt2, R.drawable.country_sa, 3, "sa", R.drawable.sd_dvb_t2),
					new ServiceEntry("Sweden", 46, -1, R.string.str_sweden, R.drawable.country_se, 0, "se", R.drawable.sd_dvb_t),
					new ServiceEntry("Singapore", 65, -1, R.string.str_singapore, R.drawable.country_sg, 3, "sg", R.drawable.sd_dvb_t2),
					new ServiceEntry("Slovenia/DVBT", 386, -1, R.string.str_slovenia, R.drawable.country_si, 0, "si", R.drawable.sd_dvb_t),
					new ServiceEntry("Slovenia/DVBT2", 386, -1, R.string.str_slovenia, R.drawable.country_si, 3, "si", R.drawable.sd_dvb_t2),
					new ServiceEntry("Chad", 235, -1, R.string.str_chad, R.drawable.country_td, 3, "td", R.drawable.sd_dvb_t2),
					new ServiceEntry("Thailand/DVBT", 66, -1, R.string.str_thailand, R.drawable.country_th, 0, "th", R.drawable.sd_dvb_t),
					new ServiceEntry("Thailand/DVBT2", 66, -1, R.string.str_thailand, R.drawable.country_th, 3, "th", R.drawable.sd_dvb_t2),
					new ServiceEntry("Slovakia", 421, -1, R.string.str_slovakia, R.drawable.country_sk, 0, "sk", R.drawable.sd_dvb_t),
					new ServiceEntry("Tunisia/DVBT2", 216, -1, R.string.str_tunisia_dvbt2, R.drawable.country_tn, 3, "tn", R.drawable.sd_dvb_t2),
					new ServiceEntry("Turkey/DVBT", 90, -1, R.string.str_turkey_dvbt, R.drawable.country_tr, 0, "tr", R.drawable.sd_dvb_t),
					new ServiceEntry("Turkey/DVBT2", 90, -1, R.string.str_turkey_dvbt2, R.drawable.country_tr, 3, "tr", R.drawable.sd_dvb_t2),
					new ServiceEntry("Taiwan", 886, -1, R.string.str_taiwan, R.drawable.country_tw, 0, "tw", R.drawable.sd_dvb_t),
					new ServiceEntry("Tanzania", 255, -1, R.string.str_tanzania, R.drawable.country_tz, 3, "tz", R.drawable.sd_dvb_t2),
					new ServiceEntry("Ukraine/DVBT", 380, -1, R.string.str_ukraine, R.drawable.country_ua, 0, "ua", R.drawable.sd_dvb_t),
					new ServiceEntry("Ukraine/DVBT2", 380, -1, R.string.str_ukraine, R.drawable.country_ua, 3, "ua", R.drawable.sd_dvb_t2),
					new ServiceEntry("Uganda", 256, -1, R.string.str_uganda, R.drawable.country_ug, 3, "ug", R.drawable.sd_dvb_t2),
					new ServiceEntry("United States", 1, -1, R.string.str_unitedstates, R.drawable.country_us, 2, "us", R.drawable.sd_atsc),
					new ServiceEntry("Venezuela", 58, -1, R.string.str_venezuela, R.drawable.country_ve, 1, "ve", R.drawable.sd_isdb_t),
					new ServiceEntry("Vietnam", 84, -1, R.string.str_vietnam_dvbt2, R.drawable.country_vn, 3, "vn", R.drawable.sd_dvb_t2),
					new ServiceEntry("Yemen", 967, -1, R.string.str_yemen, R.drawable.country_ye, 3, "ye", R.drawable.sd_dvb_t2)
			)
			);


    private ArrayList auxRegions = new ArrayList<ServiceEntry>();
	
	/**
	 * Makes updateScanRegion act only on its first call with a non-empty version string.
	 */
	private boolean regionScanStarted = false;
    /**
     * Result of checkSianoVersion. It is set in the constructor, in refreshScanRegions and in
     * updateScanRegion.
     */
    private boolean useNewSianoApi = false;

	/**
	 * Emptied by setChannelRefresh(true).
	 */
	private ArrayList refreshList = new ArrayList<String>();
	
	/**
	 * tvCacheDir stays null until getTvCacheDir resolves it. The other folder fields use "" to
	 * mean "not yet computed"; getRecordDir and getThumbnailCacheDir fill them once and then keep
	 * them.
	 */
	private String tvCacheDir = null;
	private String tvCenterDir = new String("");
	private String recordDir = new String("");
    private String pendingDir = new String("");
	private String thumbnailCacheDir = new String("");
	

	/**
	 * Keyed by recording path, with ProgramInfo values holding a Base64 thumbnail and a duration.
	 * loadThumbnail reads and removes entries after it is woken.
	 */
	public HashMap pendingThumbnails = new HashMap();
	/**
	 * Filled once by initFrequencyMap and read by getChannelLabel.
	 */
	private SparseArray freqChannelMap = new SparseArray();

	/**
	 * Shared record database handle. openRecordDatabase caches it here and closeDatabase closes it
	 * and clears it.
	 */
	public static SQLiteDatabase recordDatabase = null;
	public  static boolean databaseOpened = false;
    /**
     * Each row holds a name followed by start, end and step values as strings. getTunerFrequencies
     * parses columns 1 to 3 of row tunerIndex.
     */
    private String[][] tunerTable = {{"ISDBT", "473143", "803143", "6000"},
                                       {"Taiwan", "533000", "599000", "6000"}, // Taiwan
                                        {"DVBT", "474000", "858000", "8000"}};
    private int tunerIndex = 0;
    private Random random = new Random();

	/**
	 * The session name passed to CiplContainer when the session is set up in initCipl.
	 */
	private final String sessionName = "sessionA";
	private CiplContainer ciplContainer;
	private Cipl ciplManager;
	private CiplSession ciplSession;	
	private ChannelDatabaseHelper channelDbHelper;
	/**
	 * A single reused list: loadRegions clears it and returns it, so a later call also empties the
	 * list an earlier caller is holding.
	 */
	private ArrayList regionsByCountry = null;
    private boolean channelRefresh = true;
	/**
	 * Stays null until the first listing. scanRecordFiles replaces it with a new list each time it
	 * runs.
	 */
	private ArrayList recordFiles = null;
    /**
     * Cached channel list. Its positions are what getChannelUrl, findChannelPosition and
     * findChannelIndex work with.
     */
    private ArrayList channelList = null;
	private String channelTableName = null;
    /**
     * Taken from the session's "cservice" value at the end of each loadChannelsFromDb.
     */
    private int currentChannel = -1;
    /**
     * Static list of ThumbnailInfo searched linearly by path, ignoring case. Entries leave it only
     * through deleteRecord.
     */
    private static ArrayList thumbnailCache = new ArrayList();
	
	/**
	 * The table name is fixed the first time it is needed, as "channel_list".
	 */
	private String getChannelTableName()
	{
		if(channelTableName == null)
			channelTableName = "channel_list";
		return channelTableName;
	}
	
	/**
	 * The helper is created on first use with the stored context, so the constructor must have set
	 * context before any channel table call.
	 */
	private void ensureChannelDbHelper()
	{
		if(channelDbHelper == null)
		{
			channelDbHelper = new ChannelDatabaseHelper(context);
		}
	}
		
	/**
	 * Inserts one channel row with bound arguments. Each call opens and closes the writable
	 * database, so rebuilding a list of n channels opens it n times.
	 */
	public void addChannelToDb(String name , int id , String constInfo , String frequency, String lcn)
	{
		String sql = "insert into " + getChannelTableName() + " (channel_name,id,channel_const_info,channel_hz,channel_lcn)values (?,?,?,?,?)";
		Log.i("CIMediaPlayerDataContainer", "addCh2Db:" + sql + "(" + name + ", " + id + ", " + constInfo + ", " + frequency + ", " + lcn + ")");
		ensureChannelDbHelper();
		SQLiteDatabase db = channelDbHelper.getWritableDatabase();
		db.execSQL(sql, new Object[]{ name,id,constInfo,frequency, lcn });
		db.close();
		db = null;		
	}
	
	/**
	 * Deletes every row but keeps the table.
	 */
	public void clearChannelTable()
	{
		ensureChannelDbHelper();
		SQLiteDatabase db = channelDbHelper.getWritableDatabase();
		if(db != null)
		{
			db.delete(getChannelTableName(), null, null);
			db.close();
			db = null;
		}
	}
	
    /**
     * Collects the paths of rows whose file no longer exists and deletes those rows only after the
     * cursor is closed, so rows are not removed under a cursor that is still iterating them. Rows
     * with a null or empty filepath are kept.
     */
    public void removeMissingRecords(SQLiteDatabase db)
    {
        if(db == null)
            return;
        // If some videos have been removed manually,
        // we need to remove them from the database.
        Cursor c = db.rawQuery("SELECT * FROM pctv_record_list", null);
        if(c == null)
            return;
        if(c.moveToFirst())
        {
            int nCount = c.getCount();
            List vids = new ArrayList<String>();
            int nPathIndex = c.getColumnIndex("filepath");
            for (int i = 0; i < nCount; ++i)
            {
                // A position of -1 means the cursor is before the first row, so there is nothing
                // to read.
                if(c != null && c.getPosition() != -1)
                {
                    String filePath = c.getString(nPathIndex);
                    if(filePath != null && !filePath.equals("") && !(new File(filePath)).exists())
                    {
                        vids.add(filePath);
                    }
                }
                // Stopping at the last row keeps move(1) from going past the end of the cursor.
                if(c.isLast())
                    break;
                c.move(1);
            }
            if(c != null && !c.isClosed())
                c.close();
            // deleteRecord also removes the path from the in-memory thumbnail cache.
            for(int j = 0; j < vids.size(); ++j)
            {
                deleteRecord(db, (String)vids.get(j));
            }
        }
        else
            c.close();
    }
	
	/**
	 * Drops the cached list and reloads it through loadChannelsFromDb, which may also rebuild the
	 * channel table from the session.
	 */
	public ArrayList reloadChannels(int currentState)
	{
        if(channelList != null)
        {
            // clear() empties the old list object itself, so any caller still holding it sees it
            // become empty.
            channelList.clear();
            channelList = null;
        }
		channelList = loadChannelsFromDb();
		return channelList;
	}
	
	/**
	 * Uses the channel table when its row count equals the service count from the session.
	 * Otherwise it empties the table, rebuilds the channel list from the session rows and inserts
	 * each row into the table. position is the row index in the session's service list.
	 */
	private ArrayList loadChannelsFromDb()
	{
		ArrayList chList = new ArrayList();
		
		ensureChannelDbHelper();
		SQLiteDatabase db = channelDbHelper.getReadableDatabase(); 
		Cursor c = db.rawQuery("select * from " + getChannelTableName(), null);
		// The table's row count is compared with the session's service count to decide whether the
		// table can be trusted.
		int nServiceCountInDb = c.getCount();
		// Service rows are read by column: 1 is the name, 4 the const string and 7 the lcn.
		CSplitBlob blob = ciplSession.show("service");
        int nChCnt = 0;
		if(blob != null)
		{
			nChCnt = blob.getNumberRows();
		}
		
		Log.i("CIMediaPlayerDataContainer", "nServiceCountInDb = " + nServiceCountInDb + ", nChCnt = " + nChCnt);
		
		boolean bNeedReset = false;
		if(nServiceCountInDb != nChCnt)
		{
			Log.d("CIMediaPlayerDataContainer", "database is broken, reset it");
			bNeedReset = true;
		}
		
		// With no session rows, nChCnt is 0, so a non-empty table counts as a mismatch. In that
		// case the method returns an empty list and leaves the table as it is, because the rebuild
		// runs only when blob is not null.
		if(nServiceCountInDb == 0 || bNeedReset)
		{
			if(blob != null)
			{
				int nCnt = 0;
				if(bNeedReset)
					clearChannelTable();
				
				String channelName;
				String title;
				
				nCnt = nChCnt;
				ChannelItem ch;
				String lcn;
				for(int index = 0; index < nCnt; index++)
				{
					ch = new ChannelItem();
					channelName = blob.getItem(index, 1);
					ch.name = channelName;

                    // channelId is the session row index. findChannelPosition and getServiceDetail
                    // rely on this.
                    ch.channelId = index;
					title = blob.getItem(index, 4);
					// Rows without a const string are neither stored nor listed. For example, 20
					// services with one empty row leave 19 table rows, so the next load sees a
					// mismatch and rebuilds again.
					if (title == null || title.isEmpty())
					{
						Log.i("CIMediaPlayerDataContainer", "chLstConstStr is NULL, " + blob.getRow(index));
						continue;
					}
					
					
					// The frequency is the third '/'-separated field: for a const string "x/y/z"
					// it is "z". A string with fewer than three fields throws, and the exception
					// leaves this method.
					String []splitTitle = title.split("/");
					
					ch.constInfo = title;
					ch.frequency = splitTitle[2];
					lcn = blob.getItem(index, 7);
					ch.lcn = lcn;
					
					Log.i("CIMediaPlayerDataContainer", "lcn is " + lcn);
					
					addChannelToDb(channelName, index, ch.constInfo, ch.frequency, lcn);
					
					chList.add(ch);
				}
			}		
		}
		else
		{
			// Columns are read by position 0 to 4, assuming the table lists them in the same order
			// addChannelToDb inserts them: name, id, const info, frequency, lcn.
			while(c.moveToNext())
			{
				String channelName;
				String frequency;
				String title;
				Log.d("CIMediaPlayerDataContainer", "==============================>"+c.getString(0));
				Log.d("CIMediaPlayerDataContainer", "==============================>"+c.getString(1));
				ChannelItem oneChannel = new ChannelItem();
				channelName = c.getString(0);
				oneChannel.name = channelName;
                oneChannel.channelId = c.getInt(1);
				title = c.getString(2);
				oneChannel.constInfo = title;
				frequency = c.getString(3);
				oneChannel.frequency = frequency;
				String lcn = c.getString(4);
				oneChannel.lcn = lcn;
				chList.add(oneChannel);
			}		
		}
        // The current channel is refreshed from the session on every load, whichever branch ran.
        currentChannel = ciplSession.getValue("cservice");
		c.close();
		db.close();
		db = null;
		return chList;
	}

	/**
	 * Maps each session const string to its row index, then gives every list item whose constInfo
	 * matches that index as its channelId. Items with no match keep their old id. If two rows
	 * share a const string, the later row's index wins because put overwrites.
	 */
	public void updateChannelIndexes(ArrayList channelList)
	{
		if(channelList == null || channelList.size() <= 0)
			return;
		HashMap constChannels = new HashMap<String, Integer>();
		CSplitBlob blob = ciplSession.show("service");
		if(blob != null)
		{
			int count = blob.getNumberRows();
			Log.i("CIMediaPlayerDataContainer", "service count is " + count);
			String title;
			for (int index = 0; index < count; index++)
			{
				try
				{
					title = blob.getItem(index, 4);
					if (title == null || title.isEmpty())
					{
						Log.i("CIMediaPlayerDataContainer", "chLstConstStr is NULL, " + blob.getRow(index));
						continue;
					}

					title.split("/");
					constChannels.put(title, index);
				}
				catch(Exception ex)
				{
					
				}
			}
		}
		int chCount = channelList.size();
		ChannelItem pi;
		for(int i = 0; i < chCount; i++)
		{
			try
			{
				pi = (ChannelItem) channelList.get(i);

                Integer index = (Integer)constChannels.get(pi.constInfo);
				if(index != null && index >= 0)
				{
                    pi.channelId = index;
                }
            }
            catch(Exception ex)
            {
                
            }
        }
    }


	
	/**
	 * After this, the next openRecordDatabase opens the file again and prunes missing recordings
	 * again.
	 */
	public static void closeDatabase()
	{
		if(recordDatabase != null)
		{
			recordDatabase.close();
			recordDatabase = null;
		}
	}

    /**
     * Logs the focus and selection state of a view by its resource entry name. Views without an id
     * are logged by their toString instead.
     */
    public static void logViewState(View v)
    {
        if(v == null)
        {
            Log.i("CIMediaPlayerDataContainer", "view is null");
            return;
        }

        int id = v.getId();
        if(id == -1)
        {
            Log.i("CIMediaPlayerDataContainer", "view id is not set, v: " + v);
            return;
        }

        Log.i("CIMediaPlayerDataContainer", String.format("[%s] --- isFocusable: %b, isFocused: %b, isSelected: %b, isActivated: %b",
                v.getResources().getResourceEntryName(id), v.isFocusable(), v.isFocused(), v.isSelected(), v.isActivated()));
    }

    /**
     * Returns the cached handle, or opens or creates "rec_tn.db" under the cache root when that
     * folder is writable. If the folder is not writable, the method returns null and
     * recordDatabase stays null, so the next call tries again.
     */
    public SQLiteDatabase openRecordDatabase()
	{
		SQLiteDatabase db = null;
		if(recordDatabase != null)
		{
			db = recordDatabase;
		}
		else
		{
			// open or create db.
			final String dbFilePath = getCacheRoot() + "rec_tn.db";
			if(new File(getCacheRoot()).canWrite())
			{
				db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
				// create table if needed.
				String sqlCreateTable = "CREATE TABLE IF NOT EXISTS pctv_record_list (filepath TEXT PRIMARY KEY, description TEXT NOT NULL, duration TEXT NOT NULL, tnpath TEXT NOT NULL, tnratio FLOAT NOT NULL, tnblob BLOB)";
				db.execSQL(sqlCreateTable);
				// LIMIT 0 reads the column names without fetching rows. If the table has no
				// description column, one is added with an empty default, which satisfies the NOT
				// NULL rule for existing rows.
				Cursor allData = db.rawQuery("SELECT * FROM pctv_record_list LIMIT 0", null);

				if(allData == null || allData.getColumnIndex("description") == -1)
				{
					db.execSQL("ALTER TABLE pctv_record_list ADD COLUMN description TEXT NOT NULL DEFAULT \"\";");
				}
				if(allData != null && !allData.isClosed())
				{
					allData.close();
				}

                // Missing recordings are pruned before the handle is shared, so every user of
                // recordDatabase sees the pruned table.
                removeMissingRecords(db);
                recordDatabase = db;
    		}
		}
		return db;
	}

	
	/**
	 * Field mapping: filePath is the primary key, duration is the duration and thumbnail
	 * is the thumbnail path. A duplicate path or a null in a NOT NULL column makes this return
	 * false.
	 */
	public static boolean insertRecord(SQLiteDatabase db, ProgramInfo pi, float ratio)
	{
		// return false when exception occurred.
		boolean result = true;
		try
		{
			String sqlInsertRecord = "insert into pctv_record_list(filepath, description, duration, tnpath, tnratio) values(?,?,?,?,?)"; 
			// ratio is stored as tnratio, which loadThumbnail later passes to resizeBitmap as the
			// thumbnail's aspect ratio.
			db.execSQL(sqlInsertRecord, new Object[] { pi.filePath, pi.description, pi.duration, pi.thumbnail, ratio });
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}

    /**
     * Deletes the row and the cached ThumbnailInfo for filepath; no files on disk are touched. The
     * result is true even when no row matched, and false only when an exception occurred.
     */
    public static boolean deleteRecord(SQLiteDatabase db, String filepath)
    {
        boolean result = true;
        try
        {
            db.delete("pctv_record_list", "filepath = ?", new String[]{filepath});
            removeCachedThumbnail(filepath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

	/**
	 * Works depth first, deleting files before the directory that holds them so the directory is
	 * empty when it is deleted. Delete failures are ignored, and a path that does not exist is
	 * left alone.
	 */
	public static void deleteRecursively(File path)
	{
        if(path.isFile()) {
            path.delete();
        } else if(path.isDirectory()) {
            // path represents a directory
            File[] files = path.listFiles();
            if (files == null || files.length == 0) {
                path.delete();
            } else {
                for (int i = 0; i < files.length; i++)
                    deleteRecursively(files[i]);

                path.delete();
            }
        }
	}
	
	/**
	 * Returns true when a row exists for filepath. Any exception gives false.
	 */
	public static boolean hasRecord(SQLiteDatabase db, String filepath)
	{
		boolean result = false;
		try
		{
			Cursor c = db.rawQuery("select * from pctv_record_list where filepath=?", new String[] { filepath });
			if(c != null)
			{
				if(c.getCount() > 0)
				{
					result = true;
				}
			}
			c.close();
		}
		catch (Exception e)
		{
		}
		return result;
	}

    public static void setThumbnailMissing(boolean missing)
    {
        thumbnailMissing = missing;
    }

	/**
	 * Returns true only when a row exists and its tnblob is not null. Any exception gives false.
	 */
	public static boolean hasThumbnailBlob(SQLiteDatabase db, String filepath)
	{
		boolean result = false;
		try
		{
			Cursor c = db.rawQuery("select tnblob from pctv_record_list where filepath=?", new String[] { filepath });
			if(c != null)
			{
				if(c.getCount() > 0 && c.getColumnCount() > 0)
				{
					c.moveToFirst();
					int index = c.getColumnIndexOrThrow("tnblob");
					if (index >= 0)
						if(c.isNull(index))
							result = false;
						else
							result = true;
				}
				c.close();
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}

	public static boolean saveThumbnailBlob(SQLiteDatabase db, String filepath, String duration, Bitmap bitmap)
	{
		// return false when there is no bitmap or an exception occurred.
		boolean result = false;
		if(bitmap != null)
		{
			result = true;
			ByteArrayOutputStream blob = null; 
			try 
			{
				blob = new ByteArrayOutputStream();
				// For PNG, the quality value is ignored because the format is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, blob);
				ContentValues values = new ContentValues();
				values.put("tnblob", blob.toByteArray());
				values.put("duration", duration);
				// This only updates an existing row. When no row matches, nothing is written, yet
				// the method still returns true.
				db.update("pctv_record_list", values, "filepath = ?",
						new String[] { filepath });
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = false;
			}
			finally
			{
				if(blob != null)
				{
					try 
					{
						blob.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}	
	
	/**
	 * Adds the entry unless one with the same path, ignoring case, is already cached, so the first
	 * entry for a path is kept. Returns false only when the cache list is null.
	 */
	private static boolean cacheThumbnail(ThumbnailInfo tnInfo)
	{
		if(thumbnailCache == null)
			return false;
		if(findCachedThumbnail(tnInfo.path) == null)
		   thumbnailCache.add(tnInfo);
		return true;
	}

	/**
	 * Removes the first cached entry whose path matches, ignoring case, and reports whether one
	 * was found.
	 */
	private static boolean removeCachedThumbnail(String filePath)
	{
		int count = 0;
		if(thumbnailCache == null || filePath == null)
			return false;
		count = thumbnailCache.size();
		boolean result = false;
		for(int i = 0; i < count; i++)
		{
			if(((ThumbnailInfo)thumbnailCache.get(i)).path.equalsIgnoreCase(filePath))
			{
				thumbnailCache.remove(i);
				result = true;
				break;
			}
		}
		return result;
	}

    /**
     * Linear search by path, ignoring case. Returns null when nothing matches or filePath is null.
     */
    private static ThumbnailInfo findCachedThumbnail(String filePath)
    {
        int count = 0;
        if(thumbnailCache == null || filePath == null)
            return null;
        count = thumbnailCache.size();
        ThumbnailInfo result = null;
        for(int i = 0; i < count; i++)
        {
            if(((ThumbnailInfo)thumbnailCache.get(i)).path.equalsIgnoreCase(filePath))
            {
                result = ((ThumbnailInfo)thumbnailCache.get(i));
                break;
            }
        }
        return result;
    }

	/**
	 * Checks the in-memory cache first, then the tnblob and duration columns. If a blob fails to
	 * decode, the row is deleted, but an info with a null bitmap is still built and cached, so
	 * later calls get that null bitmap from the cache without going back to the database. With no
	 * row or a null blob, the method returns null and caches nothing.
	 */
	public static ThumbnailInfo getThumbnail(SQLiteDatabase db, String filepath)
	{
		Bitmap tn = null;
		String duration = null;
        byte[] data = null;
		ThumbnailInfo result = null;
        result = findCachedThumbnail(filepath);
        if(result != null)
            return result;

		Cursor c = db.rawQuery("select duration, tnblob from pctv_record_list where filepath=?", new String[] { filepath });
		if (c != null)
		{
			if(c.getCount() > 0 && c.getColumnCount() > 0)
			{
				c.moveToFirst();
				int index = c.getColumnIndexOrThrow("tnblob");
				if(index >= 0)
					data = c.getBlob(index);
				index = c.getColumnIndexOrThrow("duration");
				if(index >= 0)
					duration = c.getString(index);
			}
			c.close();
		}
		if (data != null)
		{
			tn = BitmapFactory.decodeByteArray(data, 0, data.length);
			if(tn == null)
			{
				db.delete("pctv_record_list", "filepath = ?", new String[]{filepath});
				Log.e("CIMediaPlayerDataContainer", "something wrong, we should clear pctv_record_list one time");
			}
			result = new ThumbnailInfo();
			result.bitmap = tn;
			result.duration = (duration != null?duration:"");
			result.path = filepath;
			cacheThumbnail(result);
		}
		return result;
	}

	/**
	 * Formats a millisecond count given as text. For example, "125000" gives "02:05" and "3725000"
	 * gives "1:02:05". null or "" gives "", text that is not a number or is negative gives
	 * "--:--", and more than 10 whole hours gives "--:--:--".
	 */
	public static String formatDuration(String durationString)
	{
		String result = null;
		int total_secs = -1;
		int secs = 0;
		int mins = 0;
		int hours = 0;

		if(durationString == null || durationString.equals(""))
		{
			return new String("");
		}
		
        total_secs = -1;
        try
        {
        	total_secs = Integer.parseInt(durationString);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        if(total_secs < 0)
        {
        	return new String("--:--");
        }
        // Integer division drops the leftover milliseconds, so "1999" counts as one second.
        total_secs = total_secs / 1000;
        secs = total_secs % 60;
        mins = (total_secs/60) % 60;
        hours = total_secs / 3600;
        if (hours > 0)
        {
				if(hours > 10)
	            {
	            	return new String("--:--:--");
	            }
                result = String.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(mins), Integer.valueOf(secs));
        } else
        {
                result = String.format("%02d:%02d", mins, secs);
        }
        return result;
	}

    public int getCurrentChannel()
    {
        return currentChannel;
    }

    public void setCurrentChannel(int i)
    {
        currentChannel = i;
    }

    /**
     * Returns the constInfo of the list item at pos, or null when the list is empty or pos is out
     * of range.
     */
    public String getChannelUrl(int pos)
    {
        String result = null;
        if(channelList == null || channelList.size() == 0 || pos < 0 || pos >= channelList.size())
        {
            return result;
        }
        else
        {
            result = ((ChannelItem)channelList.get(pos)).constInfo;
        }
        return result;
    }

    /**
     * Reads column 6 of the session row at channel.channelId, so that id must still be
     * current.
     */
    public String getServiceDetail(ChannelItem channel)
    {
        String detail;
        CSplitBlob blob = ciplSession.show("service");
        if(blob != null)
        {
            // Column 6 is the detail and column 1 the name, both from the row at channelId.
            detail = blob.getItem(channel.channelId, 6);
            String name = blob.getItem(channel.channelId, 1);
            Log.i("CIMediaPlayerDataContainer", String.format("[%d] %s --- %s", channel.channelId, name, detail));
        }
        else
        {
            detail = "Unknown";
        }
        return detail;
    }


	/**
	 * Returns everything from the last dot on, including the dot: "a.b.ts" gives ".ts". A name
	 * without a dot gives null, and a dot in a folder name counts too, so "dir.x/file" gives
	 * ".x/file".
	 */
	public static String getFileExtension(String fileName)
	{
		String extension;
		int index = 0;
		index = fileName.lastIndexOf(".", fileName.length() - 1);
		if(index == -1)
		{
			Log.d("CIMediaPlayerDataContainer", "get file extName Error!");
			return null;
		}
		extension = fileName.substring(index);
		return extension;
	}
	
	/**
	 * Chooses a scanRegions entry by the region name saved through setScanRegion. If no name is
	 * saved, it matches by ISO code instead, using the config's default region over the locale's
	 * country when the default is set. When nothing matches, entry 0 is returned.
	 */
	public ServiceEntry getCurrentRegion(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

		int currentRegionIndex = 0;
		String isoCode = context.getResources().getConfiguration().locale.getCountry();
		String defaultRegion = ConfigLoader.getDefaultRegion();
        String regionName = preference.getString("scan_item_region_name", "");

		Log.i("CIMediaPlayerDataContainer", "locale.getCountry() is " + context.getResources().getConfiguration().locale.getCountry());

		if(!defaultRegion.equals(""))
		{
            isoCode = defaultRegion;
        }

		// The first match wins, and without any match currentRegionIndex stays 0.
		for(int i = 0; i < scanRegions.size(); i++)
		{
            if(regionName.equals("")?
                ((ServiceEntry)scanRegions.get(i)).isoCode.equalsIgnoreCase(isoCode):
                ((ServiceEntry)scanRegions.get(i)).name.equals(regionName))
            {
                currentRegionIndex = i;

                break;
            }
		}
		
		return (ServiceEntry)scanRegions.get(currentRegionIndex);
	}

    /**
     * Sets up the manager and session fields through the container for sessionName.
     * loadChannelsFromDb, loadRegions and the other session reads depend on this, so it runs first
     * in the constructor.
     */
    private void initCipl(Context context)
    {
        ciplContainer = CiplContainer.getCiplContainerInstance(context, sessionName);
        ciplManager = ciplContainer.getCiplMgr();
        ciplSession = ciplContainer.getCiplSession();
    }

    /**
     * Sets tvCenterDir only when the folder already exists or mkdirs succeeds; otherwise it stays
     * "" and the record and thumbnail folders fall back to the storage root. Returns false only on
     * an exception, even if mkdirs failed.
     */
    private boolean ensureTvCenterDir(Context context)
    {
        try {
            String cacheDirName = getResourceString(context, R.string.cache_dir_name);
            if( cacheDirName.equals("") )
                cacheDirName = "CTV";
            String strPath = getStoragePath()+"/" + cacheDirName + "/";
            File dst = new File(strPath);
            if(!dst.exists()||!dst.isDirectory())
            {
                if(dst.mkdirs())
                {
                    tvCenterDir = strPath;
                    Log.d("CIMediaPlayerDataContainer", "create dir successfully! -- " + dst.getAbsolutePath());
                }
                else
                {
                    Log.d("CIMediaPlayerDataContainer", "create TVCenter dir failed! ");
                }
            }
            else
            {
                tvCenterDir = strPath;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println(e);
            return false;
        }
        Log.i("CIMediaPlayerDataContainer", "mTVCenterDir is " + tvCenterDir);
        return true;
    }

    /**
     * Computed once. With tvCenterDir "/storage/emulated/0/CTV/" and the hide option off, the
     * result is "/storage/emulated/0/CTV/rec/". The hide option is read on every call but only
     * matters on the first. forFile wraps the path in double quotes.
     */
    public String getRecordDir(boolean forFile)
    {
        final String rec = "rec";
        String cacheDirName = ConfigLoader.getHideRecordDirectory()?".rec":rec;

        if(recordDir.equals(""))
        {
            if(tvCenterDir.equals(""))
            {
                recordDir = new String(getStoragePath() + "/" + cacheDirName + "/");
            }
            else
            {
                recordDir = tvCenterDir + cacheDirName + "/";
            }
        }
        Log.d("CIMediaPlayerDataContainer", "Recording directory is : " + recordDir);
        if(forFile)
            return new String("\"" + recordDir + "\"");
        else
            return recordDir;
    }

    /**
     * Built once in the same way as getRecordDir, with "tncache/" as the last part. forFile wraps
     * the path in double quotes.
     */
    public String getThumbnailCacheDir(boolean forFile)
    {
        if(thumbnailCacheDir.equals(""))
        {
            if(tvCenterDir.equals(""))
            {
                thumbnailCacheDir = new String(getStoragePath() + "/tncache/");
            }
            else
            {
                thumbnailCacheDir = tvCenterDir + "tncache/";
            }
        }
        Log.d("CIMediaPlayerDataContainer", "mThumbnailCacheDir directory is : " + thumbnailCacheDir);
        if(forFile)
            return new String("\"" + thumbnailCacheDir + "\"");
        else
            return thumbnailCacheDir;
    }

    /**
     * Returns true even when mkdirs fails; false means an exception occurred.
     */
    private boolean ensureRecordDir()
	{
		try
		{
			File dst = new File(getRecordDir(false));
			// When a plain file already sits at this path, exists() is true, so no folder is
			// created.
			if(!dst.exists()&&!dst.isDirectory())
			{
				if(dst.mkdirs())
				{
					Log.d("CIMediaPlayerDataContainer", "create rec dir successfully! ");
				}
				else
				{
					Log.d("CIMediaPlayerDataContainer", "create rec dir failed! ");
				}
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(e);
		}
		return false;
	}

    private boolean ensureThumbnailCacheDir()
    {
        try
        {
            File dst = new File(getThumbnailCacheDir(false));
            if(!dst.exists()&&!dst.isDirectory())
            {
                if(dst.mkdirs())
                {
                    Log.d("CIMediaPlayerDataContainer", "create thumbnail cache dir successfully! ");
                }
                else
                {
                    Log.d("CIMediaPlayerDataContainer", "create thumbnail cache dir failed! ");
                }
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println(e);
        }
        return false;
    }

    // Returns 0 when the file extension belongs to the requested media type, -1 otherwise.
    int isFileTypeMatch(String file, int mType)
    {
        // The extension includes its dot and is compared without regard to case.
        String extension;
        int index = file.lastIndexOf('.', file.length()-1);
        if(index != -1)
            extension = file.substring(index);
        else
            return -1;
        // Cases fall through on purpose: type 1 accepts video, then audio, then image extensions,
        // while 20 stops after video, 30 after audio and 40 is image only.
        switch (mType)
        {
            case 1:
            case 20:
				if (extension.equalsIgnoreCase(".MP4") || extension.equalsIgnoreCase(".WMV") || extension.equalsIgnoreCase(".3GP") || extension.equalsIgnoreCase(".AVI") || extension.equalsIgnoreCase(".RM") || extension.equalsIgnoreCase(".RMVB") ||
						extension.equalsIgnoreCase(".MFS") || extension.equalsIgnoreCase(".TRP")||extension.equalsIgnoreCase(".TS"))
					return 0;
                if(mType == 20)
                    break;
                // type 1 also accepts audio and image files
            case 30:
                if (extension.equalsIgnoreCase(".WMA") || extension.equalsIgnoreCase(".MP3") || extension.equalsIgnoreCase(".AAC") || extension.equalsIgnoreCase(".RA") || extension.equalsIgnoreCase(".AMR"))
                    return 0;
                if(mType == 30)
                    break;
            case 40:
                if (extension.equalsIgnoreCase(".JPG") || extension.equalsIgnoreCase(".BMP") || extension.equalsIgnoreCase(".GIF"))
                    return 0;
                break;
            // Type 100 falls through into 102, so it accepts .MFS or .TS, while 101 stops after
            // .MFS.
            case 100:
            case 101:
                if(extension.equalsIgnoreCase(".MFS")){
                    return 0;
                }
                if(mType == 101)
                    break;
            case 102:
                if(extension.equalsIgnoreCase(".TS")){
                    return 0;
                }
                break;
            case 103:
                if(extension.equalsIgnoreCase(".TRP")){
                    return 0;
                }
                break;
            case 104:
                if(extension.equalsIgnoreCase(".3gp")){
                    return 0;
                }
                break;
            case 105:
                if(extension.equalsIgnoreCase(".mp4")){
                    return 0;
                }
                break;
            default:
                break;

        }
        return -1;
    }
	
	
	/**
	 * Scans only on first use. Later calls return the same list until refreshRecordFiles or
	 * addRecordFile changes it.
	 */
	public ArrayList getRecordFiles()
	{
		if(recordFiles == null)
		{
			recordFiles = scanRecordFiles();
		}
		return recordFiles;
	}
	
	public ArrayList refreshRecordFiles()
	{
		recordFiles = scanRecordFiles();
		return recordFiles;
	}
	
	/**
	 * Builds a list of folders to search: for each storage volume, "<volume>/<cache dir
	 * name>/rec/", plus "<volume>/CTV/rec/" when the resource name differs, and finally
	 * getRecordDir if it is not already listed. It then lists the non-empty .ts, .trp and .mp4
	 * files found directly in those folders, adding the description and duration stored in the
	 * record database.
	 */
	private ArrayList scanRecordFiles()
	{
		String path = null;
		
		// The old list object is emptied, so callers still holding it see it become empty.
		if(recordFiles != null)
		{
			recordFiles.clear();
			recordFiles = null;
		}
		
		recordFiles = new ArrayList();

        ProgramInfo pi;
		ArrayList searchPaths = new ArrayList();
		String []volumePaths = getVolumePaths();
		if(volumePaths != null)
		{
			String rootPath = null;
			// An empty resource string means the cache folder name "CTV", the same default
			// ensureTvCenterDir uses.
			String cacheDirName = getResourceString(context, R.string.cache_dir_name);
			if( cacheDirName.equals("") )
				cacheDirName = "CTV";
			for(int j = 0; j < volumePaths.length; j++)
			{
				String curRootPath = volumePaths[j];
				rootPath = curRootPath + "/" + cacheDirName + "/";
				rootPath += "rec/";
				searchPaths.add(rootPath);
				Log.i("CIMediaPlayerDataContainer", "add search path: " + rootPath);
				
				if(!cacheDirName.equalsIgnoreCase("CTV"))
				{
					rootPath = curRootPath + "/" + "CTV" + "/";
					rootPath += "rec/";
					searchPaths.add(rootPath);
					Log.i("CIMediaPlayerDataContainer", "add search path: " + rootPath);
				}
			}
		}
		
		// The hidden ".rec" folder or a storage-root fallback is only searched because of this
		// step, since the volume loop always builds names ending in "rec/".
		path = getRecordDir(false);
		boolean pathExist = false;
		for(int i = 0; i < searchPaths.size(); i++)
		{
			// The comparison is on exact strings, so the same folder spelled differently is
			// scanned twice and its files are listed twice.
			if(path.equals(searchPaths.get(i)))
			{
				pathExist = true;
				break;
			}
		}
		
		if(!pathExist)
			searchPaths.add(path);
		
		String title = null;
		String url = null;
		for(int i = 0; i < searchPaths.size(); i++)
		{
			path = (String)searchPaths.get(i);
			File dir = new File(path);
			if(dir.exists())
			{//scan the directory for recording files.
				// listFiles is not recursive, so recordings in subfolders are not listed.
				File []files = dir.listFiles();
				if(files != null)
				{
					for(int k = 0; k < files.length; k++)
					{
						File file = files[k];
						if (file.isFile() && file.length() != 0)
						{
							if (isFileTypeMatch(file.getName(), 102) == 0 || isFileTypeMatch(file.getName(), 103) == 0 || isFileTypeMatch(file.getName(), 105) == 0)
							{
								title = file.getName();
								url = file.getPath();
								pi = new ProgramInfo();
								pi.title = title;
								// filePath holds the full path, endTime the modification time, fileSize
								// the size in bytes, and date the modification date formatted
								// yyyy-MM-dd.
								pi.filePath = url;
								pi.endTime = file.lastModified();
								pi.fileSize = file.length();
								long lt = file.lastModified();
			 					Calendar calendar = Calendar.getInstance();
			 					calendar.setTimeInMillis(lt);
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								pi.date = dateFormat.format(calendar.getTime());
								Log.i("CIMediaPlayerDataContainer", "found file: " + title + ", time: " + pi.date);

								try
								{
									// A failure here, including a null database handle, leaves
									// description and duration unset, but the file is still listed.
									pi.description = getDescription(openRecordDatabase(), pi.filePath);
									pi.duration = getDuration(openRecordDatabase(), pi.filePath);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								recordFiles.add(pi);
							}
						}
					}
				}
			}
		}

		return recordFiles;
	}
	
	/**
	 * Appends a single recording, and only when the file exists, is non-empty and ends in .ts.
	 * Before the first listing, the listing scans the folders instead and so finds this file too.
	 */
	public ArrayList addRecordFile(ProgramInfo recordFileInfo)
	{
		ProgramInfo pi;

		if(recordFiles == null)
		{
			// Before the first listing, the full scan runs instead and the passed info is not
			// used.
			return getRecordFiles();
		}
		File file = new File(recordFileInfo.filePath);
		if (file.exists() && file.isFile() && file.length() != 0)
		{
			// Only .ts files are added here, and there is no duplicate check, so adding the same
			// path twice lists it twice.
			if (isFileTypeMatch(file.getName(), 102) == 0)
			{
				pi = new ProgramInfo();
				pi.title = file.getName();
				pi.filePath = file.getPath();
				pi.description = recordFileInfo.description;
				pi.thumbnail = recordFileInfo.thumbnail;
				pi.duration = recordFileInfo.duration;
				// Date, time and size as scanRecordFiles gives them, for the grouping, order and info.
				pi.endTime = file.lastModified();
				pi.fileSize = file.length();
				pi.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(pi.endTime));
				recordFiles.add(pi);
			}
		}
		return recordFiles;
	}
	
	/**
	 * Only state 104 returns the channel list, loading it on first use. Any other state returns
	 * null.
	 */
	public ArrayList getChannelList(int state)
	{
		ArrayList list = null;
		switch(state)
		{
			case 104:
			{
				if(channelList == null)
				{
					channelList = loadChannelsFromDb();
				}
				list = channelList;
				break;
			}
			default:
				break;
		}
		return list;
	}
	
	/**
	 * Converts a list position into the session row id. An out-of-range position gives 0, which
	 * cannot be told apart from a real row 0.
	 */
	public int findChannelPosition(int index)
	{
		int position = 0;
		if(channelList == null || channelList.size() == 0 || index < 0 || index >= channelList.size())
		{
			return position;
		}
		else
		{
			position = ((ChannelItem)channelList.get(index)).channelId;
		}
		return position;
	}

	/**
	 * The reverse of findChannelPosition: returns the list position whose channelId equals
	 * position. An empty list gives 0, and no match gives -1.
	 */
	public int findChannelIndex(int position)
	{
		if(channelList == null || channelList.size() == 0)
		{
			return 0;
		}
		for(int i = 0; i < channelList.size(); i++)
		{
			if(position == ((ChannelItem)channelList.get(i)).channelId)
			{
				return i;
			}
		}
		return -1;
	}
	
	public ArrayList getScanRegions()
	{
		return scanRegions;
	}
	
	/**
	 * Reads the session's region rows for one country into the shared regionsByCountry list.
	 * Column 0 is the name and column 1 the id, which must be numeric or parseInt throws. The
	 * method returns null when the session gives no rows.
	 */
	public ArrayList loadRegions(int country)
	{
		ArrayList regions;
		// The "country" result is replaced at once; only the "region" rows are used.
		CSplitBlob blob = ciplSession.show("country");
		blob = ciplSession.show("region", Integer.toString(country));
		int rowCnt;
		int i;
		String regionName;
		int regionId;
		ServiceEntry regionItem;
		
		if(blob == null)
		{
			Log.d("CIMediaPlayerDataContainer", "Error get region info");
			regions = null;
		} 
		else
		{
			if(regionsByCountry == null)
				regionsByCountry = new ArrayList<ServiceEntry>();
			
			regionsByCountry.clear();

            rowCnt = blob.getNumberRows();
            for(i = 0; i< rowCnt; i++)
            {
                regionId = Integer.parseInt(blob.getItem(i, 1));
                if(regionId != 0) // regions with a value of 0 are skipped
                {
                    regionName = blob.getItem(i, 0);
                    regionItem = new ServiceEntry(regionName, country, regionId);
                    regionsByCountry.add(regionItem);
                }
            }

            regions = regionsByCountry;
		}
		
		return regions;
	}

    /**
     * Builds scanRegions in three steps. First it takes the master list, or the entries named in
     * the config list in that list's order. Then it filters them by a standard bit mask, which may
     * be forced when the configured tuner matches tunerName. Finally, in mixed mode, it drops the
     * DVB-T entry of any pair that also has a DVB-T2 entry.
     */
    public void refreshScanRegions()
    {
        ArrayList regions;
        // A null config list means no filtering by name. A name listed twice in the config adds
        // its entry twice.
        ArrayList configScanlist = ConfigLoader.getCountryList();
        if(configScanlist == null)
            regions = countryRegions;
        else
        {
            regions = new ArrayList<ServiceEntry>();
            for(int i = 0; i < configScanlist.size(); i++)
            {
                for(int j = 0; j < countryRegions.size(); j++)
                {
                    ServiceEntry item = (ServiceEntry)countryRegions.get(j);
                    if(item.name.equals(configScanlist.get(i)))
                    {
                        regions.add(item);
                        Log.i("CIMediaPlayerDataContainer", "add country region: " + item.name);
                    }
                }
            }
        }

        int standard;
        boolean mixdvbt2mode = ConfigLoader.getMixedDvbt2Mode();
        standard = ConfigLoader.getStandard();
        // For the matching tuner, unless the standard is 8, the saved host version decides: no
        // saved version or a new enough one gives standard 11 with mixed mode, and an older one
        // gives standard 2 without it.
        if( ConfigLoader.getTunerName().equals(tunerName) && standard != 8 )
        {
            String strHostVersion = getSianoHostVersion(context);
            if(strHostVersion.isEmpty())
            {
                standard = 11;
                mixdvbt2mode = true;
            }
            else
            {
                useNewSianoApi = checkSianoVersion(strHostVersion);
                if(useNewSianoApi)
                {
                    Log.i("CIMediaPlayerDataContainer", "use siano tuner with new API");
                    standard = 11;
                    mixdvbt2mode = true;
                }
                else
                {
                    standard = 2;
                    mixdvbt2mode = false;
                }
            }
        }
        // Bit 1 keeps standard 0 entries, bit 2 keeps 3, bit 4 keeps 2 and bit 8 keeps 1. For
        // example, 11 = 8 + 2 + 1 keeps standards 1, 3 and 0 and drops 2, while 2 keeps only 3. A
        // value of 0 or less keeps everything, and when no config list was given scanRegions is
        // then the static master list itself, so the pruning below changes the master list for the
        // rest of the process.
        if(standard > 0)
        {
            scanRegions = new ArrayList<ServiceEntry>();
            for(int j = 0; j < regions.size(); j++)
            {
                ServiceEntry item = (ServiceEntry)regions.get(j);
                if(item.standard == 0 && ((standard&1) != 0))
                {
                    scanRegions.add(item);
                }
                else if(item.standard == 3 && ((standard&2) != 0))
                {
                    scanRegions.add(item);
                }
                else if(item.standard == 2 && ((standard&4) != 0))
                {
                    scanRegions.add(item);
                }
                else if(item.standard == 1 && ((standard&8) != 0))
                {
                    scanRegions.add(item);
                }
            }
        }
        else
        {
            scanRegions = regions;
        }
        // For example, "Germany/DVBT" and "Germany/DVBT2" share countryId 49 and regionId -1, so
        // only the DVBT2 entry stays.
        if(mixdvbt2mode)
        {
            // drop the DVB-T entry of every region that also has a DVB-T2 entry
            for(int j = 0; j < scanRegions.size(); j++)
            {
                ServiceEntry item = (ServiceEntry)scanRegions.get(j);
                if(item.standard == 3)
                {
                    for(int k = 0; k < scanRegions.size(); k++)
                    {
                        ServiceEntry item2 = (ServiceEntry)scanRegions.get(k);
                        if(item2.countryId == item.countryId && item2.regionId == item.regionId && item2.standard == 0)
                        {
                            scanRegions.remove(k);
                            break;
                        }
                    }
                }
            }
        }
    }
	
	public boolean isDvbt2Region(Context context)
	{
		// Standard 3 marks the DVB-T2 entries in the region table.
		return getCurrentRegion(context).standard == 3;
	}

    // Write preference into preference file.
    public static void savePresetChannel(Context context, boolean isUsePreset, int preset_country_id, int preset_region_id)
    {
        // The country and region are written only when presets are on. Turning presets off keeps
        // the old values, which getPresetCountry and getPresetRegion hide by returning 0.
        try
        {
            SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("is_use_preset_ch", isUsePreset);
            if(isUsePreset){
                editor.putInt("preset_country", preset_country_id);
                editor.putInt("preset_region", preset_region_id);
            }
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Defaults to false when the key was never written.
	 */
	public static boolean isUsePresetChannel(Context context)
	{
		String defaultValue = "false";

		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		return preference.getBoolean("is_use_preset_ch", defaultValue.equalsIgnoreCase("true"));
	}

	/**
	 * Returns 0 whenever presets are off, whatever country value is stored.
	 */
	public static int getPresetCountry(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		if(!preference.getBoolean("is_use_preset_ch", false))
			return 0;
		else
		{
			return preference.getInt("preset_country", 0);
		}
	}

	public static int getPresetRegion(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		if(!preference.getBoolean("is_use_preset_ch", false))
			return 0;
		else
		{
			return preference.getInt("preset_region", 0);
		}
	}

    // write preference into preference file.
    public void setOnlyShowFreq(Context context, boolean onlyShowFreq)
    {
        // Stored under "is_only_show_freq" and read back by isOnlyShowFreq.
        try
        {
            SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("is_only_show_freq", onlyShowFreq);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	public boolean isOnlyShowFreq(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		return preference.getBoolean("is_only_show_freq", false);
	}

    /**
     * The checks run in order: standard 2 is supported, standard 1 is not, the only-show-frequency
     * setting then rules out the rest, and otherwise only the five listed country ids are
     * supported. So that setting never affects standard 2 regions.
     */
    public boolean isSupportedRegion(Context context)
    {
        boolean result = true;
        ServiceEntry region = getCurrentRegion(context);
        if(region.standard == 2)
        {
            result = true;
        }
        else if(region.standard == 1)
        {
            result = false;
        }
        else if(isOnlyShowFreq(context))
        {
            result = false;
        }
        else if(region.countryId == 33 || //french
                region.countryId == 34 || //spain
                region.countryId == 39 || //italy
                region.countryId == 49 || //germany
                region.countryId == 44    //uk
            )
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }
    /**
     * Returns "" when no version has been saved. refreshScanRegions treats that case like a new
     * enough version.
     */
    public static String getSianoHostVersion(Context context)
    {
        SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
        String strVersion = preference.getString("siano_host_version", "");
        Log.i("CIMediaPlayerDataContainer", "host version is " + strVersion);
        return strVersion;
    }

    public static void setSianoHostVersion(Context context, String strVersion)
    {
        try
        {
            SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preference.edit();
            Log.i("CIMediaPlayerDataContainer", "set siano host version to pref: " + strVersion);
            editor.putString("siano_host_version", strVersion);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the first call with a non-empty version. For the matching tuner it saves the
     * version and rebuilds the region list when the version is new enough; in every other case
     * scanRegions is left as it was.
     */
    public void updateScanRegion(Context context, String strVersion)
    {
        if(strVersion.length() != 0 && !regionScanStarted)
        {
            regionScanStarted = true;
            if( ConfigLoader.getTunerName().equals(tunerName) )
            {
                useNewSianoApi = checkSianoVersion(strVersion);
                setSianoHostVersion(context, strVersion);
                if(useNewSianoApi)
                {
                    int oldCount = scanRegions.size();
                    scanRegions.clear();
                    refreshScanRegions();
                    Log.i("CIMediaPlayerDataContainer", "scan region list update: " + oldCount + " to " + scanRegions.size());
                }
            }
        }
	}

    // Host library versions from 5.3.9 on support the new API.
    public boolean checkSianoVersion(String strVersion)
    {
        boolean result = false;
        if( ConfigLoader.getTunerName().equals(tunerName) )
        {
            String smsVersion;
            int verIndex = strVersion.indexOf(hostVersionPrefix);
            if(verIndex >= 0)
            {
                int startIndex = verIndex+hostVersionPrefix.length();
                int endIndex = strVersion.indexOf(" ", startIndex);
                if(endIndex >= 0)
                {
                    smsVersion = strVersion.substring(startIndex, endIndex);
                    Log.i("CIMediaPlayerDataContainer", "smsVersion is " + smsVersion);
                    String [] vers = smsVersion.split("\\.");
                    int count = vers.length;
                    Log.i("CIMediaPlayerDataContainer", "version count is " + count);
                    if(count == 4)
                    {
                        Integer ver1 = Integer.parseInt(vers[0]);
                        Integer ver2 = Integer.parseInt(vers[1]);
                        Integer ver3 = Integer.parseInt(vers[2]);
                        Log.i("CIMediaPlayerDataContainer", "ver1: " + ver1 + ", Ver2: " + ver2 + ", Ver3: " + ver3);
                        if(ver1 > 5)
                        {
                            result = true;
                        }
                        else if(ver1 >= 5)
                        {
                            if(ver2 > 3)
                            {
                                result = true;
                            }
                            else if(ver2 >= 3)
                            {
                                if(ver3 > 9)
                                {
                                    result = true;
                                }
                                else if(ver3 >= 9)
                                {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Saves the name only when it matches an entry in the current scanRegions. getCurrentRegion
     * then prefers this saved name over the ISO code.
     */
    public void setScanRegion(Context context, String value)
	{
		SharedPreferences preference;
		SharedPreferences.Editor editor;
		Log.d("CIMediaPlayerDataContainer", "setScanRegionInPref+" + value);
		int index = -1;
		
		for(int i = 0; i<scanRegions.size(); i++)
		{
			if(((ServiceEntry)scanRegions.get(i)).name.equals(value))
			{
				index = i;
				break;
			}
		}
        if(index < 0)
        {
            Log.d("CIMediaPlayerDataContainer", "Wrong scan item to save.");
            return;
        }
        else
        {
            try
            {
                preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

                editor = preference.edit();
                editor.putString("scan_item_region_name", value);
                editor.commit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Setting refresh to true also empties refreshList; false only records the flag.
	 */
	public void setChannelRefresh(boolean refresh)
	{
		channelRefresh = refresh;
		if(channelRefresh)
		{
			refreshList.clear();
		}
	}
	
	
	/**
	 * Returns the start, end and step of row tunerIndex as ints. With the initial index 0, that is
	 * {473143, 803143, 6000}. The array size 3 matches the three numeric columns of each row.
	 */
	public int[] getTunerFrequencies()
	{
		int index = 0;
		int freq[] = new int[3];
		
		index = tunerIndex;
		
		for(int i = 1; i < tunerTable[index].length; i++)
		{
			freq[i-1] = Integer.parseInt(tunerTable[index][i]);
		}
		return freq;
	}
	
	/**
	 * Defaults to true when the key was never written.
	 */
	public boolean getPlaybackExitStatus(Context context)
	{
		String defaultValue = "true";

		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		return preference.getBoolean("playback_exit_status", defaultValue.equalsIgnoreCase("true"));
	}

    public void setPlaybackExitStatus(Context context, boolean exitStatus)
    {
        try
        {
            SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("playback_exit_status", exitStatus);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Defaults to 0 when the key was never written.
	 */
	public static int getFavoritePageDisplayFlag(Context context)
	{
		int initialValue = 0;

		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		initialValue = preference.getInt("favorite_page_display_flag", initialValue);
		return initialValue;
	}

	public static void setFavoritePageDisplayFlag(Context context, int flag)
	{
		try
		{
			SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preference.edit();
			editor.putInt("favorite_page_display_flag", flag);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The default is 0, or -1 when the config disables subtitles. A saved value overrides both.
	 */
	public static int getSubtitleIndex(Context context)
	{
		int defaultValue = 0;

		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		if(ConfigLoader.getDisableSubtitle())
		{
			defaultValue = -1;
		}
		return preference.getInt("subtitle_index", defaultValue);
	}

	public static void setSubtitleIndex(Context context, int index)
	{
		try
		{
			SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preference.edit();
			editor.putInt("subtitle_index", index);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String getAudioTrack(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		return preference.getString("audio_track", "STEREO");
	}

	public static void setAudioTrack(Context context, String track)
	{
		try
		{
			SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preference.edit();
			editor.putString("audio_track", track);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stored values below 0 are read as 0, and setScannedChannelCount also writes negatives as 0.
	 */
	public static int getScannedChannelCount(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		int count = preference.getInt("scaned_channel_cnt", 0);
		return count >= 0 ? count : 0;
	}

	public static void setScannedChannelCount(Context context, int count)
	{
		try
		{
			SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preference.edit();
			editor.putInt("scaned_channel_cnt", count < 0 ? 0 : count);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Defaults to CiplContainer.ST_LCN when no sort type was saved.
	 */
	public static String getChannelSortType(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		return preference.getString("channelsort_type", CiplContainer.ST_LCN);
	}

	public static void setChannelSortType(Context context, String sortType)
	{
		try
		{
			SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preference.edit();
			editor.putString("channelsort_type", sortType);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Values outside 0..1 are read as 0. setMute applies the same clamp when writing.
	 */
	public static int getMute(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
		int mute = preference.getInt("is_mute", 0);
		return (mute < 0 || mute > 1) ? 0 : mute;
	}

	public static void setMute(Context context, int mute)
	{
		try
		{
			SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preference.edit();
			editor.putInt("is_mute", (mute < 0 || mute > 1) ? 0 : mute);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for a null context, a missing resource or any other failure, so callers can
	 * compare with "" instead of checking for null.
	 */
	public static String getResourceString(Context context, int resId)
	{
		String result = "";
		if(context != null)
		{
			try
			{
				result = context.getResources().getString(resId);
			}
			catch (Exception e)
			{
			}
		}
		return (result != null ? result : new String(""));
	}

	public static int getResourceColor(Context context, int resId)
	{
		int color = 0;
		if(context != null)
		{
			try
			{
				color = context.getResources().getColor(resId);
			}
			catch (Exception e)
			{
			}
		}
		return color;
	}

	// Numeric color strings keep the alpha as a percentage (0-100) instead of 0-255.
	public static int parseColor(String colorString)
	{
		// "none" gives 0. A decimal string is read as an ARGB int whose alpha byte holds a
		// percentage: alpha 100 becomes 255 and 50 becomes 127. Any other text goes to
		// Color.parseColor, and a value it rejects gives 0 after the error is logged.
		int color = 0;
		if(!colorString.equalsIgnoreCase("none"))
		{
			if(isNumeric(colorString))
			{
				int value = Integer.valueOf(colorString);
				color = Color.argb(Color.alpha(value) * 255 / 100, Color.red(value), Color.green(value), Color.blue(value));
			}
			else
			{
				try
				{
					color = Color.parseColor(colorString);
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
			}
		}
		return color;
	}

	/**
	 * Accepts digits only, with no sign, and the empty string also matches.
	 */
	public static boolean isNumeric(String s)
	{
		return Pattern.compile("[0-9]*").matcher(s).matches();
	}

	/**
	 * The reverse of the numeric form in parseColor: alpha 255 becomes 100 and 127 becomes 49.
	 * Integer division means a round trip can lose a step, for example 50 becomes 127 and then 49.
	 */
	public static String colorToString(int color)
	{
		return String.valueOf(Color.argb(Color.alpha(color) * 100 / 255, Color.red(color), Color.green(color), Color.blue(color)));
	}

	public static String getPackageName(Context context)
	{
		return context == null ? null : context.getPackageName();
	}

    public boolean isDebugMode(Context context)
    {
        String defaultValue = "false";

        SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
        return preference.getBoolean("is_debug_mode", defaultValue.equalsIgnoreCase("true"));
    }

    public void setDebugMode(Context context, boolean debugMode)
    {
        try
        {
            SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("is_debug_mode", debugMode);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the EPG folder under the TV cache, drops the cached channel list and empties the
     * channel table. It then clears every key in dtvPreference, including the saved region,
     * presets, saved host version and scanned count, not only EPG data.
     */
    public void clearEpgCache(Context context)
    {
        String epgDirPath = getTvCacheDir() + "EPG" + File.separator;
        Log.d("CIMediaPlayerDataContainer", "epg Cache path : " + epgDirPath);
        File dst = new File(epgDirPath);
        if(dst.exists()&&dst.isDirectory())
        {
            deleteRecursively(dst);
        }
        if(channelList != null)
        {
            channelList.clear();
            channelList = null;
        }
        clearChannelTable();
        try
        {
            SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preference.edit();
            // clear() removes every key in the file, so all getters fall back to their defaults
            // afterwards.
            editor.clear();
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks up getVolumePaths on the StorageManager by reflection and calls it. If the lookup or
     * the call fails, the error is logged and null is returned, and callers then skip scanning by
     * volume.
     */
    public String[] getVolumePaths()
	{
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		String[] volumePaths = null;
		try {
			volumePaths = (String[]) storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return volumePaths;
	}
	
	/**
	 * The order matters: the session must exist before any channel or region read, context must be
	 * stored before refreshScanRegions and the folder lookups use it, and tvCenterDir must be
	 * settled before ensureRecordDir and ensureThumbnailCacheDir derive their paths from it.
	 */
	public PlayerDataContainer(Context context)
	{
		initCipl(context);
		// Save the context in order to getting parameter from resources.
		this.context = context;		
		ensureTvCenterDir(context);
		ensureRecordDir();
        ensureThumbnailCacheDir();

        if( ConfigLoader.getTunerName().equals(tunerName) )
        {
            String strHostVersion = getSianoHostVersion(context);
            if(!strHostVersion.isEmpty())
            {
                useNewSianoApi = checkSianoVersion(strHostVersion);
                Log.i("CIMediaPlayerDataContainer", "strHostVersion: " + strHostVersion);
                Log.i("CIMediaPlayerDataContainer", "mIsUseSianoTunerWithNewAPI: " + useNewSianoApi);
            }
        }
        // The scan regions are built only after useNewSianoApi has been taken from the saved host
        // version.
        refreshScanRegions();
        initFrequencyMap();
	}

    /**
     * Returns null for a frequency that is not in the map.
     */
    public String getChannelLabel(int frequency)
    {
        return (String)freqChannelMap.get(frequency);
    }

    /**
     * The box is static, so this changes the target size of every later resizeBitmap call, not
     * just this instance's.
     */
    public void setThumbnailSize(int width, int height)
    {
        if(thumbWidth != width || thumbHeight != height)
        {
            thumbWidth = width;
            thumbHeight = height;
        }
    }

    /**
     * Defaults to the config's decoder mode when nothing was saved.
     */
    public int getVideoCodecMode(Context context) {
        int defaultValue = ConfigLoader.getDefaultVideoDecoderMode();

        SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
        return preference.getInt("video_codec_mode", defaultValue);
    }

    public void setVideoCodecMode(Context context, int value) {
        try {
            SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preference.edit();
            editor.putInt("video_codec_mode", value);
            editor.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns characters 11 to 15. For text in the "yyyy/MM/dd HH:mm:ss" form that parseDate
     * reads, that is the HH:mm part. Text shorter than 16 characters throws.
     */
    public String getTimeHHmm(String dateString)
	{
		String hhmm = dateString.substring(11, 16);
		return hhmm;
	}
	
	/**
	 * Compares day of month, month and year, each taken in its own calendar's time zone.
	 */
	public boolean isSameDay(GregorianCalendar calendar1, GregorianCalendar calendar2)
	{
		if(calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	
	/**
	 * Fills two runs of labels. From 177500 to 226500 in steps of 7000, the eight keys get labels
	 * 5 to 12. From 474000 to 858000 in steps of 8000, the 49 keys get labels 21 to 69.
	 */
	private void initFrequencyMap()
	{
		String label;
		int frequency;
		int startChannel = 5;
		for(frequency = 177500; frequency <= 226500; frequency += 7000)
		{
			label = String.valueOf(startChannel);
			freqChannelMap.put(frequency, label);
			startChannel++;
		}
		startChannel = 21;
		for(frequency = 474000; frequency <= 858000; frequency += 8000)
		{
			label = String.valueOf(startChannel);
			freqChannelMap.put(frequency, label);
			startChannel++;
		}
	}

    /**
     * The mode is clamped to 1..2 before it is stored, so 0 becomes 1 and 5 becomes 2.
     */
    public void setBatteryDisplay(Context context, int mode)
    {
        if(mode > 2) {
            mode = 2;
        }
        else if(mode < 1) {
            mode = 1;
        }
        try
        {
            SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preference.edit();
            editor.putInt("battery_display", mode);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to the config value when nothing was saved. The stored value is not clamped on
     * read.
     */
    public int getBatteryDisplay(Context context) {
        int defaultValue = ConfigLoader.getDisplayBattery();

        SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
        return preference.getInt("battery_display", defaultValue);
    }

	/**
	 * Parses "yyyy/MM/dd HH:mm:ss". The ParsePosition form returns null for text that does not
	 * match instead of throwing, and ignores any text after a match.
	 */
	public Date parseDate(String strDate)
	{
		Date resultDate = null;
		if(strDate != null)
		{
			try
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				ParsePosition parsePosition = new ParsePosition(0);
				resultDate = dateFormat.parse(strDate, parsePosition);				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}			
		}
		return resultDate;
	}

    /**
     * Returns "" when no row exists for filepath.
     */
    public static String getDuration(SQLiteDatabase db, String filepath)
    {
        String result = "";
        Cursor c = db.rawQuery("select duration from pctv_record_list where filepath=?", new String[] { filepath });
        if(c != null)
        {
            if(c.getCount() > 0 && c.getColumnCount() > 0)
            {
                c.moveToFirst();
                int index = c.getColumnIndexOrThrow("duration");
                if(index >= 0)
                    result = c.getString(index);
            }
            c.close();
        }
        return result;
    }

    /**
     * Returns "" when no row exists for filepath.
     */
    public static String getDescription(SQLiteDatabase db, String filepath)
    {
        String result = "";
        Cursor c = db.rawQuery("select description from pctv_record_list where filepath=?", new String[] { filepath });
        if(c != null)
        {
            if(c.getCount() > 0 && c.getColumnCount() > 0)
            {
                c.moveToFirst();
                int index = c.getColumnIndexOrThrow("description");
                if(index >= 0)
                    result = c.getString(index);
            }
            c.close();
        }
        return result;
    }

    /**
     * Returns "" when there is no row or the stored path is null.
     */
    public static String getThumbnailPath(SQLiteDatabase db, String filepath)
    {
        String result = null;
        Cursor c = db.rawQuery("select tnpath from pctv_record_list where filepath=?", new String[] { filepath });
        if(c != null)
        {
            if(c.getCount() > 0 && c.getColumnCount() > 0)
            {
                c.moveToFirst();
                int index = c.getColumnIndexOrThrow("tnpath");
                if(index >= 0)
                    result = c.getString(index);
            }
            c.close();
        }
        return (result != null?result:new String(""));
    }

    /**
     * The result ends with a separator, which openRecordDatabase relies on when it appends
     * "rec_tn.db" directly.
     */
    public String getCacheRoot()
    {
        return getTvCacheDir();
    }

    /**
     * Resolved once. It tries each volume whose path does not contain the primary storage path,
     * and uses the first one where the folder volume/folderType/fileType/ already exists as a
     * directory. Otherwise it falls back to the app's files folder. With a null context it stays
     * null.
     */
    public String getTvCacheDir()
    {
        if(tvCacheDir == null && context != null)
        {
            final String fileType = "Q2lkYW5h";
            final String folderType = "Soldalio";
            String storagePath;
            String sShotDir;

            String [] volPaths = getVolumePaths();
            if(volPaths != null)
            {
                storagePath = getStoragePath();
                for(int i = 0; i < volPaths.length; i++)
                {
                    if(!volPaths[i].contains(storagePath))
                    {

                        sShotDir  = volPaths[i] + File.separator + folderType + File.separator + fileType +File.separator;
                        File dst = new File(sShotDir);

                        boolean bExists = dst.exists();
                        boolean bIsDir = dst.isDirectory();

                        if(dst.isDirectory())
                        {
                            tvCacheDir = sShotDir;
                            Log.i("CIMediaPlayerDataContainer", "use TV cache dummy path: " + tvCacheDir);
                            return tvCacheDir;
                        }
                    }
                }
            }
            File dst;

            // getFilesDir gives the app's private folder. A separator is added so the result can
            // be used as a prefix.
            dst = context.getFilesDir();
            if(dst != null)
            {
                tvCacheDir = dst.getAbsolutePath()+File.separator;
            }

            Log.d("CIMediaPlayerDataContainer", "TV Cache path : " + tvCacheDir);
        }
        return tvCacheDir;
    }
	

    public Context getAppContext()
    {
        return context;
    }

    /**
     * Defaults to false when the key was never written.
     */
    public boolean isDecoderErrorShown(Context context)
    {
        SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);
        return preference.getBoolean("decoder_error_shown", false);
    }

    public void setDecoderErrorShown(Context context, boolean shown)
    {
        try
        {
            SharedPreferences preference = context.getSharedPreferences("dtvPreference", context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("decoder_error_shown", shown);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
