/*
 * Static helpers shared by the app's screens: preference and JSON key names, server address
 * prefixes, folder creation under the external storage root, animal video listing and frame
 * grabbing, bitmap captioning and rounding, dialogs and the app font. The folder helpers create
 * each directory on first use. getNameBasedFolder and getRecordingFolder make only one level, so
 * the KinderZoo directory from getKinderZooDirectory has to exist before the folders built under
 * it. A static stack of activities is filled and emptied through push and pop, and callers are
 * responsible for pairing those calls. The server prefixes are completed by callers, who append an
 * id, a file name or a query string.
 */
package net.renlero.kinderzoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.facebook.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

public class KinderUtils {

	/**
	 * preferences names
	 */
	public static final String PREFERENCES_INFO = "pref_info";
	public static final String PREFERENCES_USER = "pref_user";
	public static final String PREFERENCES_ANIMALS = "AnimalsScanned";
	public static final String INFO_HINTS_TREASURE_HUNT = "hint_info";
	public static final String USER_NAME = "name";

	/**
	 * Keys of the per-animal int entries read by isAllAnimalScanned, where a stored value of 0 or
	 * more counts as scanned.
	 */
	public static String KEY_BEAR = "bear";
	public static String KEY_REINDEER = "reindeer";
	public static String KEY_PENGUIN = "penguin";
	public static String KEY_SEALION = "sealion";

	public static final String KEY_VIDEO_PATH = "videoPath";
	public static final String KEY_VIDEO_NAME = "videoName";
	public static final String KEY_VIDEO_TITLE = "videoTitle";

	/**
	 * JSON KEYS
	 */
	public static final String JSON_KEY_ID = "id";
	public static final String JSON_KEY_CONTENT = "content";
	public static final String JSON_KEY_MESSAGE = "message";
	public static final String JSON_KEY_EMAIL = "email";
	/**
	 * Has the same value as JSON_KEY_ID, so both name the same "id" field or entry.
	 */
	public static final String USER_ID = "id";

	/**
	 * Server URL's
	 */
	public static final String SERVER_URL_USER_VIDEOS = "http://media-host.example/app/ws/getuservideos.php?userid=";
	/**
	 * These prefixes end in '=', '?' or '/' so that a caller can append an id, a file name or
	 * encoded query pairs directly.
	 */
	public static final String SERVER_MOVIE_HELP = "http://media-host.example/app/webservices/page/json/movie/8";
	public static final String SERVER_URL_PAGES = "http://media-host.example/app/webservices/page/json/page/";
	public static final String SERVER_URL_APP_USER = "http://media-host.example/app/webservices/app_user";
	public static final String SERVER_URL_DOWNLOAD_VIDEO = "http://media-host.example/app/assets/movieapp/videos/";
	public static final String SERVER_URL_UPLOAD_FINAL = "http://media-host.example/app/ws/videoeditor.php?";
	public static final String SERVER_URL_VIDEO_REGISTER = "http://media-host.example/app/ws/registervideo.php?";
	public static final String SERVER_DELETE_VIDEO = "http://media-host.example/app/ws/deletevideo.php?id=";
	public static final String SERVER_URL_FIXED_VIDEO_DOWNLOAD = "http://media-host.example/app/ws/download.php?filename=";

	/**
	 * Intent info messages
	 */
	public static final String INFO_PRESS_GUESS_THE_SOUND = "InfoPressGuessTheSound";
	public static final String INFO_PRESS_MAKE_MOVIE = "InfoPressMakeMovie";
	public static final String INFO_PRESS_TREASURE_HUNT = "InfoPressTreasureHunt";
	public static final String EMPTY_LIST = "No data!";

	/**
	 * Filled and emptied only through push and pop below; each pushed activity stays referenced
	 * here until it is popped.
	 */
	private static Stack<Activity> activitiesStack = new Stack<Activity>();

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HomeScreen in the task
	 * rather than adding another HomeScreen on top of them.
	 */
	public static void startHomeScreen(Activity activityContext) {
		Intent intent = new Intent(activityContext, HomeScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activityContext.startActivity(intent);
	}

	/**
	 * Cuts at the first dot, not the last: "clip.v2.zip" gives "clip", and a name with no dot
	 * comes back unchanged. A null name throws NullPointerException.
	 */
	public static String getFileNameWithoutExtension(String fileZipName) {
		String folderName = fileZipName;
		int folderNameLen = fileZipName.indexOf(".");
		if (folderNameLen != -1) {
			folderName = fileZipName.substring(0, folderNameLen);
		}
		return folderName;
	}

	/**
	 * Fades from full to half opacity. No duration is set here, so it stays at the Animation
	 * default unless the caller sets one.
	 */
	public static AlphaAnimation onClickAnimation() {
		AlphaAnimation alphaAnimation;
		alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
		return alphaAnimation;
	}

	/**
	 * Returns true only when the storage state ends with the mounted state string and
	 * AvailableSpaceHandler reports more than 10 MB free. For example, 11 MB gives true and 10 MB
	 * gives false, and any other storage state also gives false.
	 */
	public static boolean isSdCardAvailable() {
		boolean isSdcardWriteable = false;
		String state = android.os.Environment.getExternalStorageState();
		if (state.endsWith(Environment.MEDIA_MOUNTED)) {
			isSdcardWriteable = true;

			long size = AvailableSpaceHandler.getExternalAvailableSpaceInMB();
			System.out.println("memory card space " + size);
			if (size > 10) { // more than 10 MB free
				isSdcardWriteable = true;
			} else {
				isSdcardWriteable = false; // not available
			}
		}
		return isSdcardWriteable;
	}

	/**
	 * Name of the subfolder of KinderZoo that remainingFilesToDownload and getMovies look in,
	 * created there if missing.
	 */
	public static String getVideoDirectoryName() {
		return "Videos";
	}
	
	/**
	 * Returns the requested names that have no same-named entry in KinderZoo/Videos, in input
	 * order. For example, if the folder holds only "baboon.mp4", the four names from
	 * getFourVideosNames give the other three. Matching is by name alone, so any file with that
	 * name counts as present, whatever its size.
	 */
	public static ArrayList<String> remainingFilesToDownload(String[] animalVideosNames) {
		ArrayList<String> names = new ArrayList<String>();
		File folderVideos = KinderUtils.getNameBasedFolder(KinderUtils
				.getKinderZooDirectory().getAbsolutePath(),
				KinderUtils.getVideoDirectoryName());
		String[] filesList = folderVideos.list();
		ArrayList<String> list = new ArrayList<String>();
		// Copied into a list so that contains can test membership by exact name.
		list.addAll(Arrays.asList(filesList));
		for (int i = 0; i < animalVideosNames.length; i++) {
			if (!list.contains(animalVideosNames[i])) {
				names.add(animalVideosNames[i]);
			}
		}
		return names;
	}

	/**
	 * A new array is built on each call, so a caller may modify the returned copy.
	 */
	public static String[] getFourVideosNames() {
		String[] animalVideosNames = { "polarbear.mp4", "baboon.mp4",
				"giraffe.mp4", "elephant.mp4" };
		return animalVideosNames;
	}

	/**
	 * Keeps only files ending in .mp4 that are also among the four names from getFourVideosNames,
	 * and ignores everything else in the folder. The order follows listFiles, which is unsorted.
	 */
	public static ArrayList<File> getMovies() {
		String[] animalVideosNames = getFourVideosNames();
		ArrayList<String> animalsNameList = new ArrayList<String>();
		animalsNameList.addAll(Arrays.asList(animalVideosNames));
		File folderVideos = KinderUtils.getNameBasedFolder(KinderUtils
				.getKinderZooDirectory().getAbsolutePath(),
				KinderUtils.getVideoDirectoryName());
		File[] videos = folderVideos.listFiles();
		ArrayList<File> list = new ArrayList<File>();
		for (int i = 0; i < videos.length; i++) {
			String filename = videos[i].getName();
			if (filename.endsWith(".mp4") && animalsNameList.contains(filename)) {
				list.add(videos[i]);
			}
		}
		return list;
	}

	/**
	 * Get Thumbnail of a video at specified seconds location.
	 * 
	 * @param secondsAtBitmap
	 *            position of the frame in seconds
	 * @param videofilePath
	 *            path of the video file
	 * @return the frame, or null if it could not be read
	 */
	public static Bitmap getThumbnail(long secondsAtBitmap, String videofilePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever mRetriever;
		// A bad path or an unreadable file makes setDataSource or getFrameAtTime throw. The empty
		// catch turns that into a null result, so callers must check for null.
		try {
			mRetriever = new MediaMetadataRetriever();
			// getFrameAtTime works in microseconds, so a request for 2 seconds asks for the frame
			// near 2,000,000.
			mRetriever.setDataSource(videofilePath);
			// seconds to microseconds
			bitmap = mRetriever.getFrameAtTime(secondsAtBitmap * 1000 * 1000);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Get Thumbnail of a video at specified seconds location.
	 * 
	 * @param secondsAtBitmap
	 *            position of the frame in seconds
	 * @param videofilePath
	 *            uri of the video
	 * @return the frame
	 */
	public static Bitmap getThumbnail(Context context, long secondsAtBitmap,
			Uri videofilePath) {
		// Unlike the path overload, nothing is caught here, so an unreadable Uri throws to the
		// caller. getFrameAtTime can still return null when no frame is found.
		MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
		mRetriever.setDataSource(context, videofilePath);
		return mRetriever.getFrameAtTime(secondsAtBitmap * 1000 * 1000);// seconds
																		// to
																		// microseconds
	}

	/**
	 * The message goes into a custom title view in the app font, and the single Ok button only
	 * dismisses the dialog. An Activity is required both for its layout inflater and as the
	 * dialog's owner.
	 */
	public static void alert(Activity context, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = context.getLayoutInflater();
		View customTitleView = inflater.inflate(R.layout.dialog_view_alert,
				null);

		TextView mTextView = (TextView) customTitleView
				.findViewById(R.id.textView1dialogMessage);
		mTextView.setTypeface(getTypeFaceKinderFont(context
				.getApplicationContext()));
		mTextView.setText(text);
		builder.setCustomTitle(customTitleView);
		builder.setNeutralButton("Ok", null);
		builder.show();
	}

	/**
	 * Creates KinderZoo at the external storage root on first call. The mkdir result is not
	 * checked, so the returned File may name a folder that was not created.
	 */
	public static File getKinderZooDirectory() {
		File mainFile = Environment.getExternalStorageDirectory();
		File dir = new File(mainFile, "KinderZoo");
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	/**
	 * name based folder will be created at main folder, if not exists
	 * 
	 * @param mainFolderAbsolutePath
	 *            path of the parent folder
	 * @param name
	 *            name of the folder
	 * @return the folder
	 */
	public static File getNameBasedFolder(String mainFolderAbsolutePath,
			String name) {
		// mkdir creates only the last path level, so the parent folder must already exist for the
		// new folder to appear.
		File mainFile = null;
		mainFile = new File(mainFolderAbsolutePath, name);
		if (!mainFile.exists()) {
			mainFile.mkdir();
		}
		return mainFile;
	}

	/**
	 * Same pattern as getNameBasedFolder, fixed to KinderZoo/Recordings, and it creates KinderZoo
	 * first through getKinderZooDirectory.
	 */
	public static File getRecordingFolder() {
		File mainFile = KinderUtils.getKinderZooDirectory();
		File dir = new File(mainFile, "Recordings");
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	/**
	 * Text processing on a bitmap returns new bitmap.
	 * 
	 * @param sourceBitmap
	 *            bitmap to draw on a copy of
	 * @param captionString
	 *            caption drawn at the top left, may be null
	 */
	public static Bitmap textProcessingBitmap(Bitmap sourceBitmap,
			String captionString) {

		Bitmap.Config config = sourceBitmap.getConfig();
		// Some bitmaps report a null config, and createBitmap needs a real one, so ARGB_8888 is
		// used in that case.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}

		Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), config);
		Canvas newCanvas = new Canvas(newBitmap);

		// The source is copied onto a new bitmap, so the caption never alters the caller's bitmap.
		newCanvas.drawBitmap(sourceBitmap, 0, 0, null);

		if (captionString != null) {
			Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintText.setColor(Color.BLUE);
			paintText.setTextSize(50);
			paintText.setStyle(Paint.Style.FILL);
			// The shadow is offset 10 px right and 10 px down with a 10 px blur, behind the 50 px
			// blue text.
			paintText.setShadowLayer(10f, 10f, 10f, Color.BLACK);

			Rect rectText = new Rect();
			paintText.getTextBounds(captionString, 0, captionString.length(),
					rectText);

			// drawText takes the baseline y. Using the bounds height as the baseline puts the top
			// of the glyphs at or just below the top edge, so the caption starts at the top left
			// without being clipped.
			newCanvas.drawText(captionString, 0, rectText.height(), paintText);
		}
		return newBitmap;
	}

	public static void push(Activity activity) {
		activitiesStack.push(activity);
	}

	/**
	 * Throws EmptyStackException if nothing has been pushed.
	 */
	public static void pop() {
		activitiesStack.pop();
	}

	/**
	 * Returns the live stack itself rather than a copy, so changes made by the caller affect later
	 * push and pop calls.
	 */
	public static Stack<Activity> readAllActivities() {
		return activitiesStack;
	}

	/**
	 * Closes the active session and clears its stored token only when a session exists and is
	 * still open; otherwise it does nothing.
	 */
	public static void facebookLogout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	/**
	 * A missing key reads as -1, so all four entries must hold 0 or more. For example, bear=2,
	 * reindeer=0, penguin=1 and no sealion entry gives false.
	 */
	public static boolean isAllAnimalScanned(SharedPreferences preferences) {
		int isBear = preferences.getInt(KEY_BEAR, -1);
		int isReindeer = preferences.getInt(KEY_REINDEER, -1);
		int isPenguin = preferences.getInt(KEY_PENGUIN, -1);
		int isSealion = preferences.getInt(KEY_SEALION, -1);

		if (isBear > -1 && isReindeer > -1 && isPenguin > -1 && isSealion > -1) {
			return true;
		}
		return false;
	}

	/**
	 * The parent is whatever path the caller passes, not the KinderZoo folder, and only the last
	 * level is created.
	 */
	public static File getDownloadedVideosFolderInKinderZoo(String mainPath) {
		File dir = new File(mainPath, "Downloads");
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	/**
	 * Exact match with the mounted state; unlike isSdCardAvailable, free space is not checked.
	 */
	public static boolean isMediaMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the ANDROID_ID setting through the content resolver; nothing is generated here.
	 */
	public static String generateAndroidId(Context mContext) {
		String android_id = Settings.System.getString(
				mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}

	/**
	 * used for creating round corner images
	 * 
	 * @param bitmap
	 *            source bitmap
	 * @param color
	 *            border color
	 * @param cornerDips
	 *            corner radius
	 * @param borderDips
	 *            border thickness
	 * @return the rounded bitmap
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color,
			int cornerDips, int borderDips, Context context) {
		// ARGB_8888 keeps an alpha channel, so the clipped corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Dips are scaled by the display density and truncated: 4 dp at density 1.5 gives 6 px,
		// while 3 dp gives 4.5, which becomes 4.
		int borderSizePx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, borderDips, context
						.getResources().getDisplayMetrics());
		int cornerSizePx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, cornerDips, context
						.getResources().getDisplayMetrics());

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		// prepare canvas for transfer
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		// Clearing to fully transparent makes everything outside the rounded rectangle end up
		// empty.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// The opaque white rounded rectangle acts as a mask for the draw that follows.
		canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);

		// draw bitmap
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// With SRC_IN set on the paint, the image is kept only where the mask is opaque, so the
		// corners stay transparent.
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// draw border
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the bitmap's edge, so about half of the border width falls
		// outside the bitmap and is lost. The paint still uses SRC_IN, so the border replaces
		// pixels only where the rounded image is already opaque.
		paint.setStrokeWidth(borderSizePx);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
		return output;
	}

	/**
	 * Loads the font asset on each call, so every call creates a new Typeface.
	 */
	public static void setTypeFaceFont(TextView mTextView, Context context) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"font/MyriadPro-BoldIt.ttf");
		mTextView.setTypeface(tf);
	}

	/**
	 * for changing typeface of fonts
	 * 
	 * @param applicationContext
	 *            context used to reach the assets
	 * @return the app font
	 */
	public static Typeface getTypeFaceKinderFont(Context applicationContext) {
		// Same asset as setTypeFaceFont; returned so that the caller can apply it to any view, as
		// alert does.
		Typeface custom_font = Typeface.createFromAsset(
				applicationContext.getAssets(),
				"font/MyriadPro-BoldIt.ttf");
		return custom_font;
	}

}
