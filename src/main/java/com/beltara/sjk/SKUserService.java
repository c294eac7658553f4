/*
 * Performs one periodic check pass and then schedules the next. entrypoint updates traffic on API
 * 8 and later and runs timeout and alarm housekeeping. It then compares stored counts with the
 * current running, boot and installed app lists, opening the alert activity with a different
 * oper_type on each match. When the timed-clean switch is on and the stored HH:mm equals the
 * current minute, it kills every running app. Any exception skips the remaining checks, but
 * sleeptimer still arms a broadcast to SKMonitorBootRecv with action nextmonitor one minute ahead.
 */
package com.beltara.sjk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SKUserService 
{
	public Context ctx = null;
    private List<SKAppInfo> runningApps;  
    private List<SKAppInfo> bootApps;
    private List<SKAppInfo> installedApps;
  
	public void entrypoint() 
	{	
		try{
			
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
			{
				SKUtility.UpdateDayTraffic(ctx);
			}
			
			SKUtility.CheckKongMoneyTimeout(ctx);
			
			SKUtility.StopAlarmPending(ctx);
			
			//1
			runningApps = SKUtility.GetAllRunningAppsList(ctx);
			if(SKUtility.GetRemind1SwFlag(ctx)==1)
			{
				// The alert fires only on an exact match, e.g. stored 12 with 12 running apps; 11
				// or 13 shows nothing.
				if(SKUtility.GetRemind1EtFlag(ctx)==runningApps.size())
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("oper_type", 5);
					intent.putExtras(bundle); 	
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(new ComponentName("com.gooyo.sjk","com.gooyo.sjk.SKAlertDialogActivity")); 		
					ctx.startActivity(intent); 
		        }
			}
			
			//2		
			if(SKUtility.GetRemind2SwFlag(ctx)==1)
			{
				// Without root the boot-app check is skipped entirely and bootApps keeps its
				// earlier value.
				if(SKUtility.haveRoot())
				{
					bootApps = SKUtility.GetAllBootAppsList(ctx);
					if(SKUtility.GetRemind2EtFlag(ctx)==bootApps.size())
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("oper_type", 6);
						intent.putExtras(bundle); 	
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(new ComponentName("com.gooyo.sjk","com.gooyo.sjk.SKAlertDialogActivity")); 		
						ctx.startActivity(intent); 
					}
				}
	        }
	        
			//3		
			if(SKUtility.GetRemind3SwFlag(ctx)==1)
			{
				installedApps = SKUtility.GetAllAppsList(ctx);
				if(SKUtility.GetRemind3EtFlag(ctx)==installedApps.size())
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("oper_type", 7);
					intent.putExtras(bundle); 	
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(new ComponentName("com.gooyo.sjk","com.gooyo.sjk.SKAlertDialogActivity")); 		
					ctx.startActivity(intent); 
		        }
			}
			
			//6	
	        if(SKUtility.GetTimingClean1Flag(ctx)==1)
	        {
	        	// Only result 0 counts: the stored time must equal the current hour and minute,
	        	// and a parse failure returns 2.
	        	if(compare_date(SKUtility.GetTimingCleanTimeFlag(ctx), System.currentTimeMillis())==0)
	        	{
	        		// Uses the running list fetched at the start of this pass, not a fresh one.
	        		for(int i=0;i<runningApps.size();i++)
					{
	    				SKAppInfo appinfo = runningApps.get(i);
	    				SKUtility.KillRunningApp(ctx, appinfo.packageName);
		        		
					}
	        	}
	        	
	        }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		Log.v("MOUA", "sleep 10 minutes");
        sleeptimer(1);
	}
	
	private void sleeptimer(long minute)
	{
        // Converts minutes to milliseconds: a minute of 1 gives 60*1*1000 = 60000 ms.
        long nexttime = 60*minute*1000;
        Intent intent = new Intent(ctx, SKMonitorBootRecv.class);
        intent.setAction("nextmonitor");
        // Request code 0 and the fixed action give the same PendingIntent on every call, so each
        // set replaces the pending alarm instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        AlarmManager alarm = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+nexttime, sender);
	}
	
	@SuppressWarnings("finally")
	private int compare_date(String DATE1,Long DATE2) 
	{
      // Both sides are reduced to HH:mm in the default time zone, so only hour and minute matter:
      // "08:30" against 08:30:45 today gives 0.
      DateFormat df = new SimpleDateFormat("HH:mm");
      int i = 0;
      try
      {
            Date dt1 = df.parse(DATE1);
            Date dateOld = new Date(DATE2); 
            String sDateTime=df.format(dateOld);
            Date dt2 = df.parse(sDateTime);
            if (dt1.getTime() > dt2.getTime())
            {
            	i = 1;
            }
            else if (dt1.getTime() < dt2.getTime()) 
            {
            	i = -1;
            }
            else
            {
            	i = 0;
            }
      }
      catch(Exception exception)
      {
             exception.printStackTrace();
             // 2 marks a failed parse, such as a malformed or null stored time, and differs from
             // all three comparison results.
             i = 2;
      }
      finally
      {
            // Returning from finally gives i even if the catch itself throws, which is why the
            // warning is suppressed.
            return i;
      }
     }
}
