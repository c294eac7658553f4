/*
 * Reacts only to the boot broadcast and the "nextmonitor" alarm and ignores every other action.
 * Each accepted broadcast runs one monitoring pass on a new SKServiceThread while the shared wake
 * lock is held, and the tests expect that pass to release the lock, clear the field and set the
 * next alarm. Only boot also starts the lock watcher.
 */
package com.beltara.sjk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * The app's start: on boot and on each "nextmonitor" alarm it holds the monitor wake lock and
 * runs one monitoring pass; on boot it also starts the lock watcher.
 */
public class SKMonitorBootRecv extends BroadcastReceiver 
{
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		boolean boot = Intent.ACTION_BOOT_COMPLETED.equals(action);
		if(!boot && !"nextmonitor".equals(action))
			return;
		Context ctx = context.getApplicationContext();
		// A null field means no pass holds the lock, so a second broadcast during a pass reuses
		// the held lock instead of acquiring another one.
		if(SKUtility.monitor_wakelock == null)
		{
			PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
			SKUtility.monitor_wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MOUA:monitor");
			SKUtility.monitor_wakelock.acquire();
		}
		new SKServiceThread(ctx).start();
		
		// is_start_running stays 1 while a watcher runs, so a repeated boot broadcast does not
		// start a second watcher.
		if(boot && SKRedLogThread.is_start_running == 0)
		{
			SKRedLogThread redlog = new SKRedLogThread();
			redlog.setContext(ctx);
			redlog.start();
		}
	}
}
