/*
 * Downloads each named video in turn into the app's video folder, behind a progress dialog that
 * cannot be cancelled. onPreExecute shows the dialog on the UI thread with a custom loading view.
 * doInBackground fetches each name from the download endpoint and writes it to a file of the same
 * name. onPostExecute closes the dialog, then calls the optional DownloadFinish on success or
 * shows an error alert. The first failure ends the whole run with false, and files already written
 * stay on disk.
 */
package net.renlero.movie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;

public class FixedVideosDownloader extends AsyncTask<String,  Void, Boolean> {

	Activity activity;
	ProgressDialog mProgressDialog;
	
	public FixedVideosDownloader(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Only this constructor sets the callback; with the other one downloadFinish stays null and
	 * success just closes the dialog.
	 */
	public FixedVideosDownloader(Activity activity,DownloadFinish downloadFinish){
		this.activity = activity;
		this.downloadFinish= downloadFinish;
	}
	
	
	
	
	/**
	 * Called on the UI thread, and only when every name downloaded without an exception.
	 */
	public interface DownloadFinish{
		void onFinish();
	}

	
	DownloadFinish downloadFinish;
	
	protected void onPreExecute() {
		
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.show();
		mProgressDialog.setCancelable(false);
		
		View view=activity.getLayoutInflater().inflate(R.layout.dialog_view, null);
		TextView mTextView= (TextView)view.findViewById(R.id.textView1dialogMessage);
		mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(activity.getApplicationContext()));
		mTextView.setText(activity.getResources().getString(R.string.loading));
		
		// Replaces the dialog's default content with the inflated view, which shows the loading
		// string in the app font.
		mProgressDialog.setContentView(view);
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(String... videoNames) {
		
		
		for (int i = 0; i < videoNames.length; i++) {
			
			String fileName = videoNames[i];
			// Connect timeout is 7 s and read timeout is 30 s; a stall beyond either throws, and
			// the run ends with false.
			int TIMEOUT_CONNECTION = 7000;// 7sec
			int TIMEOUT_SOCKET = 30000;// 30 sec
			
		    try {

			    	URL url = new URL("http://download.example/ws/download.php?filename=" + fileName);

				    long startTime = System.currentTimeMillis();
				    Log.i("Kinder Utils", "video download beginning: " + url.toString());
				    URLConnection ucon = url.openConnection();
				    ucon.setReadTimeout(TIMEOUT_SOCKET);
				    ucon.setConnectTimeout(TIMEOUT_CONNECTION);
			    
				    File videoDir = KinderUtils.getNameBasedFolder(KinderUtils.getKinderZooDirectory().getAbsolutePath(),KinderUtils.getVideoDirectoryName());
			        File file = new File(videoDir.getAbsolutePath() + "/" + fileName);
			        // Returns false if the file already exists; the FileOutputStream below then
			        // truncates it, so a repeated name overwrites the old copy.
			        file.createNewFile();
				     
			        InputStream is = ucon.getInputStream();
			       
			        BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
			        FileOutputStream outStream = new FileOutputStream(file);
			       
			        byte[] buff = new byte[5 * 1024];
			        int len;
			        
			        // Copies in 5 KB chunks until read returns -1 at end of stream; only len bytes
			        // are written because a read can fill less than the buffer.
			        while ((len = inStream.read(buff)) != -1) {
			            outStream.write(buff, 0, len);
			        }
		        
			        outStream.flush();
			        outStream.close();
			        inStream.close();

			        // i is zero-based, so the first finished video logs 0.
			        System.out.println("Total download videos are "+i);
			        System.out.println("Total time taken to download  video "+ fileName+" "+((System.currentTimeMillis() - startTime) / 1000+" seconds"));

			} catch (Exception e) {
				// Any exception, such as a bad URL, a timeout or a full disk, lands here and skips
				// all remaining names.
				System.out.println("exception during fixed video download");
				e.printStackTrace();
				return false;
			}
		    
		   
		}//end of for loop
		
		// Also reached for an empty argument list, which therefore counts as success.
		return true;
	}
	
	protected void onPostExecute(Boolean result) {
		
		 if (mProgressDialog.isShowing()) {
			 mProgressDialog.dismiss();
        }
		
		 // A null result is treated like false and shows the alert.
		 if (result!=null && result) {
			 if (downloadFinish!=null) {
				 downloadFinish.onFinish();
			 }
		}else{
			 KinderUtils.alert(activity, "Fejl opst\u00e5et!");
		}
		
		
		super.onPostExecute(result);
	};

}
