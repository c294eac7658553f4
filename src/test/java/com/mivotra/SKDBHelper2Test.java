/*
 * Checks that a download record inserted with state 1 exists but is not effective, that an unknown
 * package does not exist, and that updating its state to 0 makes it effective.
 */
package com.mivotra;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SKDBHelper2Test 
{
	@Test
	public void downloadStateIsEffectiveAtStateZeroOnly()
	{
		SKDBHelper2 db = new SKDBHelper2(RuntimeEnvironment.getApplication());
		db.InsertDownloadSoftware("com.a", 1);
		assertTrue(db.IsExistDownloadSoftware("com.a"));
		assertFalse(db.IsExistDownloadSoftware("com.b"));
		assertFalse(db.IsEffectDownloadSoftware("com.a"));
		db.UpdateDownloadSoftware("com.a", 0);
		assertTrue(db.IsEffectDownloadSoftware("com.a"));
	}
}
