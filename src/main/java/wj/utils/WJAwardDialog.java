package wj.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A dialog holding a web page, with a button that closes it. */
public class WJAwardDialog
{
	private static AlertDialog dialog = null;
	
	public static void show(Context context, String url, String title)
	{
		// Only one award dialog is kept. Showing another closes the earlier one.
		close();
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the dialog, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		dialog = new AlertDialog.Builder(context)
			.setTitle(title)
			.setView(webView)
			.setNegativeButton("Close", null)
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
