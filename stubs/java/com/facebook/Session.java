/*
 * Stand-in for the Facebook SDK's Session (a sign-in service that is not here): signing in for
 * publishing succeeds at once, with the permissions asked for. Written from this app's callers;
 * see README.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static final String KEY_STATE = "com.facebook.Session.state";
	private static final String KEY_PERMISSIONS = "com.facebook.Session.permissions";

	private static Session activeSession;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	final Context context;
	private SessionState state = SessionState.CREATED;
	private ArrayList<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
		this.context = context.getApplicationContext();
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		bundle.putString(KEY_STATE, session.state.name());
		bundle.putStringArrayList(KEY_PERMISSIONS, session.permissions);
	}

	/** Null when the bundle holds no saved session. */
	public static Session restoreSession(Context context, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey(KEY_STATE)) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(KEY_STATE));
		session.permissions = bundle.getStringArrayList(KEY_PERMISSIONS);
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForPublish(OpenRequest request) {
		if (isClosed()) {
			throw new UnsupportedOperationException("A closed session can't be opened again");
		}
		permissions = new ArrayList<String>(request.permissions);
		if (request.callback != null) {
			addCallback(request.callback);
		}
		setState(SessionState.OPENED);
	}

	/** The stand-in signs in without a screen of its own, so no result is ever its. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, null);
		}
	}
}
