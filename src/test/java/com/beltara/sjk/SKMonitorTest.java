/*
 * Drives the monitoring pass in two ways: through the receiver, as boot or an alarm would, and
 * directly through SKServiceInstance.run. It checks the wake lock, the next alarm, the traffic
 * total, the money expiry, the three reminders and the timed clean against the settings file and
 * the shadowed system services.
 */
package com.beltara.sjk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class SKMonitorTest 
{
	/**
	 * Shared with SKRedLogThreadTest, which appends launch lines to this file.
	 */
	static final File LOG_BUFFER = new File("/tmp/logcat.buf");
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = SKUtility.GetSetting(app);
	private final ActivityManager am = (ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE);
	private final AlarmManager alarm = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
	
	/**
	 * Polls every 100 ms and fails the test after 100 tries, roughly 10 seconds.
	 */
	static void await(BooleanSupplier done) throws InterruptedException
	{
		for(int i = 0; !done.getAsBoolean(); i++)
		{
			assertTrue(i < 100);
			Thread.sleep(100);
		}
	}
	
	/** Waits for the pass that holds the wake lock, then checks its end: the next alarm, the lock released. */
	private ScheduledAlarm awaitPass() throws Exception
	{
		// The newest wake lock is the one the receiver has just acquired, so it must be held when
		// the pass begins.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		await(() -> SKUtility.monitor_wakelock == null);
		assertFalse(lock.isHeld());
		List<ScheduledAlarm> alarms = shadowOf(alarm).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm next = alarms.get(0);
		// Allows 2000 ms of drift around the 60000 ms the next alarm is expected to be set ahead.
		assertEquals(60000, next.triggerAtTime - System.currentTimeMillis(), 2000);
		assertEquals("nextmonitor", shadowOf(next.operation).getSavedIntent().getAction());
		return next;
	}
	
	@Test
	public void bootStartsPassAndLockWatcher() throws Exception
	{
		// A line is put in the buffer so the later wait for an empty file has something to see
		// consumed.
		SKRedLogThreadTest.log("x");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		awaitPass();
		await(() -> LOG_BUFFER.length() == 0);
		assertEquals(1, SKRedLogThread.is_start_running);
		// Stopping the watcher keeps it from running into later tests.
		new SKRedLogThread().stopRunning();
	}
	
	@Test
	public void nextmonitorAlarmRunsPassAndReplacesAlarm() throws Exception
	{
		// The explicit component lets the test broadcast reach the receiver, which accepts this
		// action.
		app.sendBroadcast(new Intent(app, SKMonitorBootRecv.class).setAction("nextmonitor"));
		shadowOf(Looper.getMainLooper()).idle();
		// Firing the alarm delivers "nextmonitor" again, and the second awaitPass still expects
		// exactly one scheduled alarm.
		shadowOf(alarm).fireAlarm(awaitPass());
		shadowOf(Looper.getMainLooper()).idle();
		awaitPass();
	}
	
	/**
	 * Runs one pass on the test thread and returns the activity it started, or null if it started
	 * none.
	 */
	private Intent pass()
	{
		SKServiceInstance.run(app);
		return shadowOf(app).getNextStartedActivity();
	}
	
	@Test
	public void passAddsTodaysMobileTraffic()
	{
		ShadowTrafficStats.setMobileRxBytes(1000);
		ShadowTrafficStats.setMobileTxBytes(500);
		pass();
		ShadowTrafficStats.setMobileRxBytes(1600);
		ShadowTrafficStats.setMobileTxBytes(700);
		pass();
		// With counters at 1500 and then 2300, the total is 0 + 800.
		assertEquals(800, sp.getLong("day_traffic", -1));
		// An old stored day makes the next pass start a new day from 0. It then adds 2400 - 2300 =
		// 100.
		sp.edit().putString("traffic_day", "20000101").commit();
		ShadowTrafficStats.setMobileRxBytes(1700);
		pass();
		assertEquals(100, sp.getLong("day_traffic", -1));
	}
	
	@Test
	public void passClearsKongMoneyOnlyOnceExpired()
	{
		// With the expiry an hour ahead, the balance of 30 must survive the pass.
		sp.edit().putInt("kong_money", 30).putLong("kong_money_timeout", System.currentTimeMillis() + 3600000).commit();
		pass();
		assertEquals(30, sp.getInt("kong_money", 0));
		sp.edit().putLong("kong_money_timeout", System.currentTimeMillis() - 1).commit();
		pass();
		assertFalse(sp.contains("kong_money"));
	}
	
	private void setProcesses(String... names)
	{
		RunningAppProcessInfo[] procs = new RunningAppProcessInfo[names.length];
		for(int i = 0; i < names.length; i++)
			procs[i] = new RunningAppProcessInfo(names[i], i + 2, new String[] { names[i] });
		shadowOf(am).setProcesses(Arrays.asList(procs));
	}
	
	/** Reminder n opens the reminder screen with oper_type only when its list holds exactly the set number. */
	private void assertReminder(int n, int count, int oper_type)
	{
		// A target one above the real count must open nothing; only the exact count opens the
		// reminder.
		sp.edit().putInt("remind" + n + "_sw", 1).putInt("remind" + n + "_et", count + 1).commit();
		assertNull(pass());
		sp.edit().putInt("remind" + n + "_et", count).commit();
		Intent intent = pass();
		assertEquals("com.gooyo.sjk.SKAlertDialogActivity", intent.getComponent().getClassName());
		assertEquals(oper_type, intent.getIntExtra("oper_type", 0));
	}
	
	@Test
	public void reminder1CountsRunningApps()
	{
		setProcesses("com.a", "com.b");
		assertReminder(1, 2, 5);
	}
	
	@Test
	public void reminder2CountsBootAppsWithRoot()
	{
		assertReminder(2, 1, 6); // the app's own boot receiver
	}
	
	@Test
	public void reminder3CountsInstalledApps()
	{
		for(String name : new String[] { "com.a", "com.b" })
		{
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		// Three counts the two installed packages plus the app itself.
		assertReminder(3, 3, 7);
	}
	
	@Test
	public void timedCleanKillsRunningAppsAtSetMinute()
	{
		setProcesses("com.a", "com.b");
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		// A time two minutes ahead must not match the current minute, so nothing is killed.
		sp.edit().putInt("timing_clean1", 1).putString("timing_clean_time", hhmm.format(new Date(System.currentTimeMillis() + 120000))).commit();
		pass();
		assertNull(shadowOf(am).getBackgroundPackage());
		sp.edit().putString("timing_clean_time", hhmm.format(new Date())).commit();
		pass();
		// The shadow keeps the last package passed to killBackgroundProcesses, so "com.b", the
		// last one listed, shows the kill went through the list to its end.
		assertEquals("com.b", shadowOf(am).getBackgroundPackage());
	}
}
