/*
 * Opens the device camera when its surface is created, shows a preview turned a quarter turn, and
 * releases the camera when the surface goes away. takePicture works only between those two events,
 * because camera is null outside them. A picture is first written as a JPEG to the cache directory
 * and then decoded from that file, so the listener gets both the bitmap and the path.
 */
package net.renlero.treasurehunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the camera's preview while its surface exists.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	public interface PictureTaken {
		/** filePath: the JPEG the bitmap was decoded from. */
		void onPictureTaken(Bitmap bitmap, String filePath);
	}

	/**
	 * Non-null only while the surface exists and the camera opened successfully.
	 */
	private Camera camera;

	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public Camera getCamera() {
		return camera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			System.out.println("camera could not be opened " + e.getMessage());
			// Releases the camera if it opened before a later step failed, and leaves camera null.
			surfaceDestroyed(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Takes a JPEG, saves it to a file and hands on the decoded picture with that file's path.
	 */
	public void takePicture(final PictureTaken pictureTaken) {
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File file = new File(getContext().getCacheDir(), "picture_"
						+ System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream outputStream = new FileOutputStream(file);
					outputStream.write(data);
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The bitmap is decoded from the file after the write; if the write failed, the
				// listener is still called with whatever the file holds.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				pictureTaken.onPictureTaken(bitmap, file.getAbsolutePath());
			}
		});
	}
}
