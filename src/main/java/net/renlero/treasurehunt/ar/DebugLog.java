/*
 * Static helpers that write a message to the Android log at error, warning, debug or info level,
 * all under one shared tag.
 */
package net.renlero.treasurehunt.ar;

import android.util.Log;

public class DebugLog {
	private static final String LOGTAG = "Vuforia";
	
	public static final void LOGE(String nMessage)
	{
		Log.e(LOGTAG, nMessage);
	}

	public static final void LOGW(String nMessage)
	{
		Log.w(LOGTAG, nMessage);
	}

	public static final void LOGD(String mMessage) 
	{
		Log.d(LOGTAG, mMessage);
	}
	
	public static final void LOGI(String mMessage) 
	{
		Log.i(LOGTAG, mMessage);
	}
}
