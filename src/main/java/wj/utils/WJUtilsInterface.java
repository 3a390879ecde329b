/*
 * Host hooks for WJUtils: its activity, its layout and the AR screenshot callback.
 */
package wj.utils;

import android.app.Activity;
import android.widget.AbsoluteLayout;

/**
 * utils callback
 */
public interface WJUtilsInterface
{
	void onARCameraComplete(String screenshotFileName);
	Activity getActivity();
	AbsoluteLayout getLayout();
}
