/*
 * Stand-in for Google Play services sign-in, which is not served here: only the members the app
 * calls. No Google service is reached; the sign-in result is read from the Intent that comes back.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Here the presence of an account decides success; Play services checks a Status.
     */
    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
