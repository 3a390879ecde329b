/*
 * Each refresh downloads to a temporary file on one background thread, and the saved list is
 * replaced only when the download parses. updateThread is both the busy flag and the running
 * thread's token. After stopUpdateMoreGameData clears it, or a newer run replaces it, the old run
 * saves nothing and skips its UI-thread step. That step clears the flag, may offer the first other
 * game in a dialog, and runs the caller's callback.
 */
package wj.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Refreshes the saved more-games list: a JSON array of objects with "appid", "name" and "url". */
public class WJMoreGameReader
{
	private static volatile Thread updateThread = null;
	private static AlertDialog notificationDialog = null;
	
	public static String getMoreGameListPath()
	{
		return WJUtils.getWriteablePath() + "moregame.json";
	}
	
	// The name and url of each game in the file but thisAppId; null when it isn't a game list.
	public static List<String[]> readOtherGames(String path, String thisAppId)
	{
		try {
			// A missing file or any read, parse or key error makes the whole result null rather
			// than partial.
			JSONArray games = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
			List<String[]> others = new ArrayList<String[]>();
			for (int i = 0; i < games.length(); i++)
			{
				JSONObject game = games.getJSONObject(i);
				// name and url are read before the appid check, so this app's own entry must carry
				// both or the whole list fails.
				String[] nameUrl = { game.getString("name"), game.getString("url") };
				if (!game.getString("appid").equals(thisAppId))
					others.add(nameUrl);
			}
			return others;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static void updateMoreGameData(final Context context, final String url, final boolean showTip, final String thisAppId, final Runnable callback)
	{
		// One refresh runs at a time and none runs offline; a skipped call never runs the
		// callback.
		if (updateThread != null || !WJUtils.isInternetConnected())
			return;
		updateThread = new Thread(new Runnable()
		{
			public void run()
			{
				final Thread thisThread = Thread.currentThread();
				// The thread id keeps temp names apart when a stopped run is still downloading
				// beside a new one.
				File tmpFile = new File(WJUtils.getWriteablePath() + "moregame" + thisThread.getId() + ".tmp");
				List<String[]> games = null;
				if (WJUtils.downloadFileFromInternet(url, tmpFile.getPath()))
					games = readOtherGames(tmpFile.getPath(), thisAppId);
				// A stopped refresh saves nothing.
				if (games != null && updateThread == thisThread)
					tmpFile.renameTo(new File(getMoreGameListPath()));
				// After a successful rename the temp file is gone, so this only removes a rejected
				// or stopped download.
				tmpFile.delete();
				final List<String[]> newGames = games;
				WJUtils.activityObj.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// A run that was stopped or replaced leaves the flag, dialog and callback
						// to the current run.
						if (updateThread != thisThread)
							return;
						updateThread = null;
						// Only the first other game is offered, and only after a parsed, non-empty
						// download.
						if (showTip && newGames != null && !newGames.isEmpty())
							showNotificationDialog(context, newGames.get(0));
						if (callback != null)
							callback.run();
					}
				});
			}
		}, "WJMoreGameReader");
		updateThread.start();
	}
	
	private static void showNotificationDialog(Context context, final String[] game)
	{
		hideNotificationDialog();
		notificationDialog = new AlertDialog.Builder(context)
			.setTitle("More Games")
			.setMessage(game[0])
			.setPositiveButton("Play It Now", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					WJUtils.openURL(game[1]);
				}
			})
			.setNegativeButton("No", null)
			.show();
	}
	
	public static void hideNotificationDialog()
	{
		if (notificationDialog != null)
		{
			notificationDialog.dismiss();
			notificationDialog = null;
		}
	}
	
	public static void stopUpdateMoreGameData()
	{
		// This doesn't interrupt the thread. The download finishes but no longer matches
		// updateThread, so it saves nothing and runs no callback, and a new update may start at
		// once.
		updateThread = null;
	}
}
