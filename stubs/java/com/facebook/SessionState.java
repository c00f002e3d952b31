/*
 * Stand-in for the Facebook SDK (a sign-in service that is not here): the states of a Session.
 * Written from this app's callers; see README.
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED
}
