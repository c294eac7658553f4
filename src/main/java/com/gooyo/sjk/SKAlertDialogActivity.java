/*
 * Shows one dialog that cannot be cancelled, picking its text from remind_text by oper_type, and
 * closes the activity when OK is pressed.
 */
package com.gooyo.sjk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The reminder that SKUserService opens when a counted list reaches the set number: oper_type 5
 * running apps, 6 boot apps, 7 installed apps. OK closes it.
 */
public class SKAlertDialogActivity extends Activity 
{
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		int oper_type = getIntent().getIntExtra("oper_type", 5);
		new AlertDialog.Builder(this)
			.setMessage(getResources().getStringArray(R.array.remind_text)[oper_type - 5])
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					finish();
				}
			})
			.show();
	}
}
