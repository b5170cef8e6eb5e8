/*
 * Stand-in for Google Play services sign-in, which is not served here: only the members the app
 * calls. No Google service is reached; the sign-in result is read from the Intent that comes back.
 */
package com.google.android.gms.common;

/**
 * Empty here; in Play services this class carries an error code.
 */
public class ConnectionResult {
}
