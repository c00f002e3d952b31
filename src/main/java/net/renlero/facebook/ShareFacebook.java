/*
 * Publishes a photo or a video to Facebook for one activity, signing in for publish permission
 * first when needed. The activity calls createSessionObjectForFacebook before the lifecycle
 * methods, because every one of those acts on the active session that call sets up. Each post is
 * wrapped in a Runnable that either runs at once or waits in pendingPost until statusCallback sees
 * the session open. requestCallback then reports the outcome to the listener. The text, title,
 * bitmap and video fields are read when the post actually runs, not when it is requested, so
 * setters called during a sign-in still count.
 */
package net.renlero.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Posts a photo or a video with its text on Facebook for one activity. The activity hands its
 * lifecycle calls on to this, so the session follows it.
 */
public class ShareFacebook {

	/**
	 * The publish permissions requested whenever a post needs a sign-in.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList(
			"publish_actions", "publish_stream");

	public interface OnFacebookResult {
		void onSuccess(Response response);

		void onError(Response response);
	}

	private Activity activity;
	private OnFacebookResult onFacebookResult;
	private String successMessage = "";
	private String textToShare = "";
	private String titleOfTextToShare = "";
	private Bitmap facebookBitmap;
	private File videoFile;
	/** The post waiting for the sign-in, if any. */
	private Runnable pendingPost;

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// pendingPost is cleared before it runs, so later status changes on an already open
			// session, such as a token update, cannot send the same post twice.
			if (session.isOpened() && pendingPost != null) {
				Runnable post = pendingPost;
				pendingPost = null;
				post.run();
			}
		}
	};

	private Request.Callback requestCallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			// Only a response without an error shows the success toast, and the toast comes before
			// the listener hears of it; errors reach onError with no toast.
			if (response.getError() == null) {
				Toast.makeText(activity, successMessage, Toast.LENGTH_LONG).show();
				onFacebookResult.onSuccess(response);
			} else {
				onFacebookResult.onError(response);
			}
		}
	};

	public ShareFacebook(Activity activity, OnFacebookResult onFacebookResult) {
		this.activity = activity;
		this.onFacebookResult = onFacebookResult;
	}

	/**
	 * Makes the active session, or restores it from the saved state, unless one is there already.
	 */
	public void createSessionObjectForFacebook(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				// restoreSession can give null when the bundle holds no saved session; the check
				// below then falls through to a fresh one.
				session = Session.restoreSession(activity, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
		}
	}

	public void onStart() {
		Session.getActiveSession().addCallback(statusCallback);
	}

	public void onStop() {
		Session.getActiveSession().removeCallback(statusCallback);
	}

	public void onSaveInstanceState(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the sign-in screen's result back to the session so it can finish opening; the
		// status callback then runs any waiting post.
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
	}

	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}

	public void setTextToShare(String textToShare) {
		this.textToShare = textToShare;
	}

	public void setTitleOfTextToShare(String titleOfTextToShare) {
		this.titleOfTextToShare = titleOfTextToShare;
	}

	public void setFacebookBitmap(Bitmap facebookBitmap) {
		this.facebookBitmap = facebookBitmap;
	}

	public void setVideoFile(File videoFile) {
		this.videoFile = videoFile;
	}

	/** Posts the photo with the text. */
	public void updateView() {
		publish(new Runnable() {
			@Override
			public void run() {
				// The session is fetched when the post runs, so a session that publish replaced
				// during the sign-in is the one used here.
				Request request = Request.newUploadPhotoRequest(Session.getActiveSession(),
						facebookBitmap, requestCallback);
				request.getParameters().putString("message", textToShare);
				request.executeAsync();
			}
		});
	}

	/** Uploads the video with its title and text. */
	public void uploadVideoRequest() {
		publish(new Runnable() {
			@Override
			public void run() {
				Request request = Request.newUploadVideoRequest(Session.getActiveSession(),
						videoFile, requestCallback);
				request.getParameters().putString("title", titleOfTextToShare);
				request.getParameters().putString("description", textToShare);
				request.executeAsync();
			}
		});
	}

	/**
	 * Runs the post at once on an open session; otherwise signs in for publishing first, and
	 * the status callback runs it. A closed session is replaced by a new one.
	 */
	private void publish(Runnable post) {
		Session session = Session.getActiveSession();
		// A null or closed session is replaced by a fresh active one, which then goes through the
		// sign-in below.
		if (session == null || session.isClosed()) {
			session = new Session(activity);
			Session.setActiveSession(session);
		}
		if (session.isOpened()) {
			post.run();
		} else {
			// Only one post can wait at a time: a second request during a sign-in replaces the
			// first.
			pendingPost = post;
			session.openForPublish(new Session.OpenRequest(activity)
					.setPermissions(PERMISSIONS).setCallback(statusCallback));
		}
	}
}
