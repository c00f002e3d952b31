/*
 * Lets the user annotate four clips of an animal video, then sends the annotations to a web
 * service and downloads the finished movie. The activity reads the videoPath and AnimalType extras
 * and uses mapIds to find the four cropped clip files for that animal. It pulls four thumbnails
 * from the full video. For each frame the user can record a microphone track and type two subtitle
 * lines, all held in four-slot lists indexed by selectedId. Playback and recording both show the
 * clip muted in the VideoView and drive a one-second progress ticker through the shared handler,
 * progress and maxTime fields. Once all four frames are visited and filled, the done button starts
 * UploaderDownloaderAsyncTask, which posts the edits, saves the returned video and opens the
 * completion screen.
 */
package net.renlero.movie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.NetworkProcessor;
import net.renlero.kinderzoo.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MakeAMovie extends Activity implements View.OnClickListener 
{
	/**
	 * Maps the AnimalType extra, such as "giraffe.mp4", to the four cropped clip names for that
	 * animal; filled by putIdsInMap before initComponents reads it.
	 */
	Map<String, AnimalNames> mapIds;
	/**Relative layout to show audio related controls. **/
	private RelativeLayout mRelativeLayoutAudio;
	/**Relative layout to show text to be added related controls. **/
	private RelativeLayout mRelativeLayoutText;
	/**Button to show audio related controls. **/
	private Button mButtonAudio;
	/**Button to show text to be added related controls.**/
	private Button mButtonText;
	/** Tab bar whose background shows the selected tab.*/
	private RelativeLayout mRelativeLayoutTab;
	/**Back button which finishes make a movie activity. **/
	private ImageView mImageViewBack;
	/**Info button which opens the movie info slider. **/
	private ImageView mImageViewInfo;
	/**Start button which returns to the home screen. **/
	private ImageView mImageViewStart;	
	
	/**Faerdig button.**/
	private ImageView mImageViewFaerdig;	
	/** Preview of thumbnail.*/
	private ImageView mImageViewThumbnailPreview;
	/**Video view, to play croped video. */
	private VideoView mVideoViewPreview;
	
	/**Button play. **/
	private Button mButtonPlay;
	/**Button record. **/
	private Button mButtonRecord;
	
	/**Text view to show first subtitle.**/
	private TextView mTextViewSubtitle1;
	/**Text view to show second subtitle. **/
	private TextView mTextViewSubtitle2;
	
	/**Java Media player to play recorded audio. **/
	private MediaPlayer mediaPlayer;
	/** List contains, path of recored audios for respective video frames.*/
	private ArrayList<String> mArrayListRecordedAudiosPath;
	
	/** List contains, croped video path.*/
	private ArrayList<String> mArrayListCropedVideosPath;
	
	/**
	 * First subtitle line per frame, seeded with four "" slots so set(id, ...) and get(id) stay in
	 * range for ids 0 to 3; "" means no text.
	 */
	private ArrayList<String> mArrayListTextToAdd1;
	
	/**
	 * Second subtitle line per frame, kept in step with the first list by the same frame index.
	 */
	private ArrayList<String> mArrayListTextToAdd2;
	
	/**
	 * Scaled thumbnails in frame order, appended by videoExtractor; performCropedVideoClick reads
	 * it by frame index.
	 */
	private ArrayList<Bitmap> mArrayListThumbnails;

	
	/** holds views */
	private ImageView [] mImageViewFrames;
	
	/**
	 * Resource ids of the frame image views.
	 */
	int [] imageViewResourceIds = {R.id.imageViewFrame1, R.id.ImageViewFrame2, R.id.ImageViewFrame3, R.id.ImageViewFrame4};
	
	/** Progress bar which shows the progress of recording and playing.*/
	private ProgressBar mProgressBarRecordPlay;
	
	/**Edit text to add first subtitle.*/
	private ExtendedEditText mEditTextToAdd1;
	
	/**Edit text to add second subtitle.*/
	private ExtendedEditText mEditTextToAdd2;
	
	/**
	 * Shared by both progress runnables; replaced by a new Handler each time play or record
	 * starts, and stopPlaying and stopRecording remove their runnable from it.
	 */
	Handler handler;
	
	boolean isVideoPlaying = false;
	
	/**
	 * Path of videos from preview screen
	 */
	private String path;

	/**
	 * Created lazily in recordAudio and reused; stopRecording releases it and sets it to null, and
	 * only a non-null recorder lets stopRecording do its work.
	 */
	private MediaRecorder recorder = null;
	
	boolean isRecording =  false;
	
	/** The file of the recording last started. */
	private String recordFile;
	
	/**
	 * Counts newly visited frames other than frame 0, which initComponents marks visited without
	 * counting, so a value of 3 means all four frames were seen.
	 */
	private int viewClickCount = 0;
	
	/**
	 * Clip length in whole seconds per frame, filled when a frame is selected; recordAudio uses it
	 * as the recording time limit.
	 */
	private int[] videosLength = new int[4];
	
	/**
	 * Index 0 to 3 of the frame being edited; every per-frame list is read and written at this
	 * index.
	 */
	private int selectedId = -1;
	
	/**
	 * The AnimalType extra; used as the mapIds key and, cut at its first dot, as the animal name
	 * sent to the service.
	 */
	String type="";
    /**
     * For extraction of frames from video.
     */
    private MediaMetadataRetriever mRetriever;
	
	/**
	 * Thumbnail name taken from the service response and passed to the completion screen.
	 */
	String thumbnailName = "";
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_a_movie_screen);
		// The lists must exist before initComponents, which seeds their slots and reads mapIds
		// built just below.
		mArrayListRecordedAudiosPath = new ArrayList<String>();
		mArrayListCropedVideosPath = new ArrayList<String>();
		mArrayListTextToAdd1 = new ArrayList<String>();
		mArrayListTextToAdd2 = new ArrayList<String>();
		mRetriever = new MediaMetadataRetriever();
		mArrayListThumbnails = new ArrayList<Bitmap>();
		putIdsInMap();
		initComponents();
		mediaPlayer = new MediaPlayer();
	}
	/**
	 * Fills every slot with the name plus a 1-based index, so "elephant" gives elephant1.mp4
	 * through elephant4.mp4.
	 */
	private void putNames(String[] names,String name){
		for (int i = 0; i < names.length; i++) {
			names[i]=name+(i+1)+".mp4";
		}
	}
	private void putIdsInMap(){
		// Keys must equal the AnimalType extra exactly; a type not listed here makes mapIds.get
		// return null in initComponents.
		mapIds = new HashMap<String, AnimalNames>();
		
		AnimalNames idsPolarBear = new AnimalNames();
		putNames(idsPolarBear.names, "polarbear");
		mapIds.put("polarbear.mp4", idsPolarBear);
		
		AnimalNames idsbaboon = new AnimalNames();
		putNames(idsbaboon.names, "baboon");
		mapIds.put("baboon.mp4", idsbaboon);
		
		AnimalNames idsGiraffe = new AnimalNames();
		putNames(idsGiraffe.names, "giraffe");
		mapIds.put("giraffe.mp4", idsGiraffe);
		
		AnimalNames idsElephant = new AnimalNames();
		putNames(idsElephant.names, "elephant");
		mapIds.put("elephant.mp4", idsElephant);
		
		
	}
	
	private void initComponents()
	{		
		// Seeds one "" slot per frame in each per-frame list and dims every frame to 0.4 alpha
		// before frame 0 is highlighted.
		mImageViewFrames = new ImageView[4];
		for (int i = 0; i < mImageViewFrames.length; i++) {
			mImageViewFrames[i] = (ImageView) findViewById(imageViewResourceIds[i]);
			mArrayListRecordedAudiosPath.add("");
			mArrayListTextToAdd1.add("");
			mArrayListTextToAdd2.add("");
			mImageViewFrames[i].setAlpha(0.4f);
		}
		
		// Frame 0 starts selected and already visited, which is why viewClickCount only has to
		// reach 3 for all four frames.
		selectedId = 0;
		visitedIds.add(0);
		mImageViewFrames[selectedId].setAlpha(1.0f);
		mImageViewThumbnailPreview = (ImageView) findViewById(R.id.imageView_movie_make_preview_thumbnail);
		
		Intent intent = getIntent();
		path = intent.getStringExtra("videoPath");
		type= intent.getStringExtra("AnimalType");
		// Cropped clip paths are built only when a video path was passed; each is the videos
		// folder plus a name from mapIds, in frame order.
		if(path != null)
		{
			AnimalNames idsAnimal = mapIds.get(type);
			String[] ids = idsAnimal.names;
			File videosFolder = KinderUtils.getNameBasedFolder(KinderUtils.getKinderZooDirectory().getAbsolutePath(),KinderUtils.getVideoDirectoryName());
			for (int i = 0; i < ids.length; i++) {
				mArrayListCropedVideosPath.add(videosFolder.getAbsolutePath()+"/"+ids[i]);
		}
		}
		mRelativeLayoutAudio = (RelativeLayout) findViewById(R.id.relative_layout_make_movie_audio);
		mRelativeLayoutText = (RelativeLayout) findViewById(R.id.relative_layout_make_movie_text);
		
		mButtonAudio	= (Button) findViewById(R.id.button_audio_in_make_movie);
		mButtonText		= (Button) findViewById(R.id.button_text_in_make_movie);
		mButtonRecord	= (Button) findViewById(R.id.button_record_in_make_movie);
		mButtonPlay		= (Button) findViewById(R.id.button_play_in_make_movie);
		
		mButtonAudio.setOnClickListener(this);
		mButtonText.setOnClickListener(this);
		mButtonAudio.setSelected(true);
		mButtonText.setSelected(false);
		
		mButtonRecord.setOnClickListener(this);
		mButtonPlay.setOnClickListener(this);
		
		mImageViewBack	 	= (ImageView) findViewById(R.id.imageView_movie_make_back);
		mImageViewInfo	 	= (ImageView) findViewById(R.id.imageView_movie_make_infoicon);
		mImageViewStart	 	= (ImageView) findViewById(R.id.imageView_movie_make_start);		
		mImageViewBack.setOnClickListener(this);
		mImageViewInfo.setOnClickListener(this);
		mImageViewStart.setOnClickListener(this);
		mImageViewInfo.setVisibility(View.VISIBLE);
		
		mImageViewFaerdig 	= (ImageView) findViewById(R.id.imageView_movie_make_faerdig);
		mImageViewFaerdig.setOnClickListener(this);
		// Stays hidden until showDone finds every frame filled.
		mImageViewFaerdig.setVisibility(View.GONE);
		
		mEditTextToAdd1 = (ExtendedEditText) findViewById(R.id.editText1);
		mEditTextToAdd2 = (ExtendedEditText) findViewById(R.id.editText2);
		
		mEditTextToAdd1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, next and back keys save both fields into the current frame only once all
				// four frames are visited. Before that the text stays in the fields until a frame
				// switch saves it through performCropedVideoClick. Returning false keeps the
				// default key handling.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					if(visitedIds.size() == 4)
					addTextInList(selectedId);
					showDone();
				}
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					if(visitedIds.size() == 4)
					addTextInList(selectedId);
					showDone();
				}
				if(event!=null){
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if(visitedIds.size() == 4)
						addTextInList(selectedId);
						showDone();
					}
				}
				return false;
			}
		});
		mEditTextToAdd2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Same handling as the first field, but this listener has no back-key branch.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					if(visitedIds.size() == 4)
					addTextInList(selectedId);
					showDone();
				}
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					if(visitedIds.size() == 4)
					addTextInList(selectedId);
					showDone();
				}
				return false;
			}
		});		 
		mEditTextToAdd1.setOnBackListener(new ExtendedEditText.OnKeyBoardBackDetect() {
			
			@Override
			public boolean onBackPressEditWhenKeyboardOpen(int keyCode, KeyEvent event) {
				// A back press while the keyboard is open does the same save and done check as the
				// editor actions.
				if(visitedIds.size() == 4)
				addTextInList(selectedId);
				showDone();
				return false;
			}
		});
		
		mEditTextToAdd2.setOnBackListener(new ExtendedEditText.OnKeyBoardBackDetect() {
			
			@Override
			public boolean onBackPressEditWhenKeyboardOpen(int keyCode, KeyEvent event) {
				if(visitedIds.size() == 4)
				addTextInList(selectedId);
				showDone();
				return false;
			}
		});
		
		mEditTextToAdd1.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mEditTextToAdd2.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		
		mRelativeLayoutTab = (RelativeLayout) findViewById(R.id.relativeLayout_movie_make_tab);
		mProgressBarRecordPlay = (ProgressBar) findViewById(R.id.progressBar_movie_make_recordplay);
		
		// Posting runs extraction on the main thread after onCreate returns, so the VideoView and
		// subtitle views found below are already assigned when stopPlaying later touches them.
		new Handler().post(videoExtractor);
		
		mVideoViewPreview = (VideoView) findViewById(R.id.videoView_movie_make_preview_thumbnail);
		mTextViewSubtitle1 = (TextView) findViewById(R.id.textView_make_movie_subtitle1);
		mTextViewSubtitle2 = (TextView)  findViewById(R.id.textView_make_movie_subtitle2);
		
		mTextViewSubtitle1.setVisibility(View.GONE);
		mTextViewSubtitle2.setVisibility(View.GONE);
		mTextViewSubtitle1.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mTextViewSubtitle2.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		
		mVideoViewPreview.setVisibility(View.GONE);
		
		
	}
	
	/** Extracts four frames from the video and shows them as thumbnails. */
	Runnable videoExtractor = new Runnable() {
		
		@Override
		public void run() {
				// Reading the duration of the full video also points mRetriever at it, so
				// getFrameAtTime below reads frames from that video.
				int totalduration = getTotalDurationOfVideo(path);
				if(totalduration != -1){
					// Frames sit at 1/5, 2/5, 3/5 and 4/5 of the length. A 20-second video gives
					// onePart 4 and times 4, 8, 12 and 16 seconds. Integer division makes a video
					// shorter than 5 seconds give 0 for every frame.
					int onePart = totalduration/5;
					for (int i = 0; i < mImageViewFrames.length; i++) {
						// The two factors of 1000 turn seconds into microseconds, the unit
						// getFrameAtTime takes; the last frame of a 20-second video is at
						// 16,000,000.
						int frameMilis = (i+1)*onePart*1000;
						frameMilis=frameMilis*1000;
						Bitmap bitmap = mRetriever.getFrameAtTime(frameMilis);
						System.out.println("bitmap width " + bitmap.getWidth() + " height " + bitmap.getHeight());
						// Every thumbnail is scaled to 1200 by 600 whatever the source aspect
						// ratio.
						bitmap = Bitmap.createScaledBitmap(bitmap, 1200, 600, true);
						mArrayListThumbnails.add(bitmap);
						mImageViewFrames[i].setImageBitmap(bitmap);
						if(i==0){
							mImageViewThumbnailPreview.setImageBitmap(bitmap);
						}
						// Click listeners are attached only here, so a frame cannot be selected
						// until its thumbnail exists.
						mImageViewFrames[i].setOnClickListener(MakeAMovie.this);
					}
				}
		// Runs after the loop because getTotalDurationOfVideo repoints mRetriever at clip 0, which
		// would break getFrameAtTime if done earlier.
		markDefaultThumbnailSelected();	
		}
	};
	
	private void markDefaultThumbnailSelected() {
		// Stores the length of the selected clip (frame 0 at startup), so frame 0 has a recording
		// limit before it is ever clicked.
		videosLength[selectedId] = getTotalDurationOfVideo(mArrayListCropedVideosPath.get(selectedId));
	}
	
	/**
	 * Creates an alert
	 * @param text
	 */
	private void alert(String text) {
		// The message goes into a custom title view in the app font; the single Ok button only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		LayoutInflater li = getLayoutInflater();
		View customTitleView = li.inflate(R.layout.dialog_view_alert, null); 		
		TextView mTextView = (TextView) customTitleView.findViewById(R.id.textView1dialogMessage);
		mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mTextView.setText(text);
		builder.setCustomTitle(customTitleView);  
		builder.setNeutralButton("Ok", null);		
		builder.show();
	}
	ProgressDialog pDialog = null;
	ProgressBar progressBar;	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 builds the download progress dialog, opened by showDialog(0) from onProgressUpdate.
		// pDialog and progressBar are kept in fields so later progress updates and onPostExecute
		// can reach them. The bar runs from 0 to 100 as a percentage. Any other id returns null.
		Dialog dialog = null;
		switch(id) {
		case 0:
			pDialog = new ProgressDialog(MakeAMovie.this);			
			pDialog.setCancelable(false);
			pDialog.show();
			LayoutInflater li = getLayoutInflater();
			View customTitleView = li.inflate(R.layout.dialog_progress_view, null);			
			TextView mTextView = (TextView) customTitleView.findViewById(R.id.textView1dialogMessageProgress);
			mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
			mTextView.setText(getResources().getString(R.string.download_upload));
			progressBar = (ProgressBar) customTitleView.findViewById(R.id.progressBar1Seek);
			progressBar.setMax(100);
			progressBar.setProgress(0);
			
			pDialog.setContentView(customTitleView);
			dialog = pDialog;
		}
		return dialog;
	}
	/**
	 * Frame selected before the latest click; onClick sets it before dispatching so
	 * performCropedVideoClick can save the edits into the frame being left.
	 */
	int previousSelectedId = -1;
	
	/**
	 * Frames seen so far, without duplicates; a size of 4 enables the saves in the editor and
	 * keyboard listeners.
	 */
	private ArrayList<Integer> visitedIds = new ArrayList<Integer>();
	
	@Override 	
	public void onConfigurationChanged(Configuration newConfig) {
		// A change of the hardware keyboard to either shown or hidden saves the fields into the
		// current frame and rechecks showDone, but only once all four frames are visited.
		super.onConfigurationChanged(newConfig);
		
		if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
			if(visitedIds.size() == 4){
				addTextInList(selectedId);
				showDone();
			}
		}
		else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
			if(visitedIds.size() == 4){
				addTextInList(selectedId);
				showDone();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) { 
		// The click animation runs first, and previousSelectedId is captured before any branch can
		// change selectedId.
		v.startAnimation(KinderUtils.onClickAnimation());
		previousSelectedId = selectedId;
		if(v == mButtonPlay){
			playRecordedAudio(selectedId);
		}
		else if(v == mButtonAudio){
			mRelativeLayoutAudio.setVisibility(View.VISIBLE);
			mRelativeLayoutText.setVisibility(View.GONE);
			mRelativeLayoutTab.setBackgroundResource(R.drawable.movie_audio_btn);
			// Leaving the text tab saves both fields into the current frame before the done check,
			// so that text counts toward isVideoEditingValid.
			addTextInList(selectedId);
			showDone();
		}
		else if(v == mButtonText){
			mRelativeLayoutAudio.setVisibility(View.GONE);
			mRelativeLayoutText.setVisibility(View.VISIBLE);
			mRelativeLayoutTab.setBackgroundResource(R.drawable.movie_text_btn);
			showDone();
		}
		else if(v == mImageViewFrames[0]){			
			performCropedVideoClick(0);
		}
		else if(v == mImageViewFrames[1]){
			performCropedVideoClick(1);
		}
		else if(v == mImageViewFrames[2])
		{
			performCropedVideoClick(2);
		}
		else if(v == mImageViewFrames[3])
		{
			performCropedVideoClick(3);
		}
		else if(v == mButtonRecord){
			recordAudio(selectedId);
		}
		else if(v == mImageViewBack)
		{
			// onBackPressed already finishes by default; the explicit finish follows it.
			onBackPressed();
			finish();
		}
		else if(v == mImageViewInfo){
			Intent intent = new Intent(this, MovieInfoSlider.class);
			startActivityForResult(intent, 13);
		}
		else if(v == mImageViewStart)
		{
			KinderUtils.startHomeScreen(this);
			finish();			
		}
		else if(v == mImageViewFaerdig)
		{			
			// Playback and recording stop before the upload so the recorder is stopped and
			// released before its file path is sent.
			stopPlaying();
			stopRecording();
			if(KinderUtils.isSdCardAvailable())
    		{
				// This folder becomes params[0] of the task, and the downloaded video is written
				// there.
				String downloadFolder = KinderUtils.getDownloadedVideosFolderInKinderZoo(KinderUtils.getKinderZooDirectory().getAbsolutePath()).getAbsolutePath();
    			if(NetworkProcessor.isInternetAvailable(getApplicationContext())){
    				new UploaderDownloaderAsyncTask().execute(downloadFolder);
    			}
    			else
    			{
    				alert(getResources().getString(R.string.no_internet));
    			}
    		}
    		else
    		{
    			alert("Not Enough Memory");
    		}
		}
	}
	
	
	@Override
	protected void onResume() {
		mImageViewFaerdig.setClickable(true);
		super.onResume();
	}
	
	private void addTextInList(int id) {
		// Overwrites slot id of both lists with the current field texts; id must be 0 to 3, and
		// during a frame switch it is previousSelectedId.
		String textToAdd1 = mEditTextToAdd1.getText().toString();
		mArrayListTextToAdd1.set(id, textToAdd1);
		
		
		String textToAdd2 = mEditTextToAdd2.getText().toString();
		mArrayListTextToAdd2.set(id, textToAdd2);
	}
	  
	private void performCropedVideoClick(int id) {
		// Steps run in a fixed order: the fields are saved into the previous frame before being
		// cleared, and only then is the new frame's text loaded. Reversing these steps would store
		// one frame's text under another frame.
		selectedId = id;
		mProgressBarRecordPlay.setProgress(0);
		mImageViewThumbnailPreview.setImageBitmap(mArrayListThumbnails.get(id));
		
		for (int i = 0; i < 4; i++) {
			if(i == id){
				mImageViewFrames[i].setAlpha(1.0f);
			}else {
				mImageViewFrames[i].setAlpha(0.4f);
			}
		}
		
		// The clip length is measured on every selection, so videosLength holds a value for each
		// frame that can be recorded.
		videosLength[id] = getTotalDurationOfVideo(mArrayListCropedVideosPath.get(id));
		
		addTextInList(previousSelectedId);
		// Re-clicking the same frame keeps the fields as they are; the reload below shows the
		// just-saved text anyway.
		if(id != previousSelectedId){
			mEditTextToAdd1.setText("");
			mEditTextToAdd2.setText("");
		}
		
		// A frame is counted only on its first visit, so repeated clicks never push viewClickCount
		// past 3.
		if(!visitedIds.contains(id)){
			viewClickCount++;
			visitedIds.add(id);
		}
		
		// Running playback or recording is stopped after the switch so it does not continue for
		// the old frame.
		showAddedTextInEditTexts(id);
		showDone();
			
		stopPlaying();
		stopRecording();
	}
	
	private void showAddedTextInEditTexts(int id) {
		// Both branches end with the stored slot text in the field, since an empty slot sets "".
		String textAlreadyAdded1 = mArrayListTextToAdd1.get(id);
		String textAlreadyAdded2 = mArrayListTextToAdd2.get(id);
		
		if(!textAlreadyAdded1.equals(""))
			mEditTextToAdd1.setText(textAlreadyAdded1);
		else
			mEditTextToAdd1.setText("");
		
		if(!textAlreadyAdded2.equals(""))
			mEditTextToAdd2.setText(textAlreadyAdded2);
		else
			mEditTextToAdd2.setText("");
	}

	private void showDone() {
		// The done button appears only when all four frames were visited and each is filled.
		// Nothing here hides it again.
		if(viewClickCount == 3){
			if(isVideoEditingValid()){
				 
				mImageViewInfo.setVisibility(View.GONE);
				mImageViewFaerdig.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/** Every frame needs a text or a recording. */
	private boolean isVideoEditingValid() {
		// A frame counts as filled if either subtitle line or its recording path is non-empty. For
		// example, if frame 2 has only a recording and the others only text, all four are valid
		// and the result is true; any frame with all three empty gives false.
		String text1 = mArrayListTextToAdd1.get(0);
		String text11 = mArrayListTextToAdd2.get(0);
		String record1 = mArrayListRecordedAudiosPath.get(0);
		boolean []valid = new boolean[4];
		if((!text1.equals(""))||(!text11.equals(""))||(!record1.equals(""))){
			valid[0] = true;
		}
		
		String text2 = mArrayListTextToAdd1.get(1);
		String text22 = mArrayListTextToAdd2.get(1);
		String record2 = mArrayListRecordedAudiosPath.get(1);
		if((!text2.equals("")) || (!text22.equals("")) || (!record2.equals(""))){
			valid[1] = true;
		}
		
		String text3 = mArrayListTextToAdd1.get(2);
		String text33 = mArrayListTextToAdd2.get(2);
		String record3 = mArrayListRecordedAudiosPath.get(2);
		if((!text33.equals(""))||(!text3.equals(""))||(!record3.equals(""))){
			valid[2] = true;
		}
		
		String text4 = mArrayListTextToAdd1.get(3);
		String text44 = mArrayListTextToAdd2.get(3);
		String record4 = mArrayListRecordedAudiosPath.get(3);
		if((!text4.equals(""))||(!text44.equals(""))||(!record4.equals(""))){
			valid[3] = true;
		}
		
		int validCount = 0;
		for (boolean b : valid) {
			if(b){
				validCount++;
			}
		}
		
		return validCount == 4;
	}
	
	/**Plays the recorded audio of the given frame together with its video.
	 * 
	 * @param id <code>int</code> index of the frame.
	 */
	private void playRecordedAudio(int id) {		
		// Works as a toggle: a click while playing stops playback, otherwise it starts. An active
		// recording is stopped first in both cases.
		mProgressBarRecordPlay.setProgress(0);
		String pathVideo = mArrayListCropedVideosPath.get(id);
		String path;
		if(isRecording)
		{
			stopRecording();
		}
		if(isPlaying){
			stopPlaying();
		}
		else
		{
			path = mArrayListRecordedAudiosPath.get(id);
			
			// With a recording, mediaPlayer plays the recorded file while the VideoView shows the
			// clip muted by preparedListener. Without one, the clip plays with its own sound, and
			// the listener is cleared so an earlier preparedListener does not mute it.
			if(!path.equals(""))
			{
				// reset returns the shared player to idle so setDataSource is accepted after an
				// earlier playback.
				mediaPlayer.reset();
				try 
				{
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					mediaPlayer.start();				
					
					mVideoViewPreview.setVideoPath(pathVideo);
					mVideoViewPreview.setOnPreparedListener(preparedListener);
					mVideoViewPreview.setVisibility(View.VISIBLE);
					mImageViewThumbnailPreview.setVisibility(View.GONE);
				} 
				catch (IllegalArgumentException e) 
				{	
					e.printStackTrace();
				} 
				catch (SecurityException e) 
				{
					e.printStackTrace();
				} 
				catch (IllegalStateException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{	
					e.printStackTrace();
				}
			}
			else
			{
				
				mVideoViewPreview.setVideoPath(pathVideo);
				mVideoViewPreview.setOnPreparedListener(null);
				mVideoViewPreview.start();
				mVideoViewPreview.setVisibility(View.VISIBLE);
				mImageViewThumbnailPreview.setVisibility(View.GONE);
				
				System.out.println("No record to play"); 
			}
			
			progress = 0;
			isPlaying = !isPlaying;
			// The bar counts whole seconds from 0 to the clip length; this call also repoints
			// mRetriever at the clip.
			maxTime = getTotalDurationOfVideo(pathVideo);
			mProgressBarRecordPlay.setMax(maxTime);
			mProgressBarRecordPlay.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
			handler = new Handler();
			handler.post(updateProgressBarPlayRunnable);
			mButtonPlay.setBackgroundResource(R.drawable.playactive);
			
			// Subtitles appear only for non-empty lines; stopPlaying hides them again.
			String text1 = mArrayListTextToAdd1.get(id);
			if(!text1.equals("")){
				mTextViewSubtitle1.setText(text1);
				mTextViewSubtitle1.setVisibility(View.VISIBLE);
			}
			
			String text2 = mArrayListTextToAdd2.get(id);
			if(!text2.equals("")){
				mTextViewSubtitle2.setText(text2);
				mTextViewSubtitle2.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** Starts the video muted once it is prepared. */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
	{   
		@Override
		public void onPrepared(MediaPlayer m) 
		{
			try 
			{
				// The volume set to 0 leaves only the separately played recording, or the
				// microphone during recording, audible over the clip.
				if(m.isPlaying()){
					m.stop();
					m.release();
					m = new MediaPlayer();
				}
				
				m.setVolume(0f, 0f);
				m.setLooping(false);
	        	m.start();	
	        	System.out.println("video start in prepare listener");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
						
		}
	};
	
	Runnable updateProgressBarPlayRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Ticks once a second: it sets the bar to progress, then increments it, and reposts
			// while progress stays at or below maxTime + 1. For maxTime 5 the bar shows 0 to 6
			// over about six seconds, then stopPlaying resets everything.
			mProgressBarRecordPlay.setProgress(progress);
			progress++;
			System.out.println("play progress " + progress);
			System.out.println("play max time " + maxTime);
			if(progress <= (maxTime+1)){
				handler.postDelayed(this, 1000);
			}
			else
			{
				stopPlaying();
				System.out.println("time end");
			}
			
		}
	};
	
	/**
	 * Seconds elapsed for whichever ticker is running; reset to 0 at each start.
	 */
	int progress = 0;
	/**
	 * Bar maximum in seconds; 10 is only the starting value, overwritten at each play or record
	 * start.
	 */
	int maxTime = 10;
	
	/**
	 * checks if currently video is playing
	 */
 	boolean isPlaying = false;	
	/** stops playing recorded audio.*/
	private void stopPlaying() 
	{	
		
		// Called on frame switches, record starts and the done click, so each stop checks state
		// first. Afterwards the preview shows the thumbnail again and the play button looks
		// inactive.
		if(mediaPlayer.isPlaying())
			mediaPlayer.stop();
		
		if(mVideoViewPreview.isPlaying()){
			mVideoViewPreview.stopPlayback();
		}
		
		isPlaying = false;
		mButtonPlay.setBackgroundResource(R.drawable.playinactive);
		
		if(handler != null)
			handler.removeCallbacks(updateProgressBarPlayRunnable);
		
		if(mProgressBarRecordPlay != null)
			mProgressBarRecordPlay.setProgress(0);
		
		mTextViewSubtitle1.setVisibility(View.GONE);
		mTextViewSubtitle2.setVisibility(View.GONE);
		mVideoViewPreview.setVisibility(View.GONE);
		mImageViewThumbnailPreview.setVisibility(View.VISIBLE);
	}
	
	private void stopRecording(){
		// The bar is reset even with no recorder; everything else runs only while a recorder
		// exists.
		if(mProgressBarRecordPlay != null)
			mProgressBarRecordPlay.setProgress(0);
		if(recorder != null)
		{
			try
	    	{
	    		mButtonRecord.setBackgroundResource(R.drawable.record);
	    		
	    		
	        	try {
	        		recorder.stop();
	        	} catch (RuntimeException e) {
	        		// stopped before any sound was written: the frame drops the broken file
	        		Collections.replaceAll(mArrayListRecordedAudiosPath, recordFile, "");
	        		// The slot was cleared before the file was deleted, so no list entry points to
	        		// a missing file and the frame counts as unrecorded.
	        		new File(recordFile).delete();
	        	}
	        	
	        	mVideoViewPreview.setVisibility(View.GONE);
	        	mImageViewThumbnailPreview.setVisibility(View.VISIBLE);
	        	
	        	mTextViewSubtitle1.setVisibility(View.GONE);
	    		mTextViewSubtitle2.setVisibility(View.GONE);
	        	// Releasing and nulling the recorder makes recordAudio build a fresh one next
	        	// time.
	        	recorder.release();
	        	recorder = null;
	        	
	        	isRecording = false;
	       		
	        	if(handler != null)
					handler.removeCallbacks(updateProgressBarRunnable);
	        	
	    	}
	    	catch(Exception exception)
	    	{
	    		
	    		System.out.println("Record Stop exception " + exception.getLocalizedMessage());
	    	}
	        
	    	// A finished recording may complete the last empty frame, so the done button is
	    	// rechecked.
	    	showDone();
		}
		
		
	}
	
	Runnable updateProgressBarRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Same one-second ticker as playback, but it ends by calling stopRecording. With
			// maxTime 8 it sets the bar to 0 through 9 and stops about nine seconds after the
			// start.
			mProgressBarRecordPlay.setProgress(progress);
			progress++;
			if(progress <= (maxTime+1)){
				handler.postDelayed(this, 1000);
			}
			else
			{
				stopRecording();
				System.out.println("time end");
			}
		}
	};
	
	private void recordAudio(int id) { 
		// Works as a toggle like play: a click while recording stops it, otherwise a new recording
		// starts. Playback is stopped first.
		if(isPlaying){
			stopPlaying();
		}
        if(isRecording){
        	stopRecording();
        }
        else
        { 
        	if(recorder == null) 
        	{
        		recorder = new MediaRecorder(); 
        	}
        	// reset puts a reused recorder back in its initial state. The calls that follow keep
        	// the order MediaRecorder requires: source, format, encoder, output file, prepare,
        	// start.
        	recorder.reset();
        	recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        	
        	recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);        	
        	
        	recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Every recording gets a new file, so earlier recordings are never overwritten.
            recordFile = getRecordingFileName(KinderUtils.getRecordingFolder());
            recorder.setOutputFile(recordFile);  
            try 
            {  
            	recorder.prepare();
            	recorder.start();
            	
            	// The clip plays muted through preparedListener while the microphone records.
            	String pathVideo = mArrayListCropedVideosPath.get(id);
            	mVideoViewPreview.setVideoPath(pathVideo);
				mVideoViewPreview.setOnPreparedListener(preparedListener);
				mVideoViewPreview.setVisibility(View.VISIBLE);
				
				String text1 = mArrayListTextToAdd1.get(id);
				if(!text1.equals("")){
					mTextViewSubtitle1.setText(text1);
					mTextViewSubtitle1.setVisibility(View.VISIBLE);
				}
				
				String text2 = mArrayListTextToAdd2.get(id);
				if(!text2.equals("")){
					mTextViewSubtitle2.setText(text2);
					mTextViewSubtitle2.setVisibility(View.VISIBLE);
				}
				mImageViewThumbnailPreview.setVisibility(View.GONE);
				
				
				progress = 0;
				// The limit is the clip length stored when the frame was selected; frame 0 has it
				// from startup.
				maxTime = videosLength[id];
				handler  = new Handler();
            	mProgressBarRecordPlay.setMax(maxTime);
    			mProgressBarRecordPlay.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
    			handler.post(updateProgressBarRunnable);
            	
	        	mButtonRecord.setBackgroundResource(R.drawable.record_selected);
	        	// isRecording flips only after prepare and start succeed; if either throws, it
	        	// stays false and the slot is left unchanged.
	        	isRecording = !isRecording;
	        	// The frame's slot now points to the new file, replacing any earlier recording
	        	// path for it.
	        	if(!mArrayListRecordedAudiosPath.contains(recordFile))
	        		mArrayListRecordedAudiosPath.set(id, recordFile); 
			} 
            catch (IllegalStateException e) 
            {
				e.printStackTrace();
			} 
            catch (IOException e)
            {
				e.printStackTrace();
			}
        }
    }
	
	   /** Returns file path for recording audio.
     * 
     * @return <code>String</code> containing path of file.  
     */
    private String getRecordingFileName(File parentDirectory)
    {    
        // The name is record_ plus the current time in milliseconds, inside the given folder, so
        // it differs for recordings started in different milliseconds.
        long currentTime = System.currentTimeMillis(); 
        
        String fileName = parentDirectory.getAbsolutePath() + "/record_"+currentTime;
        fileName = fileName + ".mp3";
        System.out.println("Audio record file name " + fileName);
        
        return fileName;
    }    
    
    /** Returns all files in given directory.
	 * 
	 * @param directory <code>File</code> directory of which contained files are required.
	 * 
	 * @return <code>File[]</code> containing the files in given directory.
	 */
	private File[] getAllFiles(File directory)
	{
		// File.listFiles returns null when directory is not a directory or cannot be read.
		return directory.listFiles();
	}
	
	/** Tells whether the given file lies inside the given folder. */
	private boolean isInsideFolder(File folder, File file) throws IOException
	{
		// Canonical paths resolve ".." and symbolic links. The trailing separator makes the prefix
		// match whole directory names, so folder /a/b does not accept /a/bc/x.
		String base = folder.getCanonicalPath();
		if(!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	class AnimalNames{
		/**
		 * Four clip names per animal, filled by putNames.
		 */
		String[] names = new String[4];
	}
	
	/** Uploads the edits, then downloads the finished video. */
	class UploaderDownloaderAsyncTask extends AsyncTask<String, String, String>{
		
		/**
		 * Dialog for the upload phase, dismissed when the download starts and pDialog takes over.
		 */
		ProgressDialog mDialog;
		
		/**
		 * Set only after a successful download and passed to the completion screen.
		 */
		String videoName = "";
		
		@Override
		protected void onPreExecute()
		{
			// Runs on the main thread before doInBackground and shows a non-cancelable dialog with
			// the app's custom content.
			mDialog=new ProgressDialog(MakeAMovie.this);
			mDialog.show();
			mDialog.setCancelable(false);
			LayoutInflater li = getLayoutInflater();
			View customTitleView = li.inflate(R.layout.dialog_view, null); 
			
			TextView mTextView = (TextView) customTitleView.findViewById(R.id.textView1dialogMessage);
			mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
			mTextView.setText(getResources().getString(R.string.download_upload));
			mDialog.setContentView(customTitleView);			
			super.onPreExecute();
		}
		
	@Override
	protected String doInBackground(String... params) {
		
		try{
				String videoEditorUrl = "http://videoservice.example/ws/videoeditor.php?";
				
				long startTime = System.currentTimeMillis();
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				System.out.println("type is "+type);
				// The type is cut before its first dot, so "giraffe.mp4" gives "giraffe".
				int index = type.indexOf(".");
				String newType = type.substring(0,index);
				if(type.length()>0){
					nvps.add(new BasicNameValuePair("animal", newType));
				}
				String androidID = KinderUtils.generateAndroidId(getApplicationContext());
				nvps.add(new BasicNameValuePair("dtoken", androidID));
				
				
				List<NameValuePair> nvps1 = new ArrayList<NameValuePair>();
				for (int i = 0; i < mArrayListCropedVideosPath.size(); i++) {
					String recordPath = mArrayListRecordedAudiosPath.get(i);
					if(!recordPath.equals("")){
						nvps1.add(new BasicNameValuePair("sound"+(i+1), recordPath));
					}
				}
				for(int i=0;i<mArrayListTextToAdd1.size();i++){
					String text =  mArrayListTextToAdd1.get(i);
					if(text.length()>0){
					nvps.add(new BasicNameValuePair("text"+(i+1)+"1",text ));
					}
				}
				for(int i=0;i<mArrayListTextToAdd2.size();i++){
					String text =  mArrayListTextToAdd2.get(i);
					if(text.length()>0){
					nvps.add(new BasicNameValuePair("text"+(i+1)+"2",text ));
					}
				}
				
				// As used below, the response array holds "Failure" or the video file name at 0,
				// its byte length at 1 and the thumbnail name at 2.
				String[] jsonResponse = NetworkProcessor.parseVideoDownloadResponse(NetworkProcessor.requestWithPostFileUpload(videoEditorUrl, nvps, nvps1));
				
				System.out.println("Total time taken to upload  video "  + ((System.currentTimeMillis()- startTime)/1000) + " seconds"); 
				
				if(jsonResponse[0].equalsIgnoreCase("Failure"))
				{			
					return null;
    			}
				else
				{
	                // This marker makes onProgressUpdate swap the upload dialog for the download
	                // progress dialog.
	                publishProgress("startdownloading");
	            
					String videoUrl = "http://videoservice.example/assets/movieapp/videos/";
					videoUrl = videoUrl + jsonResponse[0];
					
					// Connect and read timeouts in milliseconds.
					int TIMEOUT_CONNECTION =  7000;
					int TIMEOUT_SOCKET     = 30000;
					URL url = new URL(videoUrl);
		        	long startTime2 = System.currentTimeMillis();
		 			
					Log.i("Kinder Utils", "image download beginning: " + videoUrl);
					URLConnection ucon = url.openConnection();
					ucon.setReadTimeout(TIMEOUT_SOCKET);
					ucon.setConnectTimeout(TIMEOUT_CONNECTION);       		
					
					File file = new File(params[0]+"/"+jsonResponse[0]);
					// The file name comes from the response; if it resolves outside the download
					// folder the task returns null, which ends in the error alert.
					if(!isInsideFolder(new File(params[0]), file))
					{
						return null;
					}
					file.createNewFile();
					
			    	InputStream is = ucon.getInputStream();
			    	BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
			    	FileOutputStream outStream = new FileOutputStream(file);
			    	byte[] buff = new byte[5 * 1024];
			    	int len ;
		
			    	// Progress is a percentage of the length from the response: 512,000 of
			    	// 2,048,000 bytes gives 25. A length of 0 throws, and the catch below turns
			    	// that into null.
			    	int lengthOfFile = Integer.parseInt(jsonResponse[1]);
			    	int total = 0;
			    	while ((len = inStream.read(buff)) != -1)
			    	{
			    		total += len;
			    		String progress = String.valueOf(total*100/lengthOfFile);
			    		publishProgress(progress);
			    		outStream.write(buff, 0, len);
			    	} 
			    	outStream.flush();
			    	outStream.close();
			    	inStream.close(); 
			    	Log.i("Kinder Utils", "download completed in " + ((System.currentTimeMillis() - startTime2) / 1000) + " sec");
			    	
			    	videoName = jsonResponse[0];
			    	thumbnailName  = jsonResponse[2];
			    	System.out.println("Total time taken to download  video "  + ((System.currentTimeMillis()- startTime2)/1000) + " seconds"); 
			    	return file.getAbsolutePath();
				}
		}
		catch(Exception exception){
			// Any failure in upload, parsing or download falls through to null, which
			// onPostExecute reports with the error alert.
			System.out.println("exection in file upload function " + exception.getLocalizedMessage());
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		if(values[0].equalsIgnoreCase("startdownloading")){				//Hide and show respective Progress Dialogs
	  		 if(mDialog.isShowing()){
	  			mDialog.dismiss();
	  		 }
	  		 showDialog(0);
	  	}
	  	else{
	  		if(pDialog != null){										//Update Download Dialog according to changed progress.
		  		// Every value other than the marker is a percentage string; pDialog is non-null
		  		// only after showDialog(0) has run.
		  		int progressValue = Integer.parseInt(values[0]);
		  		progressBar.setProgress(progressValue);
	  		}
	  		
	  	}				
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Both dialogs are checked because the task may end during either the upload or the
		// download phase.
		if(pDialog != null){
			if(pDialog.isShowing()){
				dismissDialog(0);
			}
		}
		if(mDialog != null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
	 		}
		}
		
		 
		if(result != null){
			File file = new File(result);
			// An empty downloaded file counts as a failure, and the completion screen is not
			// opened.
			if(file.length() > 0){
				Intent intent = new Intent(MakeAMovie.this, MovieCompelition.class);
				intent.putExtra("videoPath", result);
				intent.putExtra("videoName", videoName);
				intent.putExtra("Thumbnail",thumbnailName);
				startActivity(intent);
			}else
				alert("Ikke en gyldig fil");
    	}else
    			alert("Fejl opst\u00e5et!");
		super.onPostExecute(result);
	}
		
}

	/**
	 * Gives Total Duration Of Video
	 * @param string the video path
	 * @return in seconds
	 */
	private int getTotalDurationOfVideo(String string) {
		// Repoints the shared mRetriever at this file, so later getFrameAtTime calls read it. The
		// result is whole seconds, truncated: 12,900 ms gives 12.
		mRetriever.setDataSource(string);
		
		String time = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		int totalduration = (int) (Long.parseLong(time) / 1000);
        return totalduration;
	}
}
