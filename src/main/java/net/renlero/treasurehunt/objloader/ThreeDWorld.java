/*
 * Shows one textured 3D animal model over a live camera preview, lets the user turn it by
 * dragging, and saves a photo with the model drawn on top as a PNG. onCreate reads the model index
 * from the Intent and sets up a translucent GLSurfaceView driven by MyRenderer, which loads the
 * model and texture from assets in onSurfaceChanged. Touch drags write volatile turn amounts that
 * the GL thread applies and zeroes each frame. Capturing takes a camera picture, hands it to the
 * renderer as a background texture and sets a flag. The next frame that draws that background
 * reads back the pixels and saves them. The static master and animalModel carry the loaded scene
 * to a new instance until onDestroy clears master.
 */
package net.renlero.treasurehunt.objloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;
import net.renlero.treasurehunt.CameraView;
import net.renlero.treasurehunt.TreasureHuntWinner;
import net.renlero.treasurehunt.ar.DebugLog;

public class ThreeDWorld extends Activity implements View.OnClickListener {

	/**
	 * Comes from the Intent extra "ScannedCount"; the close button sends a non-winner to
	 * TreasureHuntWinner only when it equals 4.
	 */
	int scannedCount = -1;
	SharedPreferences preferencesAnimals = null;
	private GLSurfaceView mGLView;
	private MyRenderer renderer = null;
	private FrameBuffer fb = null;
	private World world = null;
	private RGBColor back = new RGBColor(0, 0, 0, 0);
	String THREED_D_FOLDER = "3dmodels/";
	/**
	 * Parallel arrays indexed by modelIndex; each .obj name is also the key for its texture path
	 * in the textures map.
	 */
	String[] animalsToLoadObj = { "PolarBear.obj", "reindeer122.obj",
			"penguin_new.obj", "sealion21.obj" };
	String[] animalsToLoadMtl = { "PolarBear.mtl", "reindeer122.mtl",
			"penguin_new.mtl", "sealion21.mtl" };
	/**
	 * Maps an .obj file name to a texture path relative to THREED_D_FOLDER; it is rebuilt in every
	 * onCreate.
	 */
	Map<String, String> textures;
	/**
	 * Written by the UI thread in onTouchEvent, then applied and reset to 0 by the GL thread in
	 * onDrawFrame. The nonzero start value turns the model slightly on the first frame.
	 */
	private volatile float touchTurn = 0.01f;
	private volatile float touchTurnUp = -0.00f;
	/**
	 * Set only after onSurfaceChanged has built the scene; while it is non-null, onCreate copies
	 * its fields and onSurfaceChanged skips loading.
	 */
	private static ThreeDWorld master = null;
	private static Object3D animalModel = null;
	/**
	 * The last touch position, used to turn ACTION_MOVE events into deltas; ACTION_UP sets both to
	 * -1.
	 */
	private float xpos = 0.0f;
	private float ypos = 0.0f;
	private Light sun = null;
	/**
	 * Read from the Intent extra "index"; it must be 0 to 3 because it indexes both model arrays
	 * in onSurfaceChanged.
	 */
	int modelIndex = -1;
	/**
	 * Set on the UI thread by captureOpenGlView and cleared on the GL thread once the screenshot
	 * is taken.
	 */
	volatile boolean screenshot = false;
	String fileName = "kinder.png";
	/**
	 * The surface size from onSurfaceChanged, used as the screenshot size.
	 */
	int mViewWidth = 0;
	int mViewHeight = 0;
	private CameraView cameraView;
	LinearLayout linearTop;
	FrameLayout mFrameLayout;
	Button capture, close;

	Canvas mCanvasSurface;
	Canvas canvasOpenGl;
	RelativeLayout parent;
	ProgressDialog mProgressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log("onCreate 3D World");

		// Runs before the textures map is built and the Intent is read, so those fields end up
		// with fresh values rather than copied ones.
		if (master != null) {
			copy(master);
		}
		textures = new HashMap<String, String>();
		textures.put(animalsToLoadObj[0], "textures/PB_diff.png");
		textures.put(animalsToLoadObj[1], "textures/reindeer_tex.png");
		textures.put(animalsToLoadObj[2], "textures/peng_texture.jpg");
		textures.put(animalsToLoadObj[3], "textures/SeaLion_Diffuse.jpg");

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		modelIndex = intent.getIntExtra("index", -1);
		scannedCount = intent.getIntExtra("ScannedCount", -1);
		preferencesAnimals = getSharedPreferences("AnimalsScanned",
				MODE_PRIVATE);
		setContentView(R.layout.camera_layout);
		linearTop = (LinearLayout) findViewById(R.id.linearTop);

		linearTop.setVisibility(View.GONE);
		mFrameLayout = (FrameLayout) findViewById(R.id.frameLayoutopenglview);
		mGLView = (GLSurfaceView) findViewById(R.id.openglSurfaceView);
		// A GLES 2.0 context, which the GLES20 calls in grabPixels and onDrawFrame use.
		mGLView.setEGLContextClientVersion(2);

		renderer = new MyRenderer();

		// A translucent surface with an 8-bit alpha channel lets the camera preview show through
		// where the frame is cleared to the transparent back color; the media-overlay Z order puts
		// the GL surface above the camera surface.
		mGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mGLView.setZOrderMediaOverlay(true);
		mGLView.setRenderer(renderer);

		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		// Stays up until onSurfaceChanged finishes loading and dismisses it on the UI thread.
		threeDLoader = new ProgressDialog(this);
		threeDLoader.show();
		threeDLoader.setCancelable(false);
		LayoutInflater mInflater = getLayoutInflater();
		View view = mInflater.inflate(R.layout.dialog_view, null);
		TextView mTextView = (TextView) view
				.findViewById(R.id.textView1dialogMessage);
		mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(this
				.getApplicationContext()));
		mTextView.setText(getResources().getString(R.string.loading));
		threeDLoader.setContentView(view);

		cameraView = (CameraView) findViewById(R.id.surfaceView1);

		capture = (Button) findViewById(R.id.button_capture);
		capture.setOnClickListener(this);
		close = (Button) findViewById(R.id.button_camera_close);
		close.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
	}

	/**
	 * Maps an EXIF orientation code to a clockwise angle, e.g. ORIENTATION_ROTATE_90 gives 90;
	 * every other code, flips included, gives 0.
	 */
	public int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Receives the decoded photo and the path of its file, makes it upright using the file's EXIF
	 * tag, and passes it to the renderer as the screenshot background.
	 */
	CameraView.PictureTaken mPictureTaken = new CameraView.PictureTaken() {

		@Override
		public void onPictureTaken(Bitmap bitmap, String string) {

			Camera mCamera = cameraView.getCamera();
			mCamera.setDisplayOrientation(90);
			Bitmap actualRotatedBitmap = null;
			try {

				ExifInterface iface = new ExifInterface(string);
				int rotation = iface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				System.out.println("rotation is " + rotation);
				int rotationInDegrees = exifToDegrees(rotation);
				Matrix matrix = new Matrix();

				System.out.println("rotation in degrees is "
						+ rotationInDegrees);
				// Compares the raw EXIF code, not degrees, so ORIENTATION_NORMAL still passes and
				// the matrix rotates by 0.
				if (rotation != 0f) {
					matrix.preRotate(rotationInDegrees);
				}

				// If reading EXIF throws, this stays null and the photo is used as decoded.
				actualRotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (IOException e) {

			}

			if (renderer != null) {
				if (actualRotatedBitmap != null) {
					System.out.println("actual bitmap is not null");
					renderer.setBitmapToCapture(actualRotatedBitmap);
				} else {
					System.out.println("actual bitmap is null");
					renderer.setBitmapToCapture(bitmap);
				}
			}
			File file = new File(string);
			// The file is only needed for its EXIF data, so it is deleted once read.
			file.delete();

			if (mCamera != null) {
				// Freezes the preview during capture; the UI runnable in saveScreenShot restarts
				// it.
				mCamera.stopPreview();

			}
			// Only raises the flag; the GL thread does the save on a later frame.
			captureOpenGlView();

		}
	};

	@Override
	public void onClick(View v) {
		v.startAnimation(KinderUtils.onClickAnimation());
		// Capture works only with an open camera. The button stays disabled and the dialog stays
		// up until saveScreenShot re-enables and dismisses them.
		if (v == capture) {
			Camera mCamera = cameraView.getCamera();
			if (mCamera != null) {
				cameraView.takePicture(mPictureTaken);
				capture.setClickable(false);
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.show();
				mProgressDialog.setCancelable(false);
				LayoutInflater mInflater = getLayoutInflater();
				View view = mInflater.inflate(R.layout.dialog_view, null);

				TextView mTextView = (TextView) view
						.findViewById(R.id.textView1dialogMessage);
				mTextView.setTypeface(KinderUtils
						.getTypeFaceKinderFont(this.getApplicationContext()));
				mTextView.setText(getResources().getString(R.string.loading));
				mProgressDialog.setContentView(view);

				linearTop.setVisibility(View.VISIBLE);
			}

		}
		// A user already flagged in "winner_pref" or with fewer than 4 scans just leaves; the
		// fourth scan of a non-winner opens the winner screen.
		if (v == close) {
			Intent intent;
			SharedPreferences sharedPreferencces = getSharedPreferences(
					"winner_pref", Context.MODE_PRIVATE);
			boolean isAlreadyWinner = sharedPreferencces
					.getBoolean("Winner", false);
			if (isAlreadyWinner) {

				onBackPressed();
				ThreeDWorld.this.finish();

			} else {
				if (scannedCount == 4) {
					intent = new Intent(ThreeDWorld.this,
							TreasureHuntWinner.class);
					startActivity(intent);
					ThreeDWorld.this.finish();

				} else {
					onBackPressed();
					ThreeDWorld.this.finish();
				}
			}
		}

	}

	private ProgressDialog threeDLoader;

	/**
	 * Each capture gets a file name of the form kinder_<milliseconds>.png, so captures do not
	 * overwrite each other.
	 */
	private void captureOpenGlView() {

		fileName = "kinder_" + System.currentTimeMillis() + ".png";
		screenshot = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mGLView != null) {
				mGLView.onPause();
			}
		} catch (NullPointerException nullPointerException) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (mGLView != null) {
				mGLView.onResume();
			}
		} catch (NullPointerException nullPointerException) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ThreeDWorld.this.finish();
	}

	@Override
	protected void onDestroy() {
		// Clearing master makes the next instance load the model again. The world and textures are
		// released only if a FrameBuffer was created.
		super.onDestroy();

		System.out.println("app destroy called");

		master = null;

		if (fb != null) {
			fb.flush();
			world.dispose();
			TextureManager tm = TextureManager.getInstance();
			tm.flush();
			System.out.println("texture manager is flushed");
		}
	}

	/**
	 * Copies every declared field of src's class into this instance through reflection, including
	 * private ones; any failure is rethrown unchecked.
	 */
	private void copy(Object src) {
		try {
			Logger.log("Copying data from master Activity!");
			Field[] fs = src.getClass().getDeclaredFields();
			for (Field f : fs) {
				f.setAccessible(true);
				f.set(this, f.get(src));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * GLSurfaceView callbacks, all run on the GL thread; they read and write the outer activity's
	 * scene fields.
	 */
	class MyRenderer implements GLSurfaceView.Renderer {

		int width, height;
		/**
		 * bg and bitmap are set from the picture callback and read by onDrawFrame; a non-null
		 * bitmap switches drawing to photo-background mode.
		 */
		volatile Texture bg;
		volatile Bitmap bitmap = null;
		float deviceDensity = -1;
		/**
		 * True while the previous frame blitted the photo background; it makes the model offset
		 * happen once on entering and leaving that mode, and gates the screenshot.
		 */
		boolean isBlitthing = false;

		int x = 0;
		int y = 0;
		int z = 0;

		/**
		 * Sets global jPCT settings before any FrameBuffer or Texture is created in
		 * onSurfaceChanged.
		 */
		public MyRenderer() {
			Config.glTransparencyMul = 1f / 255f;
			Config.glTransparencyOffset = 0;
			Config.farPlane = 7000;
			Config.unloadImmediately = true;
			Texture.defaultToKeepPixels(false);
			Texture.defaultTo4bpp(true);
			Config.glUseIgnorantBlits = true;
			Texture.defaultToMipmapping(false);
		}

		public void setBitmapToCapture(Bitmap bitmap) {
			if (bitmap != null) {
				Resources mResources = getResources();
				DisplayMetrics mMetrics = mResources.getDisplayMetrics();
				int deviceWidth = mMetrics.widthPixels;
				int deviceHeight = mMetrics.heightPixels;
				deviceDensity = mMetrics.density;
				int scaleWidth = 512;
				int scaleHeight = 512;
				// The texture is always square: 512 on density 1.5, otherwise 1024 when either
				// screen side exceeds 512, and 512 when neither does.
				if (deviceDensity == 1.5) {
					scaleWidth = 512;
					scaleHeight = 512;
				} else {
					System.out.println("Device density is " + deviceDensity);
					if (deviceHeight > 512 || deviceWidth > 512) {
						scaleWidth = 1024;
						scaleHeight = 1024;
					}
				}
				System.out.println("device width " + deviceWidth
						+ " device height " + deviceHeight);
				Matrix matrix = new Matrix();
				// Scaling to a square first means the 90-degree turn keeps the same size, e.g.
				// 1024x1024 stays 1024x1024.
				matrix.postRotate(90);
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
						scaleWidth, scaleHeight, true);
				this.bitmap = Bitmap.createBitmap(scaled, 0, 0,
						scaled.getWidth(), scaled.getHeight(), matrix, true);
				bg = new Texture(this.bitmap);
				scaled.recycle();
			}

		}

		/**
		 * Recycles the capture bitmap; the null value makes the next onDrawFrame clear to the
		 * transparent color and undo the model offset.
		 */
		public void setBitmapToNull() {
			bitmap.recycle();
			bitmap = null;
		}

		/**
		 * Must run on the GL thread, since grabPixels reads the current context. The finally block
		 * always resets the UI, so a failed save still re-enables capture.
		 */
		private void saveScreenShot(int x, int y, int w, int h, String filename) {
			Bitmap bmp = grabPixels(x, y, w, h);
			FileOutputStream fos = null;
			try {
				File file = new File(filename);
				file.createNewFile();
				fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
				System.out.println("open gl screen shot saved");

				fos.close();
			} catch (Exception e) {
				System.out.println("exception in saved file " + e.getMessage());

				DebugLog.LOGD(e.getStackTrace().toString());
			} finally {
				renderer.setBitmapToNull();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						linearTop.setVisibility(View.GONE);
						System.gc();
						capture.setClickable(true);
						Camera mCamera = cameraView.getCamera();
						if (mCamera != null) {
							mCamera.stopPreview();
							mCamera.startPreview();
							mCamera.setDisplayOrientation(90);
						}
					}
				});
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		}

		// Reads the GL framebuffer, swaps red/blue and flips rows vertically
		private Bitmap grabPixels(int x, int y, int w, int h) {
			// The read covers rows 0 to y+h from column x; as called, with y = 0, that is exactly
			// w*h ints.
			int b[] = new int[(y + h) * w];
			int bt[] = new int[w * h];
			IntBuffer ib = IntBuffer.wrap(b);
			ib.position(0);
			GLES20.glReadPixels(x, 0, w, y + h, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, ib);

			// GL rows run bottom-up, so row i is stored at row h-1-i. Each int is treated as
			// 0xAABBGGRR and swapped to ARGB, e.g. 0xFF332211 gives pb 0x33, pr 0x110000 and
			// 0xFF112233.
			for (int i = 0, k = 0; i < h; i++, k++) {
				for (int j = 0; j < w; j++) {
					int pix = b[i * w + j];
					int pb = (pix >> 16) & 0xff;
					int pr = (pix << 16) & 0x00ff0000;
					int pix1 = (pix & 0xff00ff00) | pr | pb;
					bt[(h - k - 1) * w + j] = pix1;
				}
			}

			Bitmap sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
			return sb;
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			// Each pending drag delta is applied once and then zeroed, so the model turns only
			// while new move events arrive.
			if (touchTurn != 0) {
				animalModel.rotateY(touchTurn);
				touchTurn = 0;
			}

			if (touchTurnUp != 0) {
				animalModel.rotateX(touchTurnUp);
				touchTurnUp = 0;
			}
			if (bitmap != null) {
				fb.clear();

				if (bg != null) {

					// On density-1 screens the model moves 20 units along X on entering background
					// mode, and the else branch moves it back on leaving.
					if (!isBlitthing) {
						if (deviceDensity == 1) {
							System.out.println("model translated");
							animalModel.translate(20, 0, 0);
						}
					}
					// Stretches the photo texture over the whole surface; the final true draws it
					// with transparency.
					fb.blit(bg, 0, 0, 0, 0, width, height, true);
					isBlitthing = true;
				}

			} else {
				if (isBlitthing) {
					if (deviceDensity == 1) {
						System.out.println("model translated back");
						animalModel.translate(-20, 0, 0);
					}
				}
				// Clears with the fully transparent back color so the camera preview shows through
				// around the model.
				fb.clear(back);
				isBlitthing = false;
			}

			world.renderScene(fb);
			world.draw(fb);
			fb.display();

			// Waits for all drawing to finish so the pixel read gets the complete frame.
			GLES20.glFinish();

			// The flag stays set until a frame has drawn the photo background, so the saved image
			// always includes it.
			if (screenshot && isBlitthing) {
				screenshot = false;
				File dirCaptured = KinderUtils.getNameBasedFolder(KinderUtils
						.getKinderZooDirectory().getAbsolutePath(), "Captured");
				saveScreenShot(0, 0, mViewWidth, mViewHeight,
						dirCaptured.getAbsolutePath() + "/" + fileName);
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			if (fb != null) {
				fb.dispose();
			}
			fb = new FrameBuffer(w, h);
			width = w;
			height = h;
			mViewWidth = w;
			mViewHeight = h;
			if (master == null) {
				world = new World();
				sun = new Light(world);

				AssetManager am = getAssets();

				try {
					// Load the objects

					String objFile = THREED_D_FOLDER
							+ animalsToLoadObj[modelIndex];
					String mtlFile = THREED_D_FOLDER
							+ animalsToLoadMtl[modelIndex];
					System.out.println("obj file to load is " + objFile
							+ " mtl file to load is " + mtlFile);

					animalModel = loadModel(am.open(objFile), am.open(mtlFile), 15);

					String textureFile = THREED_D_FOLDER
							+ textures.get(animalsToLoadObj[modelIndex]);
					System.out.println("Texture file to load is " + textureFile);
					Texture texture = new Texture(getResources().getAssets()
							.open(textureFile), true);
					// Registered under the name "texture", the same name passed to setTexture
					// below.
					TextureManager.getInstance().addTexture("texture", texture);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();

				}

				animalModel.setTexture("texture");
				animalModel.translate(animalModel.getCenter());
				animalModel.strip();
				animalModel.build();

				world.addObject(animalModel);

				// Move the camera to see the object
				com.threed.jpct.Camera cam = world.getCamera();
				// Moves the camera 50 units back from its start, then aims it at the model's
				// center.
				cam.moveCamera(com.threed.jpct.Camera.CAMERA_MOVEOUT, 50);
				cam.lookAt(animalModel.getTransformedCenter());

				// Set the position of the sun.
				SimpleVector sv = new SimpleVector();
				sv.set(animalModel.getTransformedCenter());
				sv.y -= 100;
				sv.z -= 100;
				sun.setPosition(sv);

				// Compact the memory to save space
				MemoryHelper.compact();

				// Setting master only now, after loading, lets a new instance reuse the finished
				// scene.
				if (master == null) {
					Logger.log("Saving master Activity!");
					master = ThreeDWorld.this;
				}

				// Tilts the model 4 radians about X as its starting pose.
				animalModel.rotateX(4f);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (threeDLoader != null && threeDLoader.isShowing()) {
							threeDLoader.dismiss();
						}
					}
				});

			}
		}

		/**
		 * Merges every part of the OBJ into one Object3D. Each part is turned -90 degrees about X
		 * and the turn is baked into its mesh, so the rotation matrix is reset to identity.
		 */
		private Object3D loadModel(InputStream in1, InputStream in2,
				float scale) throws FileNotFoundException {
			Object3D[] model = Loader.loadOBJ(in1, in2, scale);
			Object3D o3d = new Object3D(0);
			Object3D temp = null;
			for (int i = 0; i < model.length; i++) {
				temp = model[i];
				temp.setCenter(SimpleVector.ORIGIN);
				temp.rotateX((float) (-.5f * Math.PI));
				temp.rotateMesh();
				temp.setRotationMatrix(new com.threed.jpct.Matrix());
				o3d = Object3D.mergeObjects(o3d, temp);
				o3d.build();
			}
			return o3d;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean consumed;
		if (me.getAction() == MotionEvent.ACTION_UP) {
			xpos = -1;
			ypos = -1;
			touchTurn = 0;
			touchTurnUp = 0;
			consumed = true;
		} else if (me.getAction() == MotionEvent.ACTION_MOVE) {
			float xd = me.getX() - xpos;
			float yd = me.getY() - ypos;

			xpos = me.getX();
			ypos = me.getY();

			touchTurn = xd / -100f;
			touchTurnUp = yd / -100f;
			consumed = true;
		} else {

			// Other actions, such as ACTION_DOWN, pause the UI thread for 15 ms before default
			// handling; ACTION_DOWN also sets the start of the drag.
			if (me.getAction() == MotionEvent.ACTION_DOWN) {
				xpos = me.getX();
				ypos = me.getY();
			}
			try {
				Thread.sleep(15);
			} catch (Exception e) {
			}
			consumed = super.onTouchEvent(me);
		}

		return consumed;
	}

	protected boolean isFullscreenOpaque() {

		return true;
	}

	/**
	 * Starts the platform fade-out animation on the target and returns it, so the caller can
	 * attach a listener.
	 */
	public static Animation runFadeOutAnimationOn(Activity ctx, View target) {
		Animation animation = AnimationUtils.loadAnimation(ctx,
				android.R.anim.fade_out);
		target.startAnimation(animation);
		return animation;
	}

}
