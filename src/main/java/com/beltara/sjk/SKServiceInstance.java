/*
 * Runs one monitoring pass: waits a second, reuses or lazily creates the shared instance, points
 * its user service at the given context and runs its entry point.
 */
package com.beltara.sjk;

import android.content.Context;
import android.util.Log;

public class SKServiceInstance 
{
	private SKUserService usersrv = new SKUserService();
	
	protected SKServiceInstance()
	{
		
	}
	
	public static SKServiceInstance instance;
	
    public static void run(Context _ctx) {
        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            Log.e("MOUA", "sleep error");
        }

        if(instance==null)
            instance = new SKServiceInstance();
        
        instance.usersrv.ctx = _ctx;
        instance.usersrv.entrypoint();
        
        // Released only after entrypoint returns, so any wake lock set here covers the whole pass.
        if(SKUtility.monitor_wakelock != null)
        {
        	SKUtility.monitor_wakelock.release();
        	SKUtility.monitor_wakelock = null;
        }
    }    
}
