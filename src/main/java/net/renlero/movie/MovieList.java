/*
 * Shows the downloaded videos that belong to the current user and lets them be played or deleted.
 * onCreate lists the local download folder into two lists kept in the same order: one of files and
 * one of their names. It then starts VideoListAsyncTask, which fetches the user's video list from
 * the server and keeps only entries whose name matches a downloaded file before handing them to
 * MovieListAdapter. Delete requests go through DeleteVideoAsyncTask, which removes the entry from
 * all three lists and from disk once the server confirms.
 */
package net.renlero.movie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.NetworkProcessor;
import net.renlero.kinderzoo.R;

import org.json.JSONException;

public class MovieList extends Activity implements View.OnClickListener{
	/**
	 * Server videos filtered down to those present on disk; the adapter reads this list directly,
	 * so row positions are indexes into it.
	 */
	ArrayList< Video > mArrayListVideos;
	/**
	 * Holds file names at the same positions as mArrayListDownloadedVideosPath; the two lists are
	 * only ever added to or removed from together, so an index found in one is valid in the other.
	 */
	ArrayList< String > videosNames;
	ArrayList<File>     mArrayListDownloadedVideosPath;
    String downloadedVideosPath = "";
	ListView mListViewMovies;
	SharedPreferences mSharedPreferences;
	String userName;
	ImageView mImageViewBack;
	ImageView mImageViewStart;
	ImageView mImageViewRediger;
	/**
	 * Read by getView on each row bind to show or hide that row's delete button.
	 */
	boolean isDeleteVisible = false;
	private MovieListAdapter  movieAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_list);
		mSharedPreferences = getSharedPreferences("pref_user", MODE_PRIVATE);
		downloadedVideosPath = KinderUtils.getDownloadedVideosFolderInKinderZoo(KinderUtils.getKinderZooDirectory().getAbsolutePath()).getAbsolutePath();
		mArrayListDownloadedVideosPath = new ArrayList<File>();
		videosNames = new ArrayList<String>();
		// Files are added in the order listFiles returns them, which need not match the server's
		// order, so later lookups go by name rather than by position.
		File [ ] downloadedFiles =  new File(downloadedVideosPath).listFiles();
		for (File file : downloadedFiles) 
		{
			mArrayListDownloadedVideosPath.add(file);
			videosNames.add(file.getName());
		}
		mListViewMovies = (ListView)findViewById(R.id.listView1);
		mArrayListVideos = new ArrayList<Video>();
		// Used as a key into the "pref_user" preferences to find the server user id.
		userName = getIntent().getStringExtra("name");
		
		mImageViewBack = (ImageView)findViewById(R.id.imageView_movie_list_top_bar_back);
		mImageViewBack.setOnClickListener(this);
		
		mImageViewStart = (ImageView)findViewById(R.id.imageView_movie_list_start);
		mImageViewStart.setOnClickListener(this);
		
		mImageViewRediger = (ImageView)findViewById(R.id.imageView_movie_list_rediger);
		mImageViewRediger.setOnClickListener(this);
		
		// Started last, after the lists and views it uses in onPostExecute have been set up.
		new VideoListAsyncTask().execute();
	}
	@Override
	public void onClick(View v) {
		v.startAnimation(KinderUtils.onClickAnimation());
		// The three checks are independent ifs, but each view is compared by identity, so at most
		// one branch runs per click.
		if(v == mImageViewBack)
		{
		  this.onBackPressed();
		  finish();
		}
		if(v == mImageViewStart)
		{
			KinderUtils.startHomeScreen(this);
			finish();
		}
		if(v == mImageViewRediger)
		{
			/*
			 * enable rediger mode
			 */
			if(movieAdapter!=null)
			movieAdapter.notifyDataSetChanged();
			// Flipped on each tap; rows show the new state once getView is called for them again.
			isDeleteVisible = !isDeleteVisible;
			
		}
	}
	/**
	 * Async task for get videos list from server.
	 *
	 */
	class VideoListAsyncTask extends AsyncTask<String, String, String>
	{
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog mProgressDialog;
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(MovieList.this);
			mProgressDialog.show();
			// Not cancelable, so the user stays on the loading dialog until the request returns.
			mProgressDialog.setCancelable(false);
			View view = getLayoutInflater().inflate(R.layout.dialog_view, null);
			TextView mTextView = (TextView)view.findViewById(R.id.textView1dialogMessage);
			mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
			mTextView.setText(getResources().getString(R.string.loading));
			mProgressDialog.setContentView(view);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg) {
			String url = "https://video-service.example/kinder/ws/getuservideos.php?userid=";
			// Falls back to an empty id when no entry exists for this user name, so the request is
			// still sent with an empty userid.
			String userId = mSharedPreferences.getString(userName, "");
			url = url+userId;
			// Runs off the UI thread; the result may be null or empty, and onPostExecute handles
			// both.
			String result = NetworkProcessor.requestWithGetMethodEncode(url+"&dtoken="+KinderUtils.generateAndroidId(getApplicationContext()));
			return result;
		}
		
		/**
		 * Used for the server's "empty" status; pressing Ok leaves the screen through
		 * onBackPressed.
		 */
		private void alert()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(MovieList.this);
			View customTitleView = getLayoutInflater().inflate(R.layout.dialog_view_alert, null);
			TextView mTextView = (TextView)customTitleView.findViewById(R.id.textView1dialogMessage);
			mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
			mTextView.setText(getResources().getString(R.string.no_video_found));
			builder.setCustomTitle(customTitleView);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MovieList.this.onBackPressed();
				}
			});
			builder.show();
		}
		@Override
		protected void onPostExecute(String result) {
			if(mProgressDialog.isShowing())mProgressDialog.dismiss();
			// Stays true only if a non-empty response parses into a non-empty list; every other
			// path sets it false and shows the generic alert at the end.
			boolean isParseSuccess = result!=null;
			if(result!=null)
			{ if(!result.equals(""))
			  { try {
				  String msg =  NetworkProcessor.parseVideosListResponseStatus(result);
				  // An "empty" status shows its own alert and returns early, so the generic alert
				  // below is skipped.
				  if(msg.equalsIgnoreCase("empty"))
				  {
					  alert();
					  return;
				  }
				   // A video is kept only if its name matches a downloaded file name. For example,
				   // if the server returns a.mp4 and b.mp4 but only b.mp4 is on disk, the list
				   // holds one row. If no names match, the adapter is set with zero rows and no
				   // alert is shown.
				   ArrayList<Video> videoList =  NetworkProcessor.parseVideosListResponse(result);
				   if(!videoList.isEmpty()) 
				   {
					    mArrayListVideos = new ArrayList<Video>();
						for(Video video:videoList)
						{
							String name = video.getVideoName();
							for (File file : mArrayListDownloadedVideosPath) 
							{
								if(name.equals(file.getName()))
									mArrayListVideos.add(video);
							}
						}
						// A new adapter is created per response; it reads mArrayListVideos through
						// the outer instance rather than taking a copy.
						movieAdapter = new MovieListAdapter();
						mListViewMovies.setAdapter(movieAdapter);
				   }
				   else isParseSuccess=false;
				} 
			  catch (JSONException e) 
			 {e.printStackTrace();isParseSuccess=false;}
		
			  }
				  else isParseSuccess=false;
			}
			// Covers a null or empty response, an empty parsed list and a JSONException.
			if(!isParseSuccess)KinderUtils.alert(MovieList.this, getResources().getString(R.string.no_video_found));
		super.onPostExecute(result);
		}
	}
	/**
	 * Class for set data for listview in videos list
	 *
	 */
	class MovieListAdapter extends BaseAdapter
	{
		int counter = 0;
		@Override
		public int getCount() {
			// Reflects removals from mArrayListVideos once notifyDataSetChanged is called.
			return mArrayListVideos.size();
		}

		@Override
		public Object getItem(int index) {
	        return mArrayListVideos.get(index);
		}

		@Override
		public long getItemId(int id) {
			// The position doubles as the id.
			return id;
		}

		@Override
		public View getView(final int index, View view, ViewGroup root) {
                RelativeLayout mRelativeLayoutBorder, mRelativeLayoutThumbnail;
                VideoView      mVideoView;
                ImageView      mImageViewPlayIcon;
                TextView       mTextViewMovieName;
                TextView       mTextViewAuthorName;
            // Recycled rows keep their old views, so every field below is reset on each bind,
            // including the delete button state and the thumbnail.
            if(view == null)
            {
            	view = getLayoutInflater().inflate(R.layout.movie_list_row, root, false);
            }
                mRelativeLayoutBorder = (RelativeLayout)view.findViewById(R.id.relativeLayout_movie_list_row_parent1);
                mRelativeLayoutThumbnail = (RelativeLayout)view.findViewById(R.id.relativeLayout_movie_list_row_for_video_thumbnail1);
                mVideoView = (VideoView)view.findViewById(R.id.videoView1_movie_list_row);
                mImageViewPlayIcon = (ImageView)view.findViewById(R.id.imageView_movie_list_row_preview);
                mTextViewMovieName = (TextView)view.findViewById(R.id.textView1_movie_list_row_videoname);
                mTextViewAuthorName = (TextView)view.findViewById(R.id.textView2_movie_list_author_name);
                mTextViewAuthorName.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
                mTextViewMovieName.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
                mTextViewAuthorName.setVisibility(View.GONE);
                ImageView button = (ImageView) view.findViewById(R.id.imageButton_delete);
                if(isDeleteVisible)
                button.setVisibility(View.VISIBLE);
                else 
                 button.setVisibility(View.GONE); 
                 // The row position is stored in the tag so the shared delete listener knows which
                 // video to delete.
                 button.setTag(index);
                 button.setOnClickListener(deleteClickListener);
                /*
                 * getting video name and thumnails here from sdcard folder
                 */
                Video mVideo = (Video) getItem(index);
                String videoName = mVideo.getVideoName();
                // A thumbnail is loaded only when a file with this name was found in onCreate.
                if(videosNames.contains(videoName))
                {
                	// A fixed seed of 10 means the first nextInt is the same on every call, so
                	// every row passes the same number to getThumbnail.
                	Random random = new Random(10);
                   Bitmap bitmap =  KinderUtils.getThumbnail(random.nextInt(), downloadedVideosPath+"/"+videoName);
	                   if(bitmap!=null)
	                   {
	                	    // Scaled to 150 by 150 before it is used as the thumbnail background.
	                	    bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
	                	    mRelativeLayoutThumbnail.setBackgroundDrawable(new BitmapDrawable(bitmap)); 
	                   }    
                }
                // The play icon carries the video view and file path in a Tag, so one shared
                // listener can serve every row.
                Tag tag = new Tag();
                tag.mVideoView = mVideoView;
                tag.path = downloadedVideosPath+"/"+videoName;
                mImageViewPlayIcon.setTag(tag);
                mImageViewPlayIcon.setOnClickListener(onclick);
                // A server title that is an empty string is shown as "No title".
                String title = "No title";
                if(!mVideo.getTitle().equals(""))                                          
                	title = mVideo.getTitle();                                                 
                mTextViewMovieName.setText(title);
                // Rows are tilted in alternating directions by position: for example, index 4 gets
                // -3 degrees and index 5 gets +3.
                if(index%2==0)
                mRelativeLayoutBorder.setRotation(-3);                                                    
                else 
                mRelativeLayoutBorder.setRotation(+3);
                counter++;
                
			return view;
		}
		
		/**
		 * Plain holder attached to the play icon; path is the download folder plus "/" plus the
		 * video name.
		 */
		class Tag
		{
			VideoView mVideoView;
			String path;
		}
		
		 View.OnClickListener onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tag tag = (Tag) v.getTag();
                // play the video full screen in an external player
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.fromFile(new File(tag.path));
                // The type is always set to video/mp4 whatever the file's extension, and playback
                // is handed to whichever app handles the view intent.
                intent.setDataAndType(data, "video/mp4");
                startActivity(intent);
			}
		};
		 
		/**
		 * Asks for confirmation, then starts the delete task on "yes" only when a network
		 * connection is available.
		 */
		View.OnClickListener deleteClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ImageView button = (ImageView)view;
				// The tag was set from the row position in getView, so it indexes
				// mArrayListVideos.
				final int index = Integer.parseInt(button.getTag().toString());
				AlertDialog.Builder alert = new AlertDialog.Builder(MovieList.this);
				View customTitleView = getLayoutInflater().inflate(R.layout.dialog_view_alert, null);
				TextView mTextView = (TextView)customTitleView.findViewById(R.id.textView1dialogMessage);
				mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
				mTextView.setText(getResources().getString(R.string.delete_alert));
				alert.setCustomTitle(customTitleView);
				alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(NetworkProcessor.isInternetAvailable(getApplicationContext()))
						new DeleteVideoAsyncTask().execute(String.valueOf(index));
					   else KinderUtils.alert(MovieList.this, getResources().getString(R.string.no_internet));
							
					}
				});
				alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();						
					}
				});
				alert.show();
			}
		};
	}
	/**
	 * Async task to delete video from server .
	 *
	 */
	class DeleteVideoAsyncTask extends AsyncTask<String, String, String>
	{
      ProgressDialog dialog;
      /**
       * Stays -1 until doInBackground parses the position; onPostExecute updates the lists only
       * when it has been set.
       */
      int index = -1;
	      @Override
		protected void onPreExecute() 
	      {
			dialog = new ProgressDialog(MovieList.this);
			dialog.show();
			View customTitleView = getLayoutInflater().inflate(R.layout.dialog_view, null);
			TextView mTextView   = (TextView)customTitleView.findViewById(R.id.textView1dialogMessage);
			mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
			mTextView.setText(getResources().getString(R.string.loading));
			dialog.setContentView(customTitleView);
			super.onPreExecute();
		  }
		@Override
		protected String doInBackground(String... params) 
		 {
			String url = "http://video-service.example/kinder/ws/deletevideo.php?id="; 
			 // Reads mArrayListVideos off the UI thread, using a position captured when the row
			 // was drawn.
			 index = Integer.parseInt(params[0]);
			Video video = mArrayListVideos.get(index);
			String id = video.getIdServer();
			String result = NetworkProcessor.requestWithGetMethod(url+id);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(dialog.isShowing())dialog.dismiss();
		// A null result closes the dialog with no message; a failed or unparseable reply shows the
		// share_error alert.
		if(result!=null)
		{
		 boolean isSuccess = false;
		try {
			 // A JSONException leaves isSuccess false, so it is handled as a failed delete.
			 isSuccess = NetworkProcessor.parseDeleteSuccessOrNot(result);
			} 
		catch (JSONException e) 
		     {e.printStackTrace();}
		   if(isSuccess)
		   {
			   if(index!=-1)
			   {
				   // downloaded files are stored in a different order than the video list
				   int fileIndex = videosNames.indexOf(mArrayListVideos.get(index).getVideoName());
				   // A video with no matching local file still has its list entry removed below.
				   if(fileIndex!=-1)
				   {
					   File pathFile =  mArrayListDownloadedVideosPath.get(fileIndex);
					   // The file is deleted from storage only when media is mounted, but its
					   // entries are removed from both parallel lists either way, so the lists
					   // stay aligned.
					   if(KinderUtils.isMediaMounted())
						   pathFile.delete();
					   videosNames.remove(fileIndex);
					   mArrayListDownloadedVideosPath.remove(fileIndex);
				   }
				 //deleting video from arraylists
				   mArrayListVideos.remove(index);
				   // The list entry is removed first, so the refreshed rows get new position tags
				   // and later delete indexes match the shortened list.
				   if(movieAdapter!=null)
				   movieAdapter.notifyDataSetChanged();
			   }
		   }
		   else KinderUtils.alert(MovieList.this, getResources().getString(R.string.share_error));		
		}
		      
		}
	}
}
