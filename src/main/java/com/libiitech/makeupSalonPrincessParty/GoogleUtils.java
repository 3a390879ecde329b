/*
 * Supplies WJUtils with the store and platform names and a more-games url read from the
 * more_game_url string resource; its activity hooks do nothing.
 */
package com.libiitech.makeupSalonPrincessParty;

import wj.utils.WJUtils;

public class GoogleUtils extends WJUtils
{
	public String getStoreName()
	{
		return "google";
	}

	public String getPlatformName()
	{
		return "android";
	}

	protected String getPlatformMoreGameUrl()
	{
		return activityObj.getString(R.string.more_game_url);
	}

	protected void onActivityCreate() {}
	protected void onActivityStart() {}
	protected void onActivityPause() {}
	protected void onActivityResume() {}
	protected void onActivityStop() {}
}
