/*
 * Decides when to ask the user to rate the app and shows the rating dialog, keeping all of its
 * state in shared preferences through WJUtils. Every stored key except rateVersion gets the
 * version kept under rateVersion as a suffix, so a change of that version starts with a fresh
 * count, base day and answer. checkRatingOnStartup adds one to the launch count on each call. It
 * then prompts only when the user has neither rated nor declined, at least 5 days have passed
 * since the base day, and the count has reached 10. The dialog buttons write the outcome back, and
 * the single static dialog is dismissed before a new one opens and from WJUtils.onPause.
 */
package wj.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.libiitech.makeupSalonPrincessParty.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WJRate
{
    /**
     * Base key names only; readValueStr and writeValueStr append keySuffix, so with suffix 1.2 the
     * flag is stored as rated1.2.
     */
    private static final String KEY_RATED = "rated"; //store is rated
    private static final String KEY_RATE_DECLINED = "rateDeclined"; //rate declined
    private static final String KEY_RATE_BASE_USES_DAY = "rateBaseUsesDay"; //rate base day
    private static final String KEY_RATE_USES_COUNT = "rateUsesCount"; //rate base count
    /**
     * Read and written directly through WJUtils without a suffix, since its value is what becomes
     * the suffix.
     */
    private static final String KEY_RATE_VERSION = "rateVersion";
    
    /**
     * Compared in checkRatingOnStartup: a prompt needs usesDays >= 5 and usesCount >= 10.
     */
    private static final int RATE_UNTIL_DAYS = 5; //has pass n days to rate app
	private static final int RATE_UNTIL_COUNT = 10; //has use count to rate app
	
	private Context context;
	private String title;
	private String msg;
	private String rateUrl;
	
	/**
	 * Static so hidePromptDialog can close a dialog opened by any instance; at most one dialog is
	 * tracked.
	 */
	private static Dialog ratePromptDialog = null;
	
	/**
	 * Set in init before any read or write; every per-version key depends on it.
	 */
	private String keySuffix;
	
	/**
	 * Returns a new instance on each call. init runs here because every other method needs
	 * keySuffix.
	 */
	public static WJRate sharedRate(Context context, String title, String msg, String rateurl, boolean bnewrate)
	{
		WJRate _sharedRate = new WJRate();
		_sharedRate.init(context, title, msg, rateurl, bnewrate);
		return _sharedRate;
	}
	
	public static void hidePromptDialog()
	{
		if (ratePromptDialog != null)
		{
			ratePromptDialog.dismiss();
			ratePromptDialog = null;
		}
	}
	
	private WJRate()
	{
	}
	
	private void init(Context context, String title, String msg, String rateurl, boolean bnewrate)
	{
		this.context = context;
		this.title = title;
		this.msg = msg;
		this.rateUrl = rateurl;
		
        // The stored version is replaced by the current one when nothing is stored, or when it
        // differs and bnewrate is true; with bnewrate false an older stored version stays, so
        // counts and answers carry over to the new build.
        String currversion = WJUtils.getThisAppVersionName();
        String ratever = WJUtils.readSharedPreferences(KEY_RATE_VERSION);
        if ("".equals(ratever) || !ratever.equals(currversion) && bnewrate)
        {
        	WJUtils.writeSharedPreferences(KEY_RATE_VERSION, currversion);
        	ratever = currversion;
        }
        
        this.keySuffix = ratever;
        
        WJLog.LOGD("rateSuffix:" + keySuffix);
	}
	
	public void checkRatingOnStartup()
	{
		// The launch is counted before the network check, so offline starts still count toward the
		// 10.
		int usesCount = getUsesCount() + 1;
		setUsesCount(usesCount);
		// Also called while offline so the base day is written on the very first launch.
		int usesDays = getUsesDays();
		
		if (WJUtils.isInternetConnected() == false)
			return;
		
		if (isRated())
			WJLog.LOGD("rate is rated");
		else if (isDeclined())
			WJLog.LOGD("rate is declined");
		else if (usesDays < RATE_UNTIL_DAYS)
			WJLog.LOGD("rate wait days");
		else if (usesCount < RATE_UNTIL_COUNT)
			WJLog.LOGD("rate wait count");
		else
			promptForRating();
	}
	
	public void promptForRating()
	{
		// Drops any earlier dialog first, so only one is shown and tracked.
		hidePromptDialog();
		WJLog.LOGD("rate show rate dialog");
		ratePromptDialog = new AlertDialog.Builder(context)
							.setTitle("".equals(title) ? null : title)
							.setMessage(msg)
							.setPositiveButton(context.getString(R.string.rate_btn_rateItNow), new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton) {
									setRated(true);
									WJUtils.openURL(rateUrl);
									WJLog.LOGD("rate openrateurl:" + rateUrl);
								}
							})
							.setNeutralButton(context.getString(R.string.rate_btn_remindMeLater), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Restarts the wait: the base day becomes now and the count 0,
									// so both thresholds must be met again before the next prompt.
									setBaseUsesDay(new Date());
									setUsesCount(0);
									setDeclined(false);
									setRated(false);
									WJLog.LOGD("rate remind me later");
								}
							})
							.setNegativeButton(context.getString(R.string.rate_btn_noThanks), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Stays in effect for this suffix; checkRatingOnStartup stops
									// at isDeclined until the suffix changes.
									setDeclined(true);
									WJLog.LOGD("rate set to declined");
								}
							})
							.create();
        ratePromptDialog.show();
	}
	
	private boolean isRated()
	{
		// Any stored value other than 1 reads as not rated.
		return readValueInt(KEY_RATED, 0) == 1 ? true : false;
	}
	private void setRated(boolean rated)
	{
		writeValueInt(KEY_RATED, rated ? 1 : 0);
	}
	
	private boolean isDeclined()
	{
		return readValueInt(KEY_RATE_DECLINED, 0) == 1 ? true : false;
	}
	private void setDeclined(boolean declined)
	{
		writeValueInt(KEY_RATE_DECLINED, declined ? 1 : 0);
	}
	
	private int getUsesDays()
	{
		Date datecur = new Date();
		
		Date dateuseday = readValueDate(KEY_RATE_BASE_USES_DAY);
		// With no stored or parsable date, now is stored as the base day, giving 0 days.
		if (dateuseday == null)
		{
			dateuseday = datecur;
			setBaseUsesDay(dateuseday);
		}
		
		// Whole days elapsed, truncated: 5.9 days yields 5, and 4.99 days yields 4, which still
		// waits.
		return (int)((datecur.getTime() - dateuseday.getTime()) / 1000.0 / 60.0 / 60.0 / 24.0);
	}
	private void setBaseUsesDay(Date date)
	{
		writeValueDate(KEY_RATE_BASE_USES_DAY, date);
	}
	
	private int getUsesCount()
	{
		return readValueInt(KEY_RATE_USES_COUNT, 0);
	}
	private void setUsesCount(int count)
	{
		writeValueInt(KEY_RATE_USES_COUNT, count);
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	//use every version rate method
	//////////////////////////////////////////////////////////////////////////////////
	
	private String readValueStr(String key, String defvalue)
	{
		final String vkey = key + keySuffix;
		return WJUtils.readSharedPreferences(vkey, defvalue);
	}
	
	private int readValueInt(String key, int defvalue)
	{
		// A missing key reads as "0" and so parses to 0; a non-numeric stored string leaves
		// defvalue as the result.
		String value = readValueStr(key, "0");
        try {
            defvalue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return defvalue;
	}
	
	private Date readValueDate(String key)
	{
		Date date = null;
		String datestr = readValueStr(key, "");
    	if (!"".equals(datestr))
    	{
			try {
				// Uses the same pattern as writeValueDate in the default time zone; a string that
				// fails to parse yields null, which getUsesDays treats as no base day.
				date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(datestr);
			} catch (ParseException e) {
			}
    	}
    	return date;
	}
	
	private void writeValueStr(String key, String value)
	{
		final String vkey = key + keySuffix;
		WJUtils.writeSharedPreferences(vkey, value);
	}
	
	private void writeValueInt(String key, int value)
	{
		String vstr = String.valueOf(value);
		writeValueStr(key, vstr);
	}
	
	private void writeValueDate(String key, Date date)
	{
		String vstr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date);
		writeValueStr(key, vstr);
	}
}
