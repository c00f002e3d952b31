/*
 * Runs a sound-guessing quiz. At creation, asset pictures are loaded into name-keyed lists and
 * maps, and four of them are shown with Danish captions. Each round one animal not yet played
 * becomes the answer, the play button plays its MP3, and a single tap on a picture is matched
 * against it and tinted green or red. Half a second later either the next round is laid out or,
 * once maxLevel sounds have been played, a badge chosen from the score is shown. Round state lives
 * in shared fields, so playSound, performImageClickAction and loadNextLevel must run in that
 * order. One MediaPlayer serves every sound, and ShareFacebook receives the lifecycle callbacks.
 */
package net.renlero.sound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.renlero.facebook.ShareFacebook;
import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;

public class GuessTheSound extends Activity implements View.OnClickListener {

	/**
	 * Asset folder whose file names, without extension, become the animal keys used in every list,
	 * map and image tag.
	 */
	public static final String ANIMALS_FOLDER = "animals";
	/**
	 * Holds one sound per animal, opened as the key plus ".mp3" through allSounds.
	 */
	public static final String SOUNDS_FOLDER = "sounds";
	/**
	 * Holds the feedback and fanfare clips played by playSound(String).
	 */
	private static final String INTERFACE_FOLDER = "interfacesounds";
	/**
	 * The play button only plays when its tag equals this value; changeButtonToSound sets it at
	 * start and before each round.
	 */
	private static final String TAG_SOUND = "SOUND";
	private static final List<String> PERMISSIONS = Arrays.asList(
			"publish_actions", "publish_stream");

	/** starting values */
	private int levelCount = 1;
	/**
	 * Number of rounds: the game ends when playedSoundsNames reaches this size, and it is also the
	 * score's denominator.
	 */
	private int maxLevel = 8;
	/**
	 * Counted in isMatched, one per wrong tap; the score is maxLevel minus this.
	 */
	private int wrongMatchCount = 0;

	/** rounded cornor values for imageviews */
	int cornerDepth = 45;
	/**
	 * Both depths drop to 20 on non-tablets in onCreate, before any bitmap is built from them.
	 */
	int borderDepth = 55;

	ImageView mImageViewStart;

	/**
	 * True from the moment a round's sound is chosen until loadNextLevel; image taps are ignored
	 * while it is false, and while it is true the play button replays instead of choosing.
	 */
	boolean isRandomSongIndexGenerated = false;
	/**
	 * Only the first round picks its answer inside playSound; later rounds get it from
	 * loadNextLevel.
	 */
	boolean isFirstLevel = false;
	/**
	 * Holds the sound file name while it is opened, then the same name without extension for
	 * comparison with image tags.
	 */
	String playedFileName = "none";
	AssetManager manager = null;
	Button mButtonPlaySound;
	TextView mTextViewLevels, mTextViewMaxLevel;
	GridView mGridViewAnimalPictures;
	/**
	 * each array within images such as array of imageviews, imageviews ids,
	 * textviews, RealtiveLayout, keeps the animals toghter as a group
	 **/
	ImageView[] mImageViewAnimals = new ImageView[4];
	int[] mImageViewAnimalsIds = { R.id.ImageView_guess_the_sound_1,
			R.id.ImageView_guess_the_sound_2,
			R.id.ImageView_guess_the_sound_3,
			R.id.ImageView_guess_the_sound_4 };
	TextView[] mTextViewAnimalNames = new TextView[4];
	int[] mTextViewAnimalsNameIds = {
			R.id.textView_guess_sound_animal_name1,
			R.id.textView_guess_sound_animal_name2,
			R.id.textView_guess_sound_animal_name3,
			R.id.textView_guess_sound_animal_name4 };
	RelativeLayout[] mRelativeLayoutImages = new RelativeLayout[4];
	int[] mRelativeLayoutImagesIds = { R.id.img1_relative, R.id.img2_relative,
			R.id.img3_relative, R.id.img4_relative };
	MediaPlayer mPlayer;
	/** help banner */
	ImageView mImageViewInfoIcon;
	/** Image view for back button */
	ImageView mImageViewBack;
	Random randomSound;

	/** Lists and maps for animals names and sounds names */
	ArrayList<String> mapedAnimalsNames, matchedImagesNames,
			playedSoundsNames;
	/**
	 * Each round removes its answer's entry, so the size drops by one per round played.
	 */
	HashMap<String, Bitmap> mapNamesAndBitmapAnimals;
	/**
	 * Keys are removed as their sounds are played, so the map holds only animals still to be
	 * asked.
	 */
	HashMap<String, String> allSounds;
	/**
	 * Built by position: the i-th asset name gets the i-th Danish name.
	 */
	private HashMap<String, String> danisAnimalMapedNames;
	/** score for levels sections views */
	ImageView mImageViewBadge, mImageViewFacebookShare, mImageViewPlayAgain;
	TextView mTextViewScoreBadge;
	LinearLayout mLinearLayoutRowOne, mLinearLayoutRowTwo,
			mLinearLayoutTextViewLevel;

	ShareFacebook shareFacebook;
	/**
	 * 32 names, paired by index with the asset listing order and upper-cased in place by
	 * convertToUpperLetters.
	 */
	String[] mAnimalNameDanis = { "Myresluger", "Bavian", "Isbjørn", "Bison",
			"Kamel", "Chimpanse", "Krokodille", "Ørn", "Elefant",
			"Flamingo", "Frø", "Gekko", "Flodhest", "Leopard", "Løve", "Elg",
			"Orangutang", "Struds", "Odder", "Panda", "Papegøje", "Påfugl",
			"Pingvin", "Klapperslange", "Rensdyr", "Næsehorn", "Søløve",
			"Sneugle", "Tiger", "Tukan", "Ulv", "Zebra" };

	ShareFacebook.OnFacebookResult mOnResult = new ShareFacebook.OnFacebookResult() {
		@Override
		public void onSuccess(Response response) {

		}

		@Override
		public void onError(Response response) {

		}
	};
	/**
	 * Set on the first tap of a round and cleared by loadNextLevel, so a round accepts one answer.
	 */
	boolean isChoiceSelected = false;
	/**
	 * Stays null until showBadge decodes the share image, which gates the share click.
	 */
	private Bitmap facebookBitmap = null;

	public boolean isTablet() {
		// Masks the size bits of screenLayout; LARGE and XLARGE count as tablets.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** Use a 32-bit window format. */
		getWindow().setFormat(PixelFormat.RGBA_8888);
		/** Enable hardware acceleration for the window. */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.guess_the_sound);
		
		// Runs before any bitmap is created, because the depths are read when the pictures are
		// rounded.
		if(!isTablet()) {
			System.out.println("Device is not tablet");
			cornerDepth = 20;
			borderDepth = 20;
		}
		// Upper-casing already upper-case text changes nothing, so repeated onCreate calls on
		// replay leave the names as they are.
		convertToUpperLetters();
		levelCount = 1;
		wrongMatchCount = 0;
		isRandomSongIndexGenerated = false;
		isChoiceSelected = false;
		isFirstLevel = true;
		mTextViewLevels = (TextView) findViewById(R.id.textView_guess_the_sound_chances);
		mTextViewMaxLevel = (TextView) findViewById(R.id.textView2_guess_sound_max_level);

		mTextViewMaxLevel.setTypeface(KinderUtils
				.getTypeFaceKinderFont(getApplicationContext()));
		mTextViewLevels.setTypeface(KinderUtils
				.getTypeFaceKinderFont(getApplicationContext()));

		mButtonPlaySound = (Button) findViewById(R.id.button_play_in_guess_the_sound);
		mButtonPlaySound.setOnClickListener(this);

		mImageViewStart = (ImageView) findViewById(R.id.imageView_guess_the_sound_starthome);
		mImageViewStart.setOnClickListener(this);

		mImageViewBack = (ImageView) findViewById(R.id.imageView_guess_sound_back);
		mImageViewBack.setOnClickListener(this);

		mImageViewInfoIcon = (ImageView) findViewById(R.id.imageView_guess_sound_info_infoicon);
		mImageViewInfoIcon.setOnClickListener(this);

		initViewsForBadge();
		/** initial button tag and image for start */
		changeButtonToSound();

		// A replay replaces the player, so the old one is released first.
		if (mPlayer != null)
			mPlayer.release();
		// A fresh player is created on every onCreate, including a replay from the play-again
		// button.
		mPlayer = new MediaPlayer();
		randomSound = new Random();

		mapedAnimalsNames = new ArrayList<String>();
		mapNamesAndBitmapAnimals = new HashMap<String, Bitmap>();
		matchedImagesNames = new ArrayList<String>();

		playedSoundsNames = new ArrayList<String>();
		manager = getAssets();

		allSounds = new HashMap<String, String>();

		try {
			String[] animals = manager.list(ANIMALS_FOLDER);

			// Index i is both the list position and, later, the index into mAnimalNameDanis.
			for (int i = 0; i < animals.length; i++) {

				mapedAnimalsNames.add(i, KinderUtils.getFileNameWithoutExtension(animals[i]));
				/** create a bitmap object. */
				Bitmap bitmap = createBitmapFromInputStream(manager.open(ANIMALS_FOLDER+"/"+animals[i]));
				/** now map names to bitmap. */
				mapNamesAndBitmapAnimals.put(mapedAnimalsNames.get(i), bitmap);
			}
			/** all animals and sounds map. */
			for (int i = 0; i < mapedAnimalsNames.size(); i++) {
				// Every animal gets its sound name before any round, e.g. key "name" maps to
				// "name.mp3".
				allSounds.put(mapedAnimalsNames.get(i), mapedAnimalsNames.get(i) + ".mp3");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		mTextViewLevels.setText(String.valueOf(levelCount));
		mTextViewMaxLevel.setText(String.valueOf(maxLevel));

		danisAnimalMapedNames = new HashMap<String, String>();
		// Must come after the asset loop, since it reads mapedAnimalsNames; more than 32 assets
		// would run past the Danish array.
		mapDanisNamesWithEnglishNames();

		// Shows the first four names of the still unshuffled list; the first-round pick in
		// playSound draws from these same four indexes.
		initImageView();
		initTextViews();
		// The session is created with the saved state, and onSaveInstanceState hands state back to
		// it.
		shareFacebook = new ShareFacebook(GuessTheSound.this, mOnResult);
		shareFacebook.createSessionObjectForFacebook(savedInstanceState);
		mImageViewInfoIcon.setVisibility(View.VISIBLE);
	}

	private void convertToUpperLetters() {
		for (int i = 0; i < mAnimalNameDanis.length; i++) {
			mAnimalNameDanis[i] = mAnimalNameDanis[i].toUpperCase();
		}
	}

	private void mapDanisNamesWithEnglishNames() {
		/**
		 * this will map english names list with danis names list
		 */
		for (int i = 0; i < mapedAnimalsNames.size(); i++) {

			danisAnimalMapedNames.put(mapedAnimalsNames.get(i),
					mAnimalNameDanis[i]);
		}
	}

	/**
	 * this method will initializes views for badge.
	 */
	private void initViewsForBadge() {
		mLinearLayoutRowOne = (LinearLayout) findViewById(R.id.LinearLayout_guess_sound_row_one);
		mLinearLayoutRowTwo = (LinearLayout) findViewById(R.id.LinearLayout_guess_sound_row_two);
		mTextViewScoreBadge = (TextView) findViewById(R.id.textView_for_badge_score);
		mTextViewScoreBadge.setTypeface(KinderUtils
				.getTypeFaceKinderFont(getApplicationContext()));
		mImageViewBadge = (ImageView) findViewById(R.id.imageView_badge);
		mLinearLayoutTextViewLevel = (LinearLayout) findViewById(R.id.linear_guess_sound_for_texts);
		mImageViewFacebookShare = (ImageView) findViewById(R.id.imageView_guess_sound_facebook_share);
		mImageViewPlayAgain = (ImageView) findViewById(R.id.imageView_guess_sound_play_again);
		mImageViewFacebookShare.setOnClickListener(this);
		mImageViewPlayAgain.setOnClickListener(this);
	}

	/**
	 * this method shuffles the lists
	 */
	private void shuffleLists() {
		// Only mapedAnimalsNames is reordered; both checked fields are created in onCreate, so
		// after creation the shuffle always runs.
		if (matchedImagesNames != null && allSounds != null) {
			Collections.shuffle(mapedAnimalsNames);
		}
	}

	private void initImageView() {
		/**
		 * anti-aliased, filtered paint for the software layers
		 */
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	
		// Slot i ties together the image view, its caption and its frame layout through the three
		// parallel id arrays.
		for (int i = 0; i < mImageViewAnimalsIds.length; i++) {
			mImageViewAnimals[i] = (ImageView) findViewById(mImageViewAnimalsIds[i]);
			mImageViewAnimals[i].setOnClickListener(this);
			mImageViewAnimals[i].setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// The tag carries the animal key that isMatched compares against the played sound.
			mImageViewAnimals[i].setTag(mapedAnimalsNames.get(i));
			/** create a bitmap object. */
			Bitmap bitmap = mapNamesAndBitmapAnimals.get(mapedAnimalsNames.get(i));
			// The stored bitmap was rounded with border 0 at load time; here it is rounded again
			// with borderDepth and the sky-blue border for display.
			bitmap = KinderUtils.getRoundedCornerBitmap(bitmap, getResources().getColor(R.color.sky_blue), cornerDepth, borderDepth, getApplicationContext());
			mImageViewAnimals[i].setImageBitmap(bitmap);
			mImageViewAnimals[i].setSoundEffectsEnabled(false);
			mRelativeLayoutImages[i] = (RelativeLayout) findViewById(mRelativeLayoutImagesIds[i]);
			mRelativeLayoutImages[i].setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		}
		// Small screens get software layers on the images too, plus alternating tilts of -3 and 5
		// degrees on the frames.
		if(!isTablet()) {
			/**
			 * for the small devices 
			 */
			mImageViewAnimals[0].setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
			mImageViewAnimals[1].setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
			mImageViewAnimals[2].setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
			mImageViewAnimals[3].setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
			
			mRelativeLayoutImages[0].setRotation(-3.0f);
			mRelativeLayoutImages[1].setRotation(5.0f);
			mRelativeLayoutImages[2].setRotation(-3.0f);
			mRelativeLayoutImages[3].setRotation(5.0f);
		
		}
	}

	private void initTextViews() {
		// load custom font
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "font/MyriadPro-BoldIt.ttf");
		for (int i = 0; i < mTextViewAnimalsNameIds.length; i++) {
			mTextViewAnimalNames[i] = (TextView) findViewById(mTextViewAnimalsNameIds[i]);
			mTextViewAnimalNames[i].setTypeface(custom_font);
			// Caption text is looked up through the same key as the tag, so picture and name
			// always match.
			mTextViewAnimalNames[i].setText(danisAnimalMapedNames.get(mapedAnimalsNames.get(i)));
		}
	}

	/**
	 * this method creates a bitmap object from the input stream that we are
	 * passing.
	 */
	private Bitmap createBitmapFromInputStream(InputStream mInputStream) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeStream(mInputStream);
		mInputStream.close();
		// Border 0 keeps the cached bitmap plain; the coloured border is added each time it is
		// shown or tinted.
		bitmap = KinderUtils.getRoundedCornerBitmap(bitmap, getResources().getColor(R.color.sky_blue), cornerDepth, 0, this);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// The click animation runs for every view before the checks below pick the action.
		v.startAnimation(KinderUtils.onClickAnimation());
		if (v == mImageViewInfoIcon) {
			Intent intent = new Intent(GuessTheSound.this, GuessTheSoundHome.class);
			// Request code 13 comes back through onActivityResult, which forwards it to
			// ShareFacebook.
			startActivityForResult(intent, 13);
		}

		if (v == mImageViewBack) {
			onBackPressed();
			finish();
		}
		if (v == mImageViewPlayAgain) {
			// Replays by running onCreate again: the layout is re-inflated, counters and flags
			// reset, assets reloaded and a new ShareFacebook created.
			onCreate(null);
		}

		if (v == mImageViewStart) {
			finish();
			KinderUtils.startHomeScreen(GuessTheSound.this);
		}

		if (v == mButtonPlaySound) {
			// The tag check lets playSound run only when the button has been set up as the sound
			// button.
			if (v.getTag() != null && v.getTag().toString().equals(TAG_SOUND)) {
				playSound();
			}
		}
		
		// Taps count only after the round's sound is chosen and before any choice, so early taps
		// and second taps do nothing.
		if (isRandomSongIndexGenerated && !isChoiceSelected) {
			if (v == mImageViewAnimals[0]) {
				performImageClickAction(0);
			}

			if (v == mImageViewAnimals[1]) {
				performImageClickAction(1);
			}

			if (v == mImageViewAnimals[2]) {
				performImageClickAction(2);
			}
			
			if (v == mImageViewAnimals[3]) {
				performImageClickAction(3);
			}
		}
		if (v == mImageViewFacebookShare && facebookBitmap != null) {
			// Uses gotScore from showBadge; the fixed "/8" matches maxLevel.
			String textToShare = "Jubii!! Jeg har gennemført quizzen med en score på " + gotScore + "/8 og har gjort mig fortjent til titlen:";
			shareFacebook.setFacebookBitmap(facebookBitmap);
			shareFacebook.setTextToShare(textToShare);
			shareFacebook.setSuccessMessage("Dit badge er delt på Facebook");
			shareFacebook.updateView();
		}
	}

	@Override
	public void onStart() {
		// ShareFacebook is notified before the superclass on start, and likewise on stop.
		shareFacebook.onStart();
		super.onStart();
	}

	@Override
	public void onStop() {
		shareFacebook.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player released here is the one created by the latest onCreate.
		mPlayer.release();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareFacebook.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		shareFacebook.onSaveInstanceState(outState);
	}

	private void alert(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		alert.setPositiveButton("ok", null);
		alert.show();
	}

	/**
	 * this method runs when game is ended and show badges.
	 */
	private void showBadge() {
		// The fanfare reuses mPlayer, so it replaces any clip still playing.
		playSound("fanfare.mp3");
		mImageViewFacebookShare.setVisibility(View.VISIBLE);
		mImageViewPlayAgain.setVisibility(View.VISIBLE);
		mButtonPlaySound.setVisibility(View.GONE);
		mLinearLayoutRowOne.setVisibility(View.GONE);
		mLinearLayoutRowTwo.setVisibility(View.GONE);
		mTextViewScoreBadge.setVisibility(View.VISIBLE);
		mImageViewBadge.setVisibility(View.VISIBLE);
		mLinearLayoutTextViewLevel.setVisibility(View.GONE);
		String  scoreText = mTextViewScoreBadge.getText().toString();
		// Example: 8 rounds with 3 wrong taps gives 8 - 3 = 5.
		gotScore = maxLevel - wrongMatchCount;

		// Bands: 0 to 2, 3 to 4, 5 to 6, and 7 or more; a score of 5 selects the zoo_explorer
		// images.
		if (gotScore < 3) {
			mImageViewBadge.setImageResource(R.drawable.dyreven);
			facebookBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.dyreven_fb);
		} else if (gotScore >= 3 && gotScore < 5) {
			mImageViewBadge.setImageResource(R.drawable.dyrepasser);
			facebookBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.dyrepasser_fb);
		} else if (gotScore >= 5 && gotScore < 7) {
			mImageViewBadge.setImageResource(R.drawable.zoo_explorer);
			facebookBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.zoo_explorer_fb);
		} else if (gotScore >= 7) {
			mImageViewBadge.setImageResource(R.drawable.zoo_ekspert);
			facebookBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.zoo_ekspert_fb);
		}
		/** handle here text words for bold score. */
		String score = gotScore + "/" + maxLevel;
		SpannableString ss = new SpannableString(score);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
		
		// The badge text from the layout is expected to contain "scoregot"; indexOf would return
		// -1 without it and the substring below would throw.
		int indexOfScoreGot = scoreText.indexOf("scoregot");

		int length = "scoregot".length();
		// Text before and after the placeholder is kept, and the bold "5/8" style score is placed
		// between them.
		String scoreBeforeScore = scoreText.substring(0, indexOfScoreGot );

		String scoreAfterScore = scoreText.substring((indexOfScoreGot + length));
		System.out.println("score before " + scoreBeforeScore);
		System.out.println("Score after " + scoreAfterScore);

		// Clearing first and appending lets the bold span survive, which a plain concatenated
		// string would lose.
		mTextViewScoreBadge.setText("");
		mTextViewScoreBadge.append(scoreBeforeScore);
		mTextViewScoreBadge.append(ss);
		mTextViewScoreBadge.append(scoreAfterScore);
		mImageViewInfoIcon.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	private void performImageClickAction(int index) {
		// Set before the match so the click gate in onClick closes immediately.
		isChoiceSelected = true;
		String imageName = mImageViewAnimals[index].getTag().toString();
		System.out.println("Selected Image Name " + imageName);
		if (isRandomSongIndexGenerated) {
			if (isMatched(imageName)) {
				markRightMoveAsGreen(index);
				playSound("CorrectAnswer.WAV");
				// Only correct picks are recorded here; the list otherwise serves as the non-null
				// check in shuffleLists.
				matchedImagesNames.add(imageName);
			} else {
				markWrongMoveAsRed(index);
				playSound("WrongAnswer.WAV");
			}
		}
		/** after a short delay, go to the badge or the next level */
		Handler handler = new Handler();
		// The 500 ms delay leaves the green or red tint and feedback sound visible before the
		// board changes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// playedSoundsNames grows by one per round in playSound, so the eighth answer ends
				// the game.
				if (playedSoundsNames.size() == maxLevel) {
					/** if all animals sounds has been played show badge */
					showBadge();
				} else {
					loadNextLevel();
				}
			}
		}, 500);
	}

	/**this method loads next level when current level ends.
	 * 
	 */
	private void loadNextLevel() {
		isChoiceSelected = false;
		// The counter stops at the number of bitmaps left, which shrinks by one per round.
		if (levelCount < mapNamesAndBitmapAnimals.size()){
			levelCount++;
			mTextViewLevels.setText(String.valueOf(levelCount));
		}
		
		
		isRandomSongIndexGenerated = false;
		changeButtonToSound();
		/** now shuffle  all the lists */
		shuffleLists();
		// Played animals were already removed from the list by playSound, so after the shuffle the
		// first name with an unplayed sound becomes the new answer.
		for(String animalName : mapedAnimalsNames) {
			if(!playedSoundsNames.contains(allSounds.get(animalName))) {
				randomAnimalName = animalName;
				break;
			}
		}
		/** now shuffle  all the lists */
		shuffleLists();
		int randomImageIndex = getRandomNumber(4);
		// With more than four names, the answer is taken out so the decoy slots cannot repeat it.
		// Example: answer slot 2 fills slots 0, 1 and 3 from list positions 0, 1 and 3.
		if(mapedAnimalsNames.size() > 4) {
			mapedAnimalsNames.remove(randomAnimalName);
		}else {
			// With four names or fewer the answer stays in the list and keeps its own index, so
			// each remaining name fills its own slot once.
			randomImageIndex = mapedAnimalsNames.indexOf(randomAnimalName);
		}
		/** now show four animals images with random animal name to them. */
		for (int i = 0; i < 4; i++) {
			mTextViewAnimalNames[i].setBackgroundResource(R.color.sky_blue);
			if (i == randomImageIndex) {
				/** If I am on random assign place I will copy Random animal name to tag and text views also. */
				Bitmap bitmap = mapNamesAndBitmapAnimals.get(randomAnimalName);
				mImageViewAnimals[i].setImageBitmap(KinderUtils.getRoundedCornerBitmap(bitmap, getResources().getColor(R.color.sky_blue), cornerDepth, borderDepth, getApplicationContext()));
				mTextViewAnimalNames[i].setText(danisAnimalMapedNames.get(randomAnimalName));
				mImageViewAnimals[i].setTag(randomAnimalName);
			} else {
				String animalName = mapedAnimalsNames.get(i);
				Bitmap bitmap = mapNamesAndBitmapAnimals.get(animalName);
				mImageViewAnimals[i].setImageBitmap(KinderUtils.getRoundedCornerBitmap(bitmap, getResources().getColor(R.color.sky_blue), cornerDepth, borderDepth, getApplicationContext()));
				mTextViewAnimalNames[i].setText(danisAnimalMapedNames.get(animalName));
				mImageViewAnimals[i].setTag(animalName);
			}
		}
	}

	/**
	 * Mark the name as Green and image with right choice
	 */
	private void markRightMoveAsGreen(int index) {
		// The answer's bitmap is used; after a match it is the same animal as the tapped slot.
		Bitmap bitmap = mapNamesAndBitmapAnimals.get(randomAnimalName);
		mImageViewAnimals[index].setImageBitmap(KinderUtils.getRoundedCornerBitmap(bitmap, getResources().getColor(R.color.green), cornerDepth, borderDepth, getApplicationContext()));
		mTextViewAnimalNames[index].setBackgroundResource(R.color.green);
		/**remove name and bitmap from hash map. */
		mapNamesAndBitmapAnimals.remove(randomAnimalName);
	}

	private void markWrongMoveAsRed(int index) {
		// The tapped animal's own bitmap is tinted. As on the green path, the entry removed from
		// the map is the round's answer, not the tapped animal, so the wrong pick stays available
		// for later rounds.
		String name = mImageViewAnimals[index].getTag().toString();
		/** change the image with red image */
		Bitmap bitmap = mapNamesAndBitmapAnimals.get(name);
		mImageViewAnimals[index].setImageBitmap(KinderUtils.getRoundedCornerBitmap(bitmap, getResources().getColor(R.color.red), cornerDepth, borderDepth, getApplicationContext()));
		/** set the background color of the text views to red */
		mTextViewAnimalNames[index].setBackgroundResource(R.color.red);
		/**remove name and bitmap from hash map. */
		mapNamesAndBitmapAnimals.remove(randomAnimalName);

	}

	private void changeButtonToSound() {
		// Restores the sound icon and the tag that onClick checks before calling playSound.
		mButtonPlaySound.setBackgroundResource(R.drawable.sound_btn);
		mButtonPlaySound.setTag(TAG_SOUND);
	}

	/**
	 * stops the playing sound and checks whether the chosen image matches
	 * the played sound.
	 */
	private boolean isMatched(String imageName) {
		// Stops the animal sound before the feedback clip takes over the shared player.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		// Compares the tag with playedFileName, already stripped of ".mp3" by playSound, ignoring
		// case.
		if (imageName.equalsIgnoreCase(playedFileName)) {
			return true;
		}
		/** If wrong move we increase wrong move count */
		wrongMatchCount++;
		System.out.println("total wrong match are " + wrongMatchCount);
		return false;
	}

	public int getRandomNumber(int size) {
		// Returns a value from 0 to size - 1; with 4 it picks one of the four slots.
		int randomNumber = randomSound.nextInt(size);
		return randomNumber;
	}

	private void playSound(String filename) {
		/**
		 * method to play all other sounds to perform action
		 */
		try {
			// Every exception is caught and ignored, so a missing clip plays nothing and the game
			// goes on.
			AssetFileDescriptor descriptor = getAssets().openFd(INTERFACE_FOLDER + "/" + filename);
			// Reset returns the shared player to idle so a new data source can be set, whatever it
			// played before.
			mPlayer.reset();
			mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			// The descriptor is no longer needed once setDataSource has returned.
			descriptor.close();
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Set in showBadge and read when the badge is shared.
	 */
	int gotScore = 0;
	int randomIndex = 0;
	/**
	 * The current round's answer: set in playSound for the first round and by loadNextLevel after
	 * that.
	 */
	String randomAnimalName = "";

	/**
	 * plays the animal sound of the current level; if it was already chosen
	 * for this level, the same sound is played again.
	 */
	private void playSound() {
		System.out.println("random animal name in play sound " + randomAnimalName);
		System.out.println("all sounds hash map " + allSounds.toString() + " size " + allSounds.size());
		if (!isRandomSongIndexGenerated ) {
			if (isFirstLevel) {
				// The first pick comes from indexes 0 to 3 of the unshuffled list, which are the
				// four pictures initImageView shows.
				randomIndex = getRandomNumber(4);
				isFirstLevel = false;
				randomAnimalName = mapedAnimalsNames.get(randomIndex);
			}
			if (randomAnimalName == null) {
				System.out.println("random animal name is null in play sound");
			} else {
				// Looks up the answer's sound; a null here means the answer was already played or
				// is unknown, and the round is not started.
				playedFileName = allSounds.get(randomAnimalName);
				if (playedFileName == null) {
					System.out.println("played file name is null in play sound");
				} else {
					System.out.println("all sounds hash map " + allSounds.toString());
					System.out.println("Played sound name " + playedFileName);
					// Removing the answer from allSounds and mapedAnimalsNames keeps it from being
					// chosen or shown as a decoy again.
					allSounds.remove(randomAnimalName);
					mapedAnimalsNames.remove(randomAnimalName);
					// The round is recorded before playback, so the game-end count holds even if
					// the file fails to open.
					playedSoundsNames.add(playedFileName);
					isRandomSongIndexGenerated = true;
					try {
						AssetFileDescriptor descriptor = getAssets().openFd(SOUNDS_FOLDER+"/"+ playedFileName);
						mPlayer.reset();
						mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
						descriptor.close();
						mPlayer.prepare();
						mPlayer.start();
						// Strips the extension for isMatched, e.g. "name.mp3" becomes "name".
						playedFileName = KinderUtils.getFileNameWithoutExtension(playedFileName);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// A second press in the same round restarts the prepared sound without choosing a new
			// animal.
			mPlayer.start();
		}
	}
}
