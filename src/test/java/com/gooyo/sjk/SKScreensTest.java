/*
 * Builds the two screens with Robolectric, using the same extras the watcher and the pass supply.
 * It checks that the lock screen closes only on the stored password, clears a wrong entry, shows a
 * toast and goes home on back. It also checks that the reminder shows its text and closes on OK.
 */
package com.gooyo.sjk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.beltara.sjk.SKUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SKScreensTest 
{
	/** The lock screen as SKRedLogThread opens it. */
	private SKSafelockPasswdActivity lockScreen()
	{
		// Stores "1234" as the password that the OK handler compares against.
		SKUtility.GetSetting(RuntimeEnvironment.getApplication()).edit().putString("passwd", "1234").commit();
		Intent intent = new Intent().putExtra("tab_index", 5).putExtra("pktname", "com.locked");
		return Robolectric.buildActivity(SKSafelockPasswdActivity.class, intent).setup().get();
	}
	
	@Test
	public void lockScreenClosesOnRightPasswordOnly()
	{
		SKSafelockPasswdActivity activity = lockScreen();
		EditText passwd = activity.findViewById(R.id.passwd);
		// "12" is wrong, so the screen must stay open with the field cleared and the
		// wrong-password toast shown.
		passwd.setText("12");
		activity.findViewById(R.id.ok).performClick();
		assertFalse(activity.isFinishing());
		assertEquals("", passwd.getText().toString());
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		passwd.setText("1234");
		activity.findViewById(R.id.ok).performClick();
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void lockScreenBackGoesHome()
	{
		SKSafelockPasswdActivity activity = lockScreen();
		activity.onBackPressed();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void reminderShowsItsTextAndClosesOnOk()
	{
		// oper_type 6 selects the boot apps text, index 1 of remind_text.
		SKAlertDialogActivity activity = Robolectric.buildActivity(SKAlertDialogActivity.class, new Intent().putExtra("oper_type", 6)).setup().get();
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("start at boot"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main thread before the test checks whether the
		// activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
