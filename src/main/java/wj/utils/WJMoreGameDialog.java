package wj.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/** Lists the saved games other than this app; a tap opens the game's url. */
public class WJMoreGameDialog
{
	private static AlertDialog dialog = null;
	
	public static void show(WJUtilsInterface activity, String thisAppId, String defUrl)
	{
		close();
		// The file is read on each show, so a finished refresh appears the next time.
		final List<String[]> games = WJMoreGameReader.readOtherGames(WJMoreGameReader.getMoreGameListPath(), thisAppId);
		// With no other game saved, the default url opens instead.
		if (games == null || games.isEmpty())
		{
			WJUtils.openURL(defUrl);
			return;
		}
		String[] names = new String[games.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = games.get(i)[0];
		dialog = new AlertDialog.Builder(activity.getActivity())
			.setTitle("More Games")
			.setItems(names, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface d, int which)
				{
					// which indexes names, and names follows the order of games.
					WJUtils.openURL(games.get(which)[1]);
				}
			})
			.show();
	}
	
	public static void close()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}
}
