package com.beltara.sjk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.mivotra.SKDBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Watches ActivityManager log lines and opens the lock password screen when a package from the
 * enabled lock list starts.
 */
public class SKRedLogThread extends Thread 
{
	public Context ctx;
	public static String cur_packagename = null;
	
	//0 is not start running 1 is start running
	public static int is_start_running = 0;
	public SKRedLogThread()
	{
		is_start_running = 0;
		SKUtility.is_running = 0;
	}
	
	public void setContext(Context _ctx)
	{
		ctx = _ctx;
	}
	
	public void run() 
	{	
		SKUtility.is_running = 1;
		is_start_running = 1;
		Process process = null;
		try
		{			
			// Clearing the log buffer first means only launches after this point are matched, not
			// entries logcat would replay from before.
			process = Runtime.getRuntime().exec("/system/bin/logcat -c");
		}
		catch(IOException io)
		{
			SKUtility.is_running = 0;
			is_start_running = 0;
			Log.e("MOUA", "ReadLog -c Error");
			return;
		}

		try
		{
			process.waitFor();
		}
		catch(Exception e)
		{
			SKUtility.is_running = 0;
			is_start_running = 0;
			Log.e("MOUA", "ReadLog waitfor Error");
			return;
		}

		Process proc = null;
		try
		{
			// Keeps ActivityManager lines at info level and silences every other tag.
			proc = Runtime.getRuntime().exec("/system/bin/logcat ActivityManager:I *:S");
		}
		catch(IOException io)
		{
			SKUtility.is_running = 0;
			is_start_running = 0;
			Log.e("MOUA", "ReadLog start Error");
			return;
		}

		Log.e("MOUA", "Start to read logs");
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));			
			while(true)
			{				
				int get_mode = 0; // 1->Displayed 2->Launcher
				// While is_running is 0 the loop sleeps one second per pass instead of reading; it
				// leaves on a read error or when logcat ends.
				if(SKUtility.is_running == 1)
				{
					// readLine gives null once logcat has ended: that ends the loop as a read error.
					String line = reader.readLine();
					if(line == null)
						throw new IOException("logcat ended");
					if(SKUtility.global_userdisplay == 1)
					{
						if(line.contains("Displayed"))
							get_mode = 1;
						else if(line.contains(Intent.CATEGORY_LAUNCHER))
							get_mode = 2;
						else if(line.contains("Starting: Intent") && line.contains("pid -1"))
							get_mode = 2;
					}
					else
					{
						if(line.contains(Intent.CATEGORY_LAUNCHER))
							get_mode = 2;
						else if(line.contains("Starting: Intent") && line.contains("pid -1"))
							get_mode = 2;
					}
					// stopRunning may come while readLine waits: that line is not matched either.
					if(get_mode > 0 && SKUtility.is_running == 1)
					{
						int is_containlock = isContainLock(line);
						if(is_containlock > 0)
						{
							if(!line.contains("MOUA"))
							{
								//found
								Log.e("MOUA", "App Starting Log: " + line);
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								int lock_type = 0;
								// Values 1 to 3 pass through, 4 and 5 swap, and anything else
								// gives tab_index 0.
								if(is_containlock == 1)
									lock_type = 1;
								else if(is_containlock == 2)
									lock_type = 2;
								else if(is_containlock == 3)
									lock_type = 3;
								else if(is_containlock == 4)
									lock_type = 5;
								else if(is_containlock == 5)
									lock_type = 4;
								bundle.putInt("tab_index", lock_type);
								// Set by isContainLock just above, to the package that matched.
								bundle.putString("pktname", cur_packagename);
								intent.putExtras(bundle);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setComponent(new ComponentName("com.gooyo.sjk","com.gooyo.sjk.SKSafelockPasswdActivity")); 						
								ctx.startActivity(intent);
								
								// A launcher-style match clears global_userdisplay, so after that
								// only launcher-style lines are matched.
								if(get_mode == 2)
								{
									SKUtility.global_userdisplay = 0;
								}
							}
						}
					}
				}
				else
				{
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						Log.e("MOUA", "sleep error");
					}
				}
			}
		}
		catch(IOException io)
		{
			SKUtility.is_running = 0;
			is_start_running = 0;
			proc.destroy();
			Log.e("MOUA", "ReadLog Stream Error");
		}
	}
	
	/**
	 * Only clears the flags; run() keeps the thread alive, sleeping, and the logcat process keeps
	 * running.
	 */
	public void stopRunning()
	{
		SKUtility.is_running = 0;
		is_start_running = 0;
	}

	/**
	 * Returns the lock type of the first enabled record whose package name occurs anywhere in the
	 * line, or 0 if none matches, and sets cur_packagename on a match. Substring matching means
	 * "com.a" also matches a line naming "com.ab". The database is opened and closed on every
	 * call.
	 */
	public int isContainLock(String line)
	{
		SKDBHelper mDataBase = new SKDBHelper(ctx);
		Cursor mDataCursor = mDataBase.SelectSafelockListRecordEnable();
		if(mDataCursor.getCount()>0)
		{
			mDataCursor.moveToFirst();
			for (int i = 0; i < mDataCursor.getCount(); i++,mDataCursor.moveToNext())
			{
				int id = mDataCursor.getInt(0);
				String packagename = mDataCursor.getString(2);
				int lock_type = mDataCursor.getInt(7);
				Log.e("MOUA", "id: "+ id);
				Log.e("MOUA", "packagename: "+ packagename);
				Log.e("MOUA", "type: "+ lock_type);
				if(line.contains(packagename))
				{
					cur_packagename = packagename;
					Log.e("MOUA", "Found: " + packagename);
					mDataCursor.close();
					mDataBase.close();
					return lock_type;
				}
			}
		}
		mDataCursor.close();
		mDataBase.close();
		return 0;
	}	
}
