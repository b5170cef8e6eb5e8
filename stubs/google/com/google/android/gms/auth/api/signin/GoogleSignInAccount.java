/*
 * Stand-in for Google Play services sign-in, which is not served here: only the members the app
 * calls. No Google service is reached; the sign-in result is read from the Intent that comes back.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Only an id and a token here; Play services accounts carry more.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    public GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
