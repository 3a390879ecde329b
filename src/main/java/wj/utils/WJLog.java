/*
 * Logs a debug message under the WJUtils tag.
 */
package wj.utils;

import android.util.Log;

public class WJLog
{
	public static void LOGD(String msg)
	{
		Log.d("WJUtils", msg);
	}
}
