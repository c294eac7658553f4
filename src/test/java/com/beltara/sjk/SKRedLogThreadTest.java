/*
 * Starts the lock watcher against the shared log buffer and the lock table, then appends launch
 * lines to it. The tests check that only enabled locked packages bring up the password screen,
 * that a stopped watcher matches nothing, and that the thread ends and resets is_start_running
 * when its child process dies.
 */
package com.beltara.sjk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.mivotra.SKDBHelper;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SKRedLogThreadTest 
{
	private final Application app = RuntimeEnvironment.getApplication();
	private SKRedLogThread watcher;
	
	/** Appends a launch of the package to the logcat stand-in's buffer. */
	static void log(String packageName) throws IOException
	{
		try(FileWriter out = new FileWriter(SKMonitorTest.LOG_BUFFER, true))
		{
			// Each line imitates an ActivityManager launch of the package's ".Main" activity with
			// the LAUNCHER category, the form the watcher matches.
			out.write("I/ActivityManager(  59): Starting: Intent { act=android.intent.action.MAIN cat=[" + Intent.CATEGORY_LAUNCHER + "] cmp=" + packageName + "/.Main } from pid 100\n");
		}
	}
	
	private void lock(String packageName, int enable)
	{
		ContentValues cv = new ContentValues();
		cv.put("packname", packageName);
		cv.put("enable", enable);
		cv.put("locktype", 4);
		// Only packname, enable and locktype are filled in; the other columns stay NULL.
		new SKDBHelper(app).getWritableDatabase().insert("tbl_safelock", null, cv);
	}
	
	private void startWatcher() throws Exception
	{
		log("x");
		watcher = new SKRedLogThread();
		watcher.setContext(app);
		watcher.start();
		// The tests go on only once the first line is consumed, so the lines they write later are
		// read after the watcher has started.
		SKMonitorTest.await(() -> SKMonitorTest.LOG_BUFFER.length() == 0);
	}
	
	@After
	public void stop()
	{
		// Runs after every test so a watcher, and its static running flag, never carries into the
		// next test.
		watcher.stopRunning();
	}
	
	@Test
	public void watcherCoversEnabledLockedAppsOnly() throws Exception
	{
		lock("com.open", 0);
		lock("com.locked", 1);
		startWatcher();
		log("com.open");
		log("com.locked");
		Intent[] started = new Intent[1];
		SKMonitorTest.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("com.gooyo.sjk.SKSafelockPasswdActivity", started[0].getComponent().getClassName());
		// Exactly one screen must start, for the enabled row, carrying tab_index 5 and the package
		// name; the row with enable 0 starts none.
		assertEquals(5, started[0].getIntExtra("tab_index", 0));
		assertEquals("com.locked", started[0].getStringExtra("pktname"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
	
	@Test
	public void stoppedWatcherMatchesNoLaunch() throws Exception
	{
		lock("com.locked", 1);
		startWatcher();
		watcher.stopRunning();
		log("com.locked");
		// Two seconds is longer than the wait the other tests need to see a match.
		Thread.sleep(2000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
	
	@Test
	public void watcherEndsWhenLogcatEnds() throws Exception
	{
		// Child processes that already exist are recorded so that only the ones the watcher starts
		// are destroyed.
		Set<ProcessHandle> others = ProcessHandle.current().descendants().collect(Collectors.toSet());
		startWatcher();
		SKMonitorTest.await(() -> {
			ProcessHandle.current().descendants().filter(p -> !others.contains(p)).forEach(ProcessHandle::destroy);
			return !watcher.isAlive();
		});
		assertEquals(0, SKRedLogThread.is_start_running);
	}
}
