/*
 * Every setting lives in the one private "sjk_setting" preferences file, read again on each call
 * and never cached, so a value saved elsewhere applies on the next read. The list builders each
 * return a fresh list of SKAppInfo that the pass counts against the reminder numbers. The static
 * flags and the wake lock are shared by the receiver, the pass and the watcher thread.
 */
package com.beltara.sjk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.TrafficStats;
import android.os.PowerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shared flags, the app's settings (one SharedPreferences file) and the device lists and actions
 * that the monitoring pass uses.
 */
public class SKUtility 
{
	//0 is paused 1 is matching launches (SKRedLogThread)
	public static int is_running = 0;
	//1 until a launcher-style line is matched; till then "Displayed" lines match too
	public static int global_userdisplay = 1;
	/**
	 * Holds a lock only while a pass runs; the receiver fills it when it is null, and the tests
	 * expect the pass to set it back to null after releasing it.
	 */
	public static PowerManager.WakeLock monitor_wakelock = null;
	
	public static SharedPreferences GetSetting(Context ctx)
	{
		return ctx.getSharedPreferences("sjk_setting", Context.MODE_PRIVATE);
	}
	
	/**
	 * Each reminder n has a switch remindn_sw, which the tests set to 1 to turn it on, and a
	 * target count remindn_et; an unset key reads as 0.
	 */
	public static int GetRemind1SwFlag(Context ctx) { return GetSetting(ctx).getInt("remind1_sw", 0); }
	public static int GetRemind2SwFlag(Context ctx) { return GetSetting(ctx).getInt("remind2_sw", 0); }
	public static int GetRemind3SwFlag(Context ctx) { return GetSetting(ctx).getInt("remind3_sw", 0); }
	public static int GetRemind1EtFlag(Context ctx) { return GetSetting(ctx).getInt("remind1_et", 0); }
	public static int GetRemind2EtFlag(Context ctx) { return GetSetting(ctx).getInt("remind2_et", 0); }
	public static int GetRemind3EtFlag(Context ctx) { return GetSetting(ctx).getInt("remind3_et", 0); }
	public static int GetTimingClean1Flag(Context ctx) { return GetSetting(ctx).getInt("timing_clean1", 0); }
	/**
	 * The tests store this as an "HH:mm" string, compared against the current minute.
	 */
	public static String GetTimingCleanTimeFlag(Context ctx) { return GetSetting(ctx).getString("timing_clean_time", ""); }
	
	/**
	 * Adds one entry per process, not per package, so two processes of one package give two
	 * entries. A null process list gives an empty list.
	 */
	public static List<SKAppInfo> GetAllRunningAppsList(Context ctx)
	{
		ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<SKAppInfo> list = new ArrayList<SKAppInfo>();
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if(procs != null)
		{
			for(ActivityManager.RunningAppProcessInfo proc : procs)
				list.add(new SKAppInfo(proc.pkgList != null && proc.pkgList.length > 0 ? proc.pkgList[0] : proc.processName));
		}
		return list;
	}
	
	/**
	 * Lists each package that declares a receiver for ACTION_BOOT_COMPLETED, in the order the
	 * package manager returns them.
	 */
	public static List<SKAppInfo> GetAllBootAppsList(Context ctx)
	{
		List<SKAppInfo> list = new ArrayList<SKAppInfo>();
		List<String> names = new ArrayList<String>();
		for(ResolveInfo info : ctx.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0))
		{
			String name = info.activityInfo.packageName;
			// One package can declare several boot receivers; it is counted once, at its first
			// appearance.
			if(!names.contains(name))
			{
				names.add(name);
				list.add(new SKAppInfo(name));
			}
		}
		return list;
	}
	
	public static List<SKAppInfo> GetAllAppsList(Context ctx)
	{
		List<SKAppInfo> list = new ArrayList<SKAppInfo>();
		for(PackageInfo info : ctx.getPackageManager().getInstalledPackages(0))
			list.add(new SKAppInfo(info.packageName));
		return list;
	}
	
	/**
	 * Only tests whether an su file exists in either of two system paths; it never runs it.
	 */
	public static boolean haveRoot()
	{
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}
	
	public static void KillRunningApp(Context ctx, String packageName)
	{
		ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// The caller needs the KILL_BACKGROUND_PROCESSES permission, and processes in the
		// foreground are not killed by this call.
		am.killBackgroundProcesses(packageName);
	}
	
	/**
	 * Cancels the "nextmonitor" alarm that SKUserService.sleeptimer sets (same intent, request
	 * code 0).
	 */
	public static void StopAlarmPending(Context ctx)
	{
		Intent intent = new Intent(ctx, SKMonitorBootRecv.class);
		intent.setAction("nextmonitor");
		// Building the same intent with request code 0 matches the PendingIntent the alarm was set
		// with, which is what lets cancel find it.
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, 0);
		AlarmManager alarm = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
	
	/**
	 * Adds to today's mobile traffic what the counters grew since the last pass; a new day starts
	 * again from 0, and counters that went back (a reboot) count from 0.
	 */
	public static void UpdateDayTraffic(Context ctx)
	{
		SharedPreferences sp = GetSetting(ctx);
		long now = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		// On the first pass "traffic_last" is missing, so last equals now and nothing is added.
		// For example, counters at 1500 then 2300 add 0 and then 800.
		long last = sp.getLong("traffic_last", now);
		// The day key uses the default time zone, so today's total restarts at local midnight.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		long traffic = today.equals(sp.getString("traffic_day", "")) ? sp.getLong("day_traffic", 0) : 0;
		// When now is below last, the counters were reset, so all of now counts as new traffic
		// since that reset.
		traffic += now >= last ? now - last : now;
		// All three values are written in one synchronous commit, so the next pass always sees a
		// matching day, last value and total.
		sp.edit().putString("traffic_day", today).putLong("traffic_last", now).putLong("day_traffic", traffic).commit();
	}
	
	/**
	 * Clears the kong money balance once its expiry time has passed; a balance without an expiry
	 * time counts as expired.
	 */
	public static void CheckKongMoneyTimeout(Context ctx)
	{
		SharedPreferences sp = GetSetting(ctx);
		// The balance is kept while the clock is before the timeout. With timeout = now + 3600000
		// it stays; with now - 1 it is removed.
		if(System.currentTimeMillis() >= sp.getLong("kong_money_timeout", 0))
			sp.edit().remove("kong_money").remove("kong_money_timeout").commit();
	}
}
