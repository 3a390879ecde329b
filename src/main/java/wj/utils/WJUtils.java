/*
 * Links a host activity to the helper dialogs. start stores the activity and its WJUtilsInterface
 * in static fields that the static helpers read, so start must run before any of them. Subclasses
 * supply the platform names, the more-games URL and the lifecycle hooks; onStart, onPause,
 * onResume and onStop close or restore the shared dialogs and then call those hooks. Many entry
 * points take a single comma- or pipe-separated string and split it into fields before calling
 * WJRate, WJMoreGameButton, WJMoreGameReader, WJMoreGameDialog, WJAwardDialog or WJARCameraDialog.
 * The remaining methods are standalone helpers for preferences, network state, bitmaps, downloads
 * and device info.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.OpenUDID.OpenUDID_manager;

public abstract class WJUtils
{
	/**
	 * Assigned only in start; static helpers dereference it directly, so a call before start
	 * throws NullPointerException.
	 */
	public static Activity activityObj = null;
	public static WJUtilsInterface activityInterface = null;
	
	/**
	 * Full-screen layer that start adds over the content root; exposed through getAbsLayout.
	 */
	private AbsoluteLayout absLayout;
	
	//////////////////////////////////////////////////////////////////////////////
	// activity interface
	//////////////////////////////////////////////////////////////////////////////
	
    public abstract String getStoreName();
    public abstract String getPlatformName();
    protected abstract String getPlatformMoreGameUrl();
	protected abstract void onActivityCreate();
	protected abstract void onActivityStart();
	protected abstract void onActivityPause();
	protected abstract void onActivityResume();
	protected abstract void onActivityStop();
	
	//////////////////////////////////////////////////////////////////////////////
	// system tools
	//////////////////////////////////////////////////////////////////////////////

    public static String getThisAppVersionName()
    {
    	// Returned unchanged when the package lookup fails.
    	String str = "unknow";
        try {
        	PackageManager sPM = activityObj.getPackageManager();
			PackageInfo sPI = sPM.getPackageInfo(activityObj.getPackageName(), 0);
			str = sPI.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
        return str;
    }
    
    public static String getPackageName()
    {
    	return activityObj.getPackageName();
    }
    
    public static String getWriteablePath()
    {
    	// Ends with a slash so callers can append a file name directly.
    	return activityObj.getFilesDir().getAbsolutePath() + '/';
    }
    
    /**
     * 打开网址
     * @param url
     */
    public static void openURL(String url)
    {
    	// Any failure, for example no activity able to handle the view intent, is printed and
    	// swallowed.
    	try{
			Uri uri = Uri.parse(url);  
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			activityObj.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
		}
    }
    
    //////////////////////////////////////////////////////////////////////////////
	// platform activity state
	//////////////////////////////////////////////////////////////////////////////
    
	public void onStart()
	{
		onActivityStart();
	}

	public void onPause()
	{
		// Closes the camera, award and more-games dialogs, hides the more-games notification and
		// button, stops the data update, and closes the rating dialog before the subclass hook
		// runs.
		WJARCameraDialog.close();
		WJAwardDialog.close();
		WJMoreGameDialog.close();
		WJMoreGameReader.hideNotificationDialog();
		WJMoreGameReader.stopUpdateMoreGameData();
		WJMoreGameButton.hideButton(activityInterface, true);
		WJRate.hidePromptDialog();
		
		onActivityPause();
	}

	public void onResume()
	{
		onResume(-1);
	}

	public void onResume(int splashImageResourceId)
	{
		onResume(splashImageResourceId, 3000, -1);
	}

	public void onResume(int splashImageResourceId, long startDelay, long resumeDelay)
	{
		// Calls WJMoreGameButton.resumeButton before the subclass hook, in the reverse order of
		// onPause.
		WJMoreGameButton.resumeButton(activityInterface);
		
		onActivityResume();
	}
	
	public void onStop()
	{
		onActivityStop();
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// tools
	//////////////////////////////////////////////////////////////////////////////
	
	//处理圆角bitmap  
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
	    // Draws an opaque rounded rectangle on a transparent ARGB canvas, then draws the source
	    // with SRC_IN so that only pixels inside that shape keep the image and the corners stay
	    // transparent; pixels is the corner radius.
	    if (bitmap == null)
	    	return null;
	    Bitmap output;

	    output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    
	    Canvas canvas = new Canvas(output);
	    // Only the alpha of this fill matters; under SRC_IN its colour is replaced by the bitmap's
	    // pixels.
	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = pixels;
	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    return output;
	}
	
	public static String getUrlFileName(String url)
	{
		// With no slash, lastIndexOf gives -1 and the whole string is returned; a/b.png gives
		// b.png.
		int index = url.lastIndexOf('/');
		return url.substring(index + 1);
	}
	
	//从网络下载一个文件保存的本地路径
	public static boolean downloadFileFromInternet(String url, String tofile)
	{
		WJLog.LOGD("download file:" + url);
        InputStream is = null;
        FileOutputStream os = null;
        	
        // Returns true only after the whole body has been copied; any exception, including one
        // thrown by getInputStream for an error response, leads to false. The output file is
        // opened before the connection, so a failed download can leave an empty or partial file
        // behind.
        try {
        	File file = new File(tofile);
            if (!file.exists())
                file.createNewFile();

            os = new FileOutputStream(tofile);

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            is = conn.getInputStream();

            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream; with a 1024-byte buffer it never returns
            // 0, so > 0 ends the copy only at the end.
            while((len = is.read(buffer)) > 0)   
                os.write(buffer, 0, len);
            return true;
        } catch(Exception e) {
		} finally {
			// Runs before either return completes, so the file is flushed and closed on success as
			// well as on failure.
			try {
	            if (is != null)
	                is.close();
	            if (os != null) {
	                os.flush();
	                os.close();
	            }
	        } catch(Exception e1) {
	        }
		}
        return false;
	}
	
	//读取内置的一些配置信息
	public static String readSharedPreferences(String key)
	{
		return readSharedPreferences(key, "");
	}

	public static String readSharedPreferences(String key, String value)
	{
		// All preferences go to the private "userdatas" file.
		SharedPreferences datas = activityObj.getSharedPreferences("userdatas", Context.MODE_PRIVATE);
        // value is the result when the key is absent.
        return datas.getString(key, value);
	}
	
	public static int readSharedPreferencesInt(String key, int value)
	{
		// Ints are stored as strings, so this parses the string; an absent, empty or non-numeric
		// value yields the given default.
		String str = activityObj.getSharedPreferences("userdatas", Context.MODE_PRIVATE).getString(key, "");
		if (!"".equals(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (NumberFormatException e) {
            }
        }
        return value;
	}
	
	//写入内置的一些配置信息
	public static void writeSharedPreferences(String key, String value)
	{
		SharedPreferences.Editor dataEditor = activityObj.getSharedPreferences("userdatas", Context.MODE_PRIVATE).edit();
		dataEditor.putString(key, value);
		// commit writes synchronously on the calling thread before returning.
		dataEditor.commit();
	}
	
	public static void writeSharedPreferencesInt(String key, int value)
	{
		writeSharedPreferences(key, String.valueOf(value));
	}

	//显示更多游戏按钮
	public static void showMoreGameButton(String param)
	{
		// Expects seven comma fields x,y,w,h,corner,appId,defUrl, for example 10,20,80,80,r,123,u;
		// only the first character of corner is used. Missing fields throw
		// ArrayIndexOutOfBoundsException, and non-numeric coordinates throw NumberFormatException.
		String[] params = param.split(",");
		int x = Integer.parseInt(params[0]);
		int y = Integer.parseInt(params[1]);
		int w = Integer.parseInt(params[2]);
		int h = Integer.parseInt(params[3]);
		char corner = params[4].charAt(0);
		String thisAppId = params[5];
		String defUrl = params[6];
		
		showMoreGameButton(x, y, w, h, thisAppId, defUrl, corner);
	}
	public static void showMoreGameButton(int x, int y, int w, int h, String thisAppId, String defUrl, char corner)
	{
		WJMoreGameButton.showButton(activityInterface, x, y, w, h, thisAppId, defUrl, corner);
	}
	public static void hideMoreGameButton()
	{
		WJMoreGameButton.hideButton(activityInterface, false);
	}
	
	//刷新更多游戏数据
	public void updateMoreGameData(String param)
	{
		String[] params = param.split(",");
		// Reads fields 1 and 2: "1" turns the tip on, and the next field is the app id.
		boolean showTip = "1".equals(params[1]) ? true : false;
		String thisAppId = params[2];
		
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(getPlatformMoreGameUrl());
		// Each parameter is appended with a leading & and without URL encoding after the platform
		// URL.
		strBuilder.append("&appid=").append(thisAppId);
		strBuilder.append("&udid=").append(OpenUDID_manager.getOpenUDID());
		strBuilder.append("&purchased=").append(WJUtils.isPurchasedAnything() ? "1" : "0");
		strBuilder.append("&mac=").append(WJUtils.getMacSHA1());
		strBuilder.append("&lang=").append(Locale.getDefault().getLanguage());
		
		updateMoreGameData(strBuilder.toString(), showTip, thisAppId);
	}
	
    public static boolean isPurchasedAnything()
    {
    	// Stored as 1 or 0 under purchasedFlag; any other value reads as false.
    	return WJUtils.readSharedPreferencesInt("purchasedFlag", 0) == 1;
    }
    
    public static void setPurchasedAnything(boolean purchased)
    {
    	WJUtils.writeSharedPreferencesInt("purchasedFlag", purchased ? 1 : 0);
    }
	
	//显示更多游戏对话框
	public static void showMoreGameDialog(String param) {
		// Two comma fields: the app id, then the default URL.
		String[] params = param.split(",");
		String thisAppId = params[0];
		String defUrl = params[1];
		
		WJMoreGameDialog.show(activityInterface, thisAppId, defUrl);
	}
	//刷新更多游戏数据
	public static void updateMoreGameData(String url, boolean showTip, String thisAppId)
	{
		WJMoreGameReader.updateMoreGameData(activityObj, url, showTip, thisAppId, null);
	}

	public static boolean isInternetConnected()
	{
		// A failure to get connectivity info and the lack of an active network both count as
		// offline.
		boolean result = false;
        try{
        	ConnectivityManager manger = (ConnectivityManager)activityObj.getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo info = manger.getActiveNetworkInfo();
            if (info != null) {
            	result = info.isConnected();
            }
        } catch (Exception e) {
		}
        return result;
	}
	
	private static void callRating(String param, boolean isShow)
	{
		// Four comma fields: title, message, rate URL, and "1" to let a new app version reset the
		// rating state; a comma inside the title or message shifts every later field.
		String[] params = param.split(",");
		String title = params[0];
		String text = params[1];
		String rateUrl = params[2];
		boolean bnewrate = "1".equals(params[3]) ? true : false;
		// A new WJRate on each call, so its version suffix is worked out from preferences every
		// time.
		WJRate rate = WJRate.sharedRate(activityObj, title, text, rateUrl, bnewrate);
		if (isShow)
			rate.promptForRating();
		else
			rate.checkRatingOnStartup();
	}
	
	public static void promptForRating(String param)
	{
		callRating(param, true);
	}
	
	public static void checkRatingOnStartup(String param)
	{
		callRating(param, false);
	}
	
	public static String getDeviceModel()
	{
		return Build.MODEL;
	}
	
    public void showInnerWebView(String url, String title)
    {
    	WJAwardDialog.show(activityObj, url, title);
    }
    
    public void showAwardDialog(String param)
    {
    	// Splits on a literal pipe, escaped because split takes a regex. A single field is opened
    	// as the URL itself; otherwise field 0 is the app id and field 1 the base URL, so 7|u?x=1
    	// becomes u?x=1&appId=7&platform=....
    	String[] params = param.split("\\|");
    	if (params.length == 1) {
    		showInnerWebView(param, "Award");
    	} else {
    		String appId = params[0];
    		String url = params[1];
    		String platform = getPlatformName();
    		String udid = OpenUDID_manager.getOpenUDID();
    		String mac = WJUtils.getMacSHA1();
    		
    		StringBuilder sbUrl = new StringBuilder(url);
    		// Starts the query with ? or continues an existing one with &.
    		if (url.indexOf('?') < 0) sbUrl.append("?");
    		else sbUrl.append("&");
    		sbUrl.append("appId=").append(appId);
    		sbUrl.append("&platform=").append(platform);
    		sbUrl.append("&likeInfo.udid=").append(udid);
    		sbUrl.append("&likeInfo.mac=").append(mac);
    		showInnerWebView(sbUrl.toString(), "Award");
    	}
	}
    
    public void showForParentsDialog(String param)
    {
    	// Same appId|url format as showAwardDialog, but both fields are required; a single field
    	// throws ArrayIndexOutOfBoundsException.
    	String[] params = param.split("\\|");
    	String appId = params[0];
    	String url = params[1];
    	String platform = getPlatformName();
    	String osLang = Locale.getDefault().getLanguage();
    	
    	StringBuilder sbUrl = new StringBuilder(url);
    	if (url.indexOf('?') < 0) sbUrl.append("?");
		else sbUrl.append("&");
    	sbUrl.append("appId=").append(appId);
    	sbUrl.append("&devicetype=").append(platform);
    	sbUrl.append("&os_lang=").append(osLang);
    	
    	showInnerWebView(sbUrl.toString(), "FOR PARENTS");
    }
    
    /**
     * onActivityResult matches this code to recognise the image picker's result.
     */
    public static final int REQUEST_CODE_CAMERA_GET_PICTURES = 3001;
    
    public void showARDialogCamera(String params)
	{
    	WJARCameraDialog.show(activityObj, null, params);
	}
	
	public void showARDialogAlbum(String params)
	{
		// Saved because the picker returns later, through onActivityResult, which passes these
		// params on with the chosen image.
		lastARDialogPromptParams = params;
		Intent intent=new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The host must forward its own onActivityResult to this class for the picked image to
		// reach WJARCameraDialog.
		activityObj.startActivityForResult(intent, REQUEST_CODE_CAMERA_GET_PICTURES);
	}
	
	/**
	 * Only one chooser is kept; a new prompt dismisses the previous one.
	 */
	private static AlertDialog chooseCamareOrAlbumAlert = null;
	public void showARDialogPrompt(final String params)
	{
		String deviceModel = getDeviceModel();
		// For these two model strings the chooser is skipped and the album picker opens directly.
		if ("Kindle Fire".equals(deviceModel) || "KFOT".equals(deviceModel))
		{
			showARDialogAlbum(params);
			return;
		}
			
		if (chooseCamareOrAlbumAlert != null) {
			chooseCamareOrAlbumAlert.dismiss();
			chooseCamareOrAlbumAlert = null;
		}
		chooseCamareOrAlbumAlert = new AlertDialog.Builder(activityObj)
        .setTitle("Options")
        .setPositiveButton("Take a photo together", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				showARDialogCamera(params);
			}
		})
        .setNeutralButton("Load from Photo Album", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	showARDialogAlbum(params);
            }
        })
        .show();
	}
	
	//AR-DIALOG API
	public static void ardialogCallback(String screenshotFileName)
	{
		// Passes the screenshot name on to the host; needs activityInterface from start.
		activityInterface.onARCameraComplete(screenshotFileName);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful result for the picker request opens the camera dialog, with the chosen
		// image and the params saved by showARDialogAlbum.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAMERA_GET_PICTURES)
		{
			Uri uri = data.getData();
			WJARCameraDialog.show(activityObj, uri, lastARDialogPromptParams);
		}
	}
	
    private String lastARDialogPromptParams;
	
	public static boolean isLandscape()
	{
		// Only the fixed landscape constant counts; sensor or reverse landscape requests return
		// false.
		return activityObj.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}
	
	public static Point getScreenSize()
	{
		DisplayMetrics dm = activityObj.getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		String deviceModel = getDeviceModel();
		// For this model, heights of exactly 600 and 1024 are reduced by 20 pixels; every other
		// size passes through unchanged.
		if ("Kindle Fire".equals(deviceModel))
		{
			if (h == 600)
				h = 580;
			else if (h == 1024)
				h = 1004;
		}
		return new Point(w, h);
	}
	
	public AbsoluteLayout getAbsLayout()
	{
		return absLayout;
	}
	
	public void start(WJUtilsInterface activity)
	{
		activityInterface = activity;
		activityObj = activity.getActivity();
		
		OpenUDID_manager.sync(activityObj);

	    // Needs the content view already set, with a FrameLayout as its first child; any other
	    // root type throws ClassCastException.
	    FrameLayout rootLayout = (FrameLayout)((ViewGroup)activityObj.findViewById(android.R.id.content)).getChildAt(0);
	    absLayout = new AbsoluteLayout(activityObj);
	    absLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    rootLayout.addView(absLayout);
	    
		// Runs last, so the subclass hook can rely on activityObj, OpenUDID and absLayout being
		// ready.
		onActivityCreate();
	}
	
	public static int dip2px(Context context, float dpValue) {   
        final float scale = context.getResources().getDisplayMetrics().density;   
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 7 dp at density 1.5 gives
        // 10.5 + 0.5 = 11.
        return (int) (dpValue * scale + 0.5f);   
    }   
  
    public static int px2dip(Context context, float pxValue) {   
        final float scale = context.getResources().getDisplayMetrics().density;   
        // Same rounding: 15 px at density 2 gives 7.5 + 0.5 = 8.
        return (int) (pxValue / scale + 0.5f);   
    }
    
    public static void alert(String title, String message)
    {
    	alert(activityObj, title, message);
    }
    
    public static void alert(Context content, String title, String message)
    {
    	AlertDialog.Builder bld = new AlertDialog.Builder(activityObj);
        bld.setTitle(title);
        bld.setMessage(message);
        // A null listener makes the OK button only dismiss the dialog.
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }
    
    /**
     * 获取本地网卡的mac地址, 并且进行sha1
     */
    public static String getMacSHA1()
    {
    	// Strips the colons, lowercases, turns each pair of hex digits into a byte, hashes those
    	// bytes with SHA-1 and returns 40 lowercase hex characters; a null or empty address, or no
    	// SHA-1 provider, yields an empty string.
    	WifiManager wifi = (WifiManager)activityObj.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        if (mac != null && mac.length() != 0) {
        	mac = mac.replaceAll(":", "").toLowerCase();
        	byte[] macBytes = new byte[mac.length()/2];
        	int len = mac.length();
			for (int i=0; i<=len-2; i+=2)
			{
				macBytes[i/2] = (byte) Integer.parseInt(mac.substring(i, i+2), 16);
			}
			String result = "";
			try {
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				
				digest.update(macBytes);
				byte[] resultBytes = digest.digest();
				int resultLen = resultBytes.length;
				StringBuilder sb = new StringBuilder(resultLen * 2);
				for (int i = 0; i < resultLen; i++)
				{
					// Masking with 0xff turns negative bytes into 0 to 255, and the leading 0 pads
					// values below 16, so byte 10 becomes 0a.
					String shex = Integer.toString(resultBytes[i] & 0xff, 16);
					if (shex.length() == 1)
						sb.append('0');
					sb.append(shex);
				}
				
				result = sb.toString();
			} catch (NoSuchAlgorithmException e) {
				
			}
			return result;
		}
    	return "";
    }
    
    public static boolean isFire89()
    {
    	String model = getDeviceModel();
    	// Exact, case-sensitive matches against these seven model strings.
    	return model.equals("KFJWI") || model.equals("KFJWA")
    		|| model.equals("KFAPWA") || model.equals("KFAPWI")
    		|| model.equals("KFTHWA") || model.equals("KFTHWI")
    		|| model.equals("KFSOWI"); 
    }
    
    public static boolean isFireKFJWI()
    {
    	String model = getDeviceModel();
    	return model.equals("KFJWI");
    }
    
    public static String getSDCardPath(String subFolder)
    {
    	// Creates the folder under external storage if it is absent and returns the path without a
    	// trailing slash.
    	File sdFile = Environment.getExternalStorageDirectory();
    	String path = sdFile.getAbsolutePath() + "/" + subFolder;
    	//是否存在这个文件夹，没有就创建一个。

		File tempPath = new File(path);
		if (!tempPath.exists()) {
			tempPath.mkdirs();
		}
    	return path;
    }
}
