/*
 * Runs SKServiceInstance.run off the caller's thread, with the context given at construction.
 */
package com.beltara.sjk;

import android.content.Context;

public class SKServiceThread extends Thread{
	public SKServiceThread(Context _ctx) 
	{
		ctx = _ctx;
	}
	
	public Context ctx;
	
	public void run() 
	{	
		SKServiceInstance.run(ctx);
	}	
}
