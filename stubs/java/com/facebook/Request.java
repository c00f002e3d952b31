/*
 * Stand-in for the Facebook SDK's Request (a sign-in service that is not here): instead of
 * posting, each post is kept in the app's files, in facebook/post<N>/: its parameters in
 * post.properties, and the photo (photo.png) or a copy of the video. A post with no open session,
 * or whose video file is missing, answers with an error. Written from this app's callers; see
 * README.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final Bitmap photo;
	private final File video;
	private final Callback callback;
	private final Bundle parameters = new Bundle();

	private Request(Session session, Bitmap photo, File video, Callback callback) {
		this.session = session;
		this.photo = photo;
		this.video = video;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(session, image, null, callback);
	}

	public static Request newUploadVideoRequest(Session session, File file, Callback callback) {
		return new Request(session, null, file, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void executeAsync() {
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				return post();
			}

			@Override
			protected void onPostExecute(Response response) {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		}.execute();
	}

	private Response post() {
		if (session == null || !session.isOpened()) {
			return new Response("The session is not open");
		}
		if (video != null && !video.isFile()) {
			return new Response("Video file not found: " + video);
		}
		File posts = new File(session.context.getFilesDir(), "facebook");
		posts.mkdirs();
		File folder = new File(posts, "post" + posts.list().length);
		folder.mkdir();
		try {
			Properties properties = new Properties();
			for (String key : parameters.keySet()) {
				properties.setProperty(key, String.valueOf(parameters.get(key)));
			}
			try (OutputStream out = new FileOutputStream(new File(folder, "post.properties"))) {
				properties.store(out, null);
			}
			if (photo != null) {
				try (OutputStream out = new FileOutputStream(new File(folder, "photo.png"))) {
					photo.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			if (video != null) {
				Files.copy(video.toPath(), new File(folder, video.getName()).toPath());
			}
		} catch (IOException e) {
			return new Response(e.toString());
		}
		return new Response(null);
	}
}
