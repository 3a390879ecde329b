package wj.utils;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;

/** The "More Games" button on the activity's AbsoluteLayout. */
public class WJMoreGameButton
{
	private static Button button = null;
	private static boolean hiddenTemporarily = false;
	
	/**
	 * x and y count from the screen corner that corner names: 'a' top-left, 'b' top-right,
	 * 'c' bottom-left, 'd' bottom-right; any other letter is top-left.
	 */
	public static void showButton(final WJUtilsInterface activity, int x, int y, int w, int h, final String thisAppId, final String defUrl, char corner)
	{
		// Removes an earlier button and clears hiddenTemporarily, since temporarily is false.
		hideButton(activity, false);
		Point screen = WJUtils.getScreenSize();
		// For example, corner 'd' on a 1080x1920 screen with x=10, w=100, y=20, h=50 gives left
		// 970 and top 1850.
		int left = (corner == 'b' || corner == 'd') ? screen.x - x - w : x;
		int top = (corner == 'c' || corner == 'd') ? screen.y - y - h : y;
		button = new Button(activity.getActivity());
		button.setText("More Games");
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				WJMoreGameDialog.show(activity, thisAppId, defUrl);
			}
		});
		activity.getLayout().addView(button, new AbsoluteLayout.LayoutParams(w, h, left, top));
	}
	
	public static void hideButton(WJUtilsInterface activity, boolean temporarily)
	{
		if (button == null)
			return;
		// The flag stays set through repeated temporary hides. A permanent hide clears it, and so
		// does a temporary hide of a button not on screen.
		hiddenTemporarily = temporarily && (hiddenTemporarily || button.getParent() != null);
		if (button.getParent() != null)
			((ViewGroup) button.getParent()).removeView(button);
	}
	
	public static void resumeButton(WJUtilsInterface activity)
	{
		if (button != null && hiddenTemporarily)
		{
			// The button keeps the LayoutParams from showButton, so it comes back in the same
			// place.
			activity.getLayout().addView(button);
			hiddenTemporarily = false;
		}
	}
}
