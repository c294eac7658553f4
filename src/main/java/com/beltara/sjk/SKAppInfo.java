/*
 * Wraps one package name; SKUtility's list builders create one per app.
 */
package com.beltara.sjk;

/**
 * One app in the lists that the monitoring pass counts.
 */
public class SKAppInfo 
{
	public String packageName;
	
	public SKAppInfo(String _packageName)
	{
		packageName = _packageName;
	}
}
