/*
 * Downloads one information page in the background while a non-cancelable loading dialog is shown.
 * It then parses the response and either opens HomeInformationViewer with the page content or
 * shows a toast. The Help and HelpTH flags given to the constructor are not used for the request,
 * only copied into the viewer intent. The activity passed in is used for the dialog, layout
 * inflation, toasts and the launch.
 */
package net.renlero.kinderzoo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class InformationLoaderAsyncTask extends AsyncTask<String,String,String>
{
	ProgressDialog mDialog;
	Activity activity=null;
	boolean isForThHelp;
	boolean isForHelp;
	public InformationLoaderAsyncTask(Activity activity, boolean isForThHelp,
			boolean isForHelp)
	{
		this.activity = activity;
		this.isForHelp = isForHelp;
		this.isForThHelp = isForThHelp;
	}
	@Override
	protected void onPreExecute()
	{
	     
		mDialog = new ProgressDialog(activity);
		mDialog.show();
		// Because the dialog is not cancelable, the user cannot leave it while the request runs;
		// it closes only in onPostExecute.
		mDialog.setCancelable(false);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_view,null);
		TextView mTextView = (TextView) view.findViewById(R.id.textView1dialogMessage);
		mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(activity.getApplicationContext()));
		mTextView.setText(activity.getResources().getString(R.string.loading));
		mDialog.setContentView(view);
		
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... url)
	{
		// Only the first argument is used, so execute must be called with at least one URL.
		String urlToLoad = url[0];
		String response = NetworkProcessor.requestWithGetMethod(urlToLoad);
		return response;
	}
	@Override
	protected void onPostExecute(String result)
	{
		if(mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		// A null or empty response, or one that does not parse, gives "Server Error!". A parsed
		// page whose content is null or empty gives the no-information toast instead.
		if (result != null)
		{
			if(!result.equals(""))
			{
				Information info = NetworkProcessor.parseInformationContent(result);
				if(info != null)
				{
					String content = info.getContent();
					if(content != null)
					{
						if(!content.equals(""))
						{
							startInformationViewer(content);
						}
						else {
							showToast("Ingen information tilgængelig!");
						}
						
					}
					else {
						showToast("Ingen information tilgængelig!");
					}
				}
				else {
					showToast("Server Error!");
				}
			}
			else {
				showToast("Server Error!");
			}
		}
		else {
			showToast("Server Error!");
		}
		
		super.onPostExecute(result);
	}
	
	 private void showToast(String text)
	 {
		 Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	 }
	 
	 private void startInformationViewer(String content)
	 {
		 Intent intent  = new Intent(activity,HomeInformationViewer.class);
		 intent.putExtra("content", content);
		 intent.putExtra("Help", isForHelp);
		 intent.putExtra("HelpTH", isForThHelp);
		 activity.startActivity(intent);
	 }

}
