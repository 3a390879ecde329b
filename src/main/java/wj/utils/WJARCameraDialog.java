/*
 * The dialog and camera sit in static fields, so only one screen exists at a time. show closes any
 * earlier screen before building, and close dismisses the dialog and releases the camera. Views
 * stack in the FrameLayout in the order they are added, so the overlay covers the picture or
 * preview and the shutter is on top. A saved file's name goes to WJUtils.ardialogCallback,
 * relative to WJUtils's writeable path.
 */
package wj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The "photo together" screen: an album picture or the camera preview, under the picture that
 * params names. The shutter saves both as one PNG for the game.
 */
public class WJARCameraDialog
{
	private static Dialog dialog = null;
	private static Camera camera = null;
	
	public static void show(Activity activity, Uri uri, String params)
	{
		close();
		// A null or empty params, or a file that fails to decode, leaves overlay null. An
		// ImageView with no image is still added, and savePhoto skips drawing it.
		final Bitmap overlay = (params == null || "".equals(params)) ? null : BitmapFactory.decodeFile(params);
		FrameLayout frame = new FrameLayout(activity);
		Bitmap albumPicture = null;
		if (uri != null)
		{
			try {
				InputStream is = activity.getContentResolver().openInputStream(uri);
				albumPicture = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An unreadable picture returns before any dialog is built, and the close above has
			// already removed any earlier screen.
			if (albumPicture == null)
				return;
			addImage(frame, albumPicture);
		}
		else
		{
			// Camera.open takes the default back-facing camera, which stays held until close
			// releases it.
			camera = Camera.open();
			SurfaceView preview = new SurfaceView(activity);
			preview.getHolder().addCallback(new SurfaceHolder.Callback()
			{
				public void surfaceCreated(SurfaceHolder holder)
				{
					try {
						// The preview can only be bound once the surface exists, which is why this
						// waits for the callback.
						camera.setPreviewDisplay(holder);
						camera.startPreview();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
				public void surfaceDestroyed(SurfaceHolder holder) {}
			});
			frame.addView(preview);
		}
		addImage(frame, overlay);
		
		// Null in camera mode; the shutter uses it to choose between saving this picture and
		// taking a shot.
		final Bitmap picture = albumPicture;
		Button shutter = new Button(activity);
		shutter.setText("Take Photo");
		shutter.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A camera shot arrives asynchronously as the JPEG callback's bytes and is saved
				// there.
				if (picture != null)
					savePhoto(picture, overlay);
				else camera.takePicture(null, null, new Camera.PictureCallback()
				{
					public void onPictureTaken(byte[] data, Camera c)
					{
						savePhoto(BitmapFactory.decodeByteArray(data, 0, data.length), overlay);
					}
				});
			}
		});
		// -2 is WRAP_CONTENT for both sizes. Added last, the shutter is the frame's last child.
		frame.addView(shutter, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(frame);
		dialog.show();
	}
	
	private static void addImage(FrameLayout frame, Bitmap bitmap)
	{
		ImageView view = new ImageView(frame.getContext());
		// FIT_XY stretches the image to the frame, as savePhoto stretches the overlay.
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(bitmap);
		frame.addView(view);
	}
	
	// The overlay is stretched over the whole picture, as the screen shows it.
	private static void savePhoto(Bitmap picture, Bitmap overlay)
	{
		// The copy is a mutable ARGB_8888 bitmap, since a Canvas draws only on a mutable bitmap.
		Bitmap photo = picture.copy(Bitmap.Config.ARGB_8888, true);
		if (overlay != null)
			new Canvas(photo).drawBitmap(overlay, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()), null);
		String fileName = "arphoto" + System.currentTimeMillis() + ".png";
		try {
			FileOutputStream os = new FileOutputStream(WJUtils.getWriteablePath() + fileName);
			photo.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write reports nothing and leaves the screen open.
			return;
		}
		WJUtils.ardialogCallback(fileName);
		// Closing also stops the preview and releases the camera.
		close();
	}
	
	public static void close()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
