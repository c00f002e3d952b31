/*
 * Runs the four-question treasure hunt screen. Each question tile, picked by index 0..3, offers an
 * info text, a magnify picture and an animal sound as hints. The scan button starts ImageTargets
 * with request code 13. A returned index marks that tile scanned with a star background, a
 * "scanned" tag and a visible play icon, and also saves it in the "AnimalsScanned" preferences.
 * The tile tags are the live state that getTagCount, the scan button and the selection code all
 * read. The "PlayAgain" preference and performAllScannedAction show the finished trophy view, and
 * readStackAndPlayAgain clears that state and reruns onCreate on the same instance.
 */
package net.renlero.treasurehunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;
import java.util.Stack;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;
import net.renlero.treasurehunt.ar.ImageTargets;
import net.renlero.treasurehunt.objloader.ThreeDWorld;

public class TreasureHuntInfo extends Activity implements View.OnClickListener
{
	ImageView mImageViewIIcon;
	ImageView mImageViewMagnify;
	ImageView mImageViewSound;
	ImageView mImageViewScan;
	ImageView mImageViewStartHome;
	ImageView mImageViewInfoTop;
	ImageView mImageViewBack;
	ImageView mImageViewProvigen;
	MediaPlayer mPlayer;
	TextView mTextViewHints;
	LinearLayout mLinearLayoutTexts;
	RelativeLayout mRelativeLayoutTrophyAndProvigen;
	private TextView mTextViewAnimalInfo;
	RelativeLayout mRelativeLayoutHintsAndInfo;
	/**
	 * This array and the other four-element arrays below share one question index, so index i
	 * names the same tile, play icon, magnify picture, sound file, info text and star background.
	 */
	RelativeLayout[] mRelativeLayoutQuestions=new RelativeLayout[4];
	int[] mRelativeLayoutQuestionsIds={R.id.relativLayout_in_treasurehunt_info_question1,
									  R.id.relativLayout_in_treasurehunt_info_question2,
									  R.id.relativLayout_in_treasurehunt_info_question3,
									  R.id.relativLayout_in_treasurehunt_info_question4};	
	int[] mImageViewPlayIds={R.id.imageView_in_treasure_hunt_info_play1,R.id.imageView_in_treasure_hunt_info_play2,
							 R.id.imageView_in_treasure_hunt_info_play3,R.id.imageView_in_treasure_hunt_info_play4};
	ImageView[] mImageViewPlayIcons=new ImageView[4];
	int[] mImagesIdsForMagnify={R.drawable.maginfy_bear,R.drawable.magnify_reindeer,R.drawable.magnify_penguin,R.drawable.magnify_sealion};
	String[] mAnimalSoundNames={"Bear.mp3","Reindeer.mp3","Penguin.mp3","Sealion.mp3"};
	SharedPreferences mSharedPreferences;
	/**
	 * Danish info texts that the info button shows for the selected question.
	 */
	String[] mAnimalInfos={"Dyret lever i de arktiske egne og er - trods sit søde ydre - et af områdets farligste rovdyr.",
						   "Dyret lever i klodens nordligste egne, spiser lav og sættes ofte i forbindelse med julemanden.",
							  "Dyret lever på sydpolen og kendes især på dets lange luffer som det bruger til at svømme med.",
		                      "Dyret er i familie med sælen og kendes for at kunne bevæge sig på sine luffer." };
	/**
	 * -1 means no question is selected, and the info, magnify and sound handlers do nothing while
	 * it is -1. onCreate always sets it to 0 through setDefaultQuestionSelection.
	 */
	private int  selectedQuestionID=-1;
	int[] staredAnimalIds={R.drawable.bear_star,R.drawable.reindeer_star,R.drawable.penguin_star,
			R.drawable.sealion_star};
	/**
	 * Set true only by readStackAndPlayAgain just before it calls onCreate again, so that rerun
	 * ignores the "IsAfterScan" extra still on the original intent. onCreate sets it back to
	 * false.
	 */
	boolean isAgainOnCreate=false;
	/**
	 * Failed-scan counters, one per question index, which choose between the first and second
	 * wrong-scan message in onActivityResult.
	 */
	private int polarBearScanCount=0;
	private int reindeerScanCount=0;
	private int penguinScanCount=0;
	private int sealionScanCount=0;
	private final static String SCANNED = "scanned";
	private final static String MESSAGE_WRONG_SCAN_FIRST="Gå et skridt tilbage og prøv at scanne igen.";
	private final static String MESSAGE_WRONG_SCAN_TITLE="Ups";
	private final static String MESSAGE_WRONG_SCAN_SECOND="Måske stod du på det forkerte spørgsmålstegn, da du scannede? Prøv igen.";
	
	@Override
	protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        setContentView(R.layout.treasure_hunt_info);
        // Applies the custom typeface to the static labels of the layout, using both KinderUtils
        // helpers.
        TextView textView1_movie_list_row_videoname=(TextView) findViewById(R.id.textView1_movie_list_row_videoname);
        TextView textView2_movie_list_author_name=(TextView) findViewById(R.id.textView2_movie_list_author_name);
        textView2_movie_list_author_name.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
        TextView textView5=(TextView) findViewById(R.id.textView5);
        TextView textView_in_treasurehunt_info_animalinfo=(TextView) findViewById(R.id.textView_in_treasurehunt_info_animalinfo);
        KinderUtils.setTypeFaceFont(textView5, this);
        textView_in_treasurehunt_info_animalinfo.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
        KinderUtils.setTypeFaceFont(textView1_movie_list_row_videoname,this);
        TextView textView3 =(TextView) findViewById(R.id.textView3);
        textView3.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
        TextView textView4 =(TextView) findViewById(R.id.textView4);
        textView4.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
        // A play-again re-run replaces the player, so the old one is released first.
        if(mPlayer!=null)
        	mPlayer.release();
        // The player must exist before setDefaultQuestionSelection and onQuestionsClick call
        // isPlaying on it.
        mPlayer=new MediaPlayer();
        // Resets every tile to tag "Question" with the unselected background and hides all play
        // icons, so any scanned state has to be reapplied afterwards from preferences.
        initComponents();
        boolean isAfterScan=getIntent().getBooleanExtra("IsAfterScan", false);
         
        // After a scan, this shows the finished screen unless this is a play-again rerun.
        // Otherwise the shared activity stack in KinderUtils is cleared and holds only this
        // activity.
        if(isAfterScan && !isAgainOnCreate)
        {
        	performAllScannedAction();
        }else{
        	KinderUtils.readAllActivities().clear();
        	KinderUtils.push(this);
        }
        mImageViewInfoTop.setVisibility(View.VISIBLE);
        isAgainOnCreate=false;
		mSharedPreferences=getSharedPreferences("pref_info", Context.MODE_PRIVATE);
		setDefaultQuestionSelection();
		preferencesAnimals=getSharedPreferences("AnimalsScanned", Context.MODE_PRIVATE);
		
		// Each stored value is a question index, for example the penguin key holding 2 restores
		// tile 2. readStackAndPlayAgain writes -1 instead of removing keys, and those are skipped
		// here.
		Map<String, ?> animals=preferencesAnimals.getAll();
		if(animals!=null){
		Set<String> set=animals.keySet();
		for (String key : set) {
			int index=preferencesAnimals.getInt(key, -1);
			
			if(index!=-1){
				restoreScannedAnimals(index);
			}
		}
		}
		// The PlayAgain flag persists the finished state, so a later launch opens directly on the
		// trophy view.
		isPlayAgainScreen=mSharedPreferences.getBoolean("PlayAgain", false);
		if(isPlayAgainScreen){
		performAllScannedAction();
		}
	}

	private SharedPreferences preferencesAnimals=null;
	
	/**
	 * Marks a tile scanned the same way a successful scan result does, but it neither saves to
	 * preferences nor opens another screen. index must lie in 0..3.
	 */
	private void restoreScannedAnimals(int index) {
		mRelativeLayoutQuestions[index].setBackgroundResource(staredAnimalIds[index]);
		mRelativeLayoutQuestions[index].setTag("scanned");
		mImageViewPlayIcons[index].setVisibility(View.VISIBLE);
	}

	private void initComponents() {
		
		for (int i = 0; i < mRelativeLayoutQuestionsIds.length; i++) {
			mRelativeLayoutQuestions[i]=(RelativeLayout)findViewById(mRelativeLayoutQuestionsIds[i]);
			mRelativeLayoutQuestions[i].setOnClickListener(this);
			mRelativeLayoutQuestions[i].setTag("Question");
			mRelativeLayoutQuestions[i].setBackgroundResource(R.drawable.finddyrenizoo_question_mark_unselected);
		}
		mTextViewHints=(TextView)findViewById(R.id.textView_treasurehuntinfo_hints);
		KinderUtils.setTypeFaceFont(mTextViewHints, this); 
		mImageViewIIcon=(ImageView)findViewById(R.id.imageview_in_treasurehunt_info_i_icon);
		mImageViewMagnify=(ImageView)findViewById(R.id.imageview_in_treasruehunt_info_magnify);
		mImageViewSound=(ImageView)findViewById(R.id.imageview_in_treasurehunt_info_sound);
		mImageViewScan=(ImageView)findViewById(R.id.imageView_in_treasurehunt_info_scan);
		mImageViewStartHome=(ImageView)findViewById(R.id.imageView_in_treasurehunt_info_start);
		mImageViewInfoTop=(ImageView)findViewById(R.id.imageView_treasure_hunt_info_infoicon);
		mImageViewBack=(ImageView)findViewById(R.id.imageView_in_treasurehunt_info_back);
		mLinearLayoutTexts=(LinearLayout) findViewById(R.id.linearLayout_in_treasurehunt_info_texts);
		mRelativeLayoutHintsAndInfo=(RelativeLayout) findViewById(R.id.relativeLayout_treasruehunt_info_hintandinfo);
		mRelativeLayoutTrophyAndProvigen=(RelativeLayout) findViewById(R.id.relativeLayout_in_treasurehunt_trophy_provigen);
		mImageViewProvigen=(ImageView) findViewById(R.id.imageView_in_treasurehunt_info_provigen);
		mImageViewIIcon.setOnClickListener(this);
		mImageViewMagnify.setOnClickListener(this);
		mImageViewSound.setOnClickListener(this);
		mImageViewScan.setOnClickListener(this);
		mImageViewStartHome.setOnClickListener(this);
		mImageViewInfoTop.setOnClickListener(this);
		mImageViewBack.setOnClickListener(this);
		mImageViewProvigen.setOnClickListener(this);
		mRelativeLayoutHintsAndInfo.setVisibility(View.VISIBLE);
		mRelativeLayoutTrophyAndProvigen.setVisibility(View.GONE);
		mLinearLayoutTexts.setVisibility(View.GONE);
		mImageViewScan.setVisibility(View.VISIBLE);
		mTextViewAnimalInfo=(TextView) findViewById(R.id.textView_in_treasurehunt_info_animalinfo);
		KinderUtils.setTypeFaceFont(mTextViewAnimalInfo, this); 
		for (int i = 0; i < mImageViewPlayIds.length; i++) {
			mImageViewPlayIcons[i]=(ImageView)findViewById(mImageViewPlayIds[i]);
			mImageViewPlayIcons[i].setVisibility(View.GONE);
			mImageViewPlayIcons[i].setOnClickListener(this);
		}
	}
	
	/**
	 * Opens the 3D view for the given question index and passes how many tiles are currently
	 * tagged scanned.
	 */
	private void performPlayIconClick(int id){
		Intent bearIntent=new Intent(this,ThreeDWorld.class);
		bearIntent.putExtra("index", id);
		bearIntent.putExtra("ScannedCount", getTagCount());
		startActivity(bearIntent);
	}
	
	@Override
	public void onClick(View v) {
		// The click animation runs for every view before the handler is chosen.
		v.startAnimation(KinderUtils.onClickAnimation());			
		if(v==mImageViewPlayIcons[0]){
			performPlayIconClick(0);
		}else if(v==mImageViewPlayIcons[1]){
			performPlayIconClick(1);
		}else if(v==mImageViewPlayIcons[2]){
			performPlayIconClick(2);
		}else if(v==mImageViewPlayIcons[3]){
			performPlayIconClick(3);
		}else if(v==mImageViewScan)
		{
			// Only a tile not yet scanned starts the scanner. Request code 13 is the one
			// onActivityResult handles, and the magnify button goes back to its default image.
			String tag=mRelativeLayoutQuestions[selectedQuestionID].getTag().toString();
			if(tag!=null && !tag.equals("scanned"))
			{
				Intent imageTargetIntent=new Intent(this,ImageTargets.class);
			     imageTargetIntent.putExtra("SelectedIndex", selectedQuestionID);
			    startActivityForResult(imageTargetIntent, 13);
			    mImageViewMagnify.setImageResource(R.drawable.finddyrenizoo_magnify);
	    	}
			
		}else if(v==mImageViewIIcon){
			// Swaps the info icon for the text. Choosing another question, or the default
			// selection, swaps it back.
			if(selectedQuestionID!=-1){
				mTextViewAnimalInfo.setText(mAnimalInfos[selectedQuestionID]);
				mTextViewAnimalInfo.setVisibility(View.VISIBLE);
				mImageViewIIcon.setVisibility(View.GONE);
			}
		}else if(v==mImageViewMagnify){
			if(selectedQuestionID!=-1){
				// Shows the picture hint for the selected animal until a scan click or another
				// question resets the icon.
				mImageViewMagnify.setImageResource(mImagesIdsForMagnify[selectedQuestionID]);
			}
		}else if(v==mImageViewSound){
			if(selectedQuestionID!=-1){
				playBeep(mAnimalSoundNames[selectedQuestionID]);
			}
		}else if(v==mImageViewStartHome){
			KinderUtils.startHomeScreen(this);
		}else if(v==mImageViewInfoTop){
			Intent intent=new Intent(this,TreasureHuntHome.class);
			// onActivityResult only acts on code 13, so a result for 11 just reaches super.
			startActivityForResult(intent, 11);
		}else if(v==mImageViewBack){
			
			 onBackPressed();
			
		}else if(v==mRelativeLayoutQuestions[0]){
			onQuestionsClick(0);
		}else if(v==mRelativeLayoutQuestions[1]){
			onQuestionsClick(1);
		}else if(v==mRelativeLayoutQuestions[2]){
			onQuestionsClick(2);
		}else if(v==mRelativeLayoutQuestions[3]){
			onQuestionsClick(3);
		}else if(v==mImageViewProvigen){
			// The play-again dialog is opened only from this image, which sits in the trophy
			// layout that performAllScannedAction makes visible.
			playAgainAlert();
		}
	}
	
	/**
	 * Puts the question text into a custom title view instead of a message. Yes restarts the hunt
	 * through readStackAndPlayAgain, and No just closes the dialog.
	 */
	private void playAgainAlert(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		String message=getResources().getString(R.string.play_again_alert);
		LayoutInflater inflater = getLayoutInflater();
		View customTitleView = inflater.inflate(R.layout.dialog_view_alert, null);
		TextView mTextView = (TextView) customTitleView.findViewById(R.id.textView1dialogMessage);
		mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mTextView.setText(message);
		builder.setCustomTitle(customTitleView);
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				readStackAndPlayAgain();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Selects question 0 and shows the hints text only on the first run. With "hint_info" still
	 * false, the hints become visible, then true is stored. On the next onCreate the hints stay
	 * hidden.
	 */
	private void setDefaultQuestionSelection(){
		
		mTextViewAnimalInfo.setVisibility(View.GONE);
		mImageViewIIcon.setVisibility(View.VISIBLE);
		mTextViewHints.setVisibility(View.GONE);
		if(mPlayer.isPlaying())
		{
			mPlayer.stop();
		}
		
		int id=0;
		Object tag=mRelativeLayoutQuestions[id].getTag();
		// Scanned tiles keep their star background, so only unscanned tiles toggle between the
		// selected and unselected question mark.
		if(tag!=null && !tag.toString().equals("scanned"))
		{
		mRelativeLayoutQuestions[id].setBackgroundResource(R.drawable.finddyrenizoo_question_mark_selected);
		}
		for (int i = 0; i < mRelativeLayoutQuestionsIds.length; i++) {
			if(i==id)
				continue;
			Object tagT=mRelativeLayoutQuestions[i].getTag();
			if(tagT!=null && !tagT.toString().equals("scanned"))
			{
			 mRelativeLayoutQuestions[i].setBackgroundResource(R.drawable.finddyrenizoo_question_mark_unselected);
			}
		}
		
		selectedQuestionID=id;
		boolean isVisited=mSharedPreferences.getBoolean("hint_info", false);
		if(isVisited){
			mImageViewMagnify.setImageResource(R.drawable.finddyrenizoo_magnify);
			mImageViewIIcon.setAlpha(1.0f);
			mImageViewMagnify.setAlpha(1.0f);
			mImageViewSound.setAlpha(1.0f);
			mTextViewHints.setVisibility(View.GONE);
		}else{
			mTextViewHints.setVisibility(View.VISIBLE);
		}
		mSharedPreferences.edit().putBoolean("hint_info", true).commit();
	}
	
	/**
	 * A scanned tile can also be selected. selectedQuestionID still changes, but the scan button
	 * then does nothing for it.
	 */
	private void onQuestionsClick(int id){
		mTextViewHints.setVisibility(View.GONE);
		mTextViewAnimalInfo.setVisibility(View.GONE);
		mImageViewIIcon.setVisibility(View.VISIBLE);
		if(mPlayer.isPlaying())
		{
			mPlayer.stop();
		}
		
		Object tag=mRelativeLayoutQuestions[id].getTag();
		if(tag!=null && !tag.toString().equals("scanned"))
		{
		mRelativeLayoutQuestions[id].setBackgroundResource(R.drawable.finddyrenizoo_question_mark_selected);
		}
		
		for (int i = 0; i < mRelativeLayoutQuestionsIds.length; i++) {
			if(i==id)
				continue;
			Object tagT=mRelativeLayoutQuestions[i].getTag();
			if(tagT!=null && !tagT.toString().equals("scanned"))
			{
			 mRelativeLayoutQuestions[i].setBackgroundResource(R.drawable.finddyrenizoo_question_mark_unselected);
			}
		}
		selectedQuestionID=id;
		// Resets the hint controls to full opacity and the magnify default, since a new animal was
		// chosen.
		mImageViewMagnify.setImageResource(R.drawable.finddyrenizoo_magnify);
		mImageViewIIcon.setAlpha(1.0f);
		mImageViewMagnify.setAlpha(1.0f);
		mImageViewSound.setAlpha(1.0f);
	}
	/**
	 * Called only on play again, so the wrong-scan messages start from the first one in the new
	 * game.
	 */
	private void setAllScanCountToInitial()
	{
		 polarBearScanCount=0;
		 reindeerScanCount=0;
		 penguinScanCount=0;
		 sealionScanCount=0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released once, when the activity is destroyed. onCreate releases and
		// replaces it on a play-again rerun.
		mPlayer.release();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A result without data is ignored. A missing "Index" extra reads as -1 and takes the
			// wrong-scan branch.
			if(requestCode==13 && data!=null){
				int index=data.getIntExtra("Index",-1);
				
				if(index!=-1)
				{
					// INDEX_TOO_FAR gets its own message and returns before any array lookup. Any
					// other non-negative index is used directly as a question index 0..3.
					if(index==ImageTargets.INDEX_TOO_FAR){
						alert("", "Måske stod du for langt væk fra plakaten? Prøv at gå lidt tættere på og scan lige på midten af plakaten.");
						return;
					}else
					{
					// Marks the tile, then saves one key per animal whose value is the index,
					// which onCreate restores on the next launch.
					mRelativeLayoutQuestions[index].setBackgroundResource(staredAnimalIds[index]);
					mRelativeLayoutQuestions[index].setTag("scanned");
					mImageViewPlayIcons[index].setVisibility(View.VISIBLE);
					Editor editor=preferencesAnimals.edit();
					if(index==0){
						editor.putInt(KinderUtils.KEY_BEAR, index);
					}
					if(index==1){
						editor.putInt(KinderUtils.KEY_REINDEER, index);
					}
					if(index==2){
						editor.putInt(KinderUtils.KEY_PENGUIN, index);
					}
					if(index==3){
						editor.putInt(KinderUtils.KEY_SEALION, index);
					}
					editor.commit();
					// getTagCount runs after the tag is set, so it includes this scan. For
					// example, the third animal found sends TagCount 3.
					Intent intent=new Intent(this,TreasureHuntScannedAnimal.class);
					intent.putExtra("AnimalIndex", index);
					intent.putExtra("TagCount", getTagCount());
					startActivity(intent);
					// Once all four tiles are scanned this screen finishes, leaving the
					// scanned-animal screen just started.
					if(getTagCount() == 4) {
						finish();
						}
					}
				}else
				{
				// Per-question counter: failures give the first message, then the second message
				// with a reset, so the messages alternate 1, 2, 1, 2. Other questions' counters
				// stay unchanged.
				if(selectedQuestionID == 0) {
					polarBearScanCount++;
					if(polarBearScanCount == 1) {
						alert(MESSAGE_WRONG_SCAN_TITLE, MESSAGE_WRONG_SCAN_FIRST);
					} else {
						alert(MESSAGE_WRONG_SCAN_TITLE, MESSAGE_WRONG_SCAN_SECOND);
						polarBearScanCount = 0;
					}					
				}
				
				if(selectedQuestionID == 1) {
					reindeerScanCount++;
					if(reindeerScanCount == 1) {
						alert(MESSAGE_WRONG_SCAN_TITLE, MESSAGE_WRONG_SCAN_FIRST);
					} else {
						alert(MESSAGE_WRONG_SCAN_TITLE, MESSAGE_WRONG_SCAN_SECOND);
						reindeerScanCount = 0;
					}					
				}
				
				if(selectedQuestionID == 2) {
					penguinScanCount++;
					if(penguinScanCount == 1) {
						alert(MESSAGE_WRONG_SCAN_TITLE, MESSAGE_WRONG_SCAN_FIRST);
					} else {
						alert(MESSAGE_WRONG_SCAN_TITLE, MESSAGE_WRONG_SCAN_SECOND);
						penguinScanCount = 0;
					}					
				}
				
				if(selectedQuestionID == 3) {
					sealionScanCount++;
					if(sealionScanCount == 1) {
						alert(MESSAGE_WRONG_SCAN_TITLE, MESSAGE_WRONG_SCAN_FIRST);
					} else {
						alert(MESSAGE_WRONG_SCAN_TITLE, MESSAGE_WRONG_SCAN_SECOND);
						sealionScanCount = 0;
					}					
				}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	
	/**
	 * Title and message are joined into one line of the custom title view. An empty title, as in
	 * the too-far case, leaves a leading space.
	 */
	private void alert(String title,String message){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View customTitleView = inflater.inflate(R.layout.dialog_view_alert, null);
		TextView mTextView = (TextView) customTitleView.findViewById(R.id.textView1dialogMessage);
		mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mTextView.setText(title+" "+message);
		builder.setCustomTitle(customTitleView);
		builder.setNeutralButton("Ok", null);
		builder.show();
	}
	
	/**
	 * Counts tiles tagged "scanned", from 0 to 4. Every tile must carry a tag, which
	 * initComponents gives it.
	 */
	private int getTagCount(){
		int tagCount=0;
		for (int i = 0; i < mRelativeLayoutQuestions.length; i++) {
			 
			Object o=mRelativeLayoutQuestions[i].getTag();
			if(o.toString().equals("scanned"))
				tagCount++;
		}
		
		return tagCount;
	}
 
	/**
	 * Resets the game. Every stored animal key is set to -1 and the Winner flag is cleared. The
	 * share and winner activities on the KinderUtils stack are finished. PlayAgain and the scan
	 * counters are reset before the screen is rebuilt.
	 */
	private void readStackAndPlayAgain()
	{
		Map<String,?> animals=preferencesAnimals.getAll();
		if(animals!=null){
		Set<String> set=animals.keySet();
		Editor editor=preferencesAnimals.edit();
		for (String key : set) {
			editor.putInt(key, -1);
		}
		editor.commit();
		}
		 
		SharedPreferences sp = getSharedPreferences("winner_pref", MODE_PRIVATE);
		sp.edit().putBoolean("Winner", false).commit();
		
		Stack<Activity> allActivities=KinderUtils.readAllActivities();
		
		for (Activity activity : allActivities) {
			if(activity instanceof TreasureHuntShare)
			{	activity.finish();
			}
			if(activity instanceof TreasureHuntWinner)
			{	activity.finish();
			}
		}
		// Needed because onCreate rereads the original intent. Without it, an "IsAfterScan" launch
		// would restore the finished screen again.
		isAgainOnCreate=true;
		mSharedPreferences.edit().putBoolean("PlayAgain", false).commit();
		isPlayAgainScreen=false;
		setAllScanCountToInitial();
		// rebuild the screen in place for a new game
       onCreate(null);
	}
	
	/**
	 * Mirrors the stored PlayAgain flag: set true in performAllScannedAction and false in
	 * readStackAndPlayAgain.
	 */
	boolean isPlayAgainScreen=false;
	
	/**
	 * Shows the trophy layout and marks all four tiles scanned without writing the per-animal
	 * keys. It persists PlayAgain so the next launch returns here.
	 */
	private void performAllScannedAction(){
		isPlayAgainScreen=true;
		mRelativeLayoutHintsAndInfo.setVisibility(View.GONE);
		mRelativeLayoutTrophyAndProvigen.setVisibility(View.VISIBLE);
		mLinearLayoutTexts.setVisibility(View.VISIBLE);
		mImageViewScan.setVisibility(View.GONE);
		for (int i = 0; i < mRelativeLayoutQuestions.length; i++) {
			mRelativeLayoutQuestions[i].setBackgroundResource(staredAnimalIds[i]);
			mRelativeLayoutQuestions[i].setTag("scanned");
			mImageViewPlayIcons[i].setVisibility(View.VISIBLE);
		}
		mImageViewInfoTop.setVisibility(View.GONE);
		mSharedPreferences=getSharedPreferences("pref_info", Context.MODE_PRIVATE);
		mSharedPreferences.edit().putBoolean("PlayAgain", isPlayAgainScreen).commit();
	}
	
	/**
	 * Plays an asset from the "sounds/" folder through the shared player. Any failure, such as a
	 * missing file, is printed and the sound is skipped.
	 */
	private void playBeep(String fileName){
		try
		{	
			if(mPlayer.isPlaying())
			{
			mPlayer.stop();
			}
	        // reset returns the player to its idle state, where setDataSource is accepted even
	        // after an earlier playback or a stop.
	        mPlayer.reset();
	        AssetFileDescriptor descriptor = getAssets().openFd("sounds/"+fileName);
	        mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
	        // The descriptor can be closed once setDataSource has returned. prepare then loads the
	        // data synchronously before start.
	        descriptor.close();
			mPlayer.prepare();
			mPlayer.setVolume(1f, 1f);
			mPlayer.start();
		}catch(Exception e){
			System.out.println("Exception during play "+e.getMessage());
		}
	}
}
