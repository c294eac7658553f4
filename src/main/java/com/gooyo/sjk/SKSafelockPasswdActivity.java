/*
 * Builds the lock screen from the sksafelock_passwd layout, with the package name shown in the
 * passwd_locked text. Each press of OK compares the entry with the "passwd" setting. Back sends
 * the user to the home screen rather than to the app underneath.
 */
package com.gooyo.sjk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltara.sjk.SKUtility;

/**
 * The lock password screen that SKRedLogThread opens over a locked app (extras tab_index and
 * pktname). The right password closes it; back goes to the home screen.
 */
public class SKSafelockPasswdActivity extends Activity 
{
	private EditText passwd;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sksafelock_passwd);
		String pktname = getIntent().getStringExtra("pktname");
		((TextView)findViewById(R.id.pktname)).setText(getString(R.string.passwd_locked, pktname));
		passwd = (EditText)findViewById(R.id.passwd);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// The stored password is read again on each press, so a password changed meanwhile
				// applies at once.
				String stored = SKUtility.GetSetting(SKSafelockPasswdActivity.this).getString("passwd", "");
				if(stored.equals(passwd.getText().toString()))
				{
					// Finishing uncovers the locked app again.
					finish();
				}
				else
				{
					Toast.makeText(SKSafelockPasswdActivity.this, R.string.passwd_wrong, Toast.LENGTH_SHORT).show();
					// A wrong entry is cleared so the next try starts empty, and the screen stays
					// open.
					passwd.setText("");
				}
			}
		});
	}
	
	public void onBackPressed() 
	{
		// Going home first and then finishing keeps the locked app hidden instead of showing it
		// again under the closed screen.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
