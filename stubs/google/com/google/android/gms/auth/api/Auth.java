/*
 * Stand-in for Google Play services sign-in, which is not served here: only the members the app
 * calls. No Google service is reached; the sign-in result is read from the Intent that comes back.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        /**
         * The client is ignored in this stub, unlike Play services, whose sign-in Intent follows
         * the options the client was built with.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        /** An account id and token in the result Intent mean success; none means failure. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra("id");
            String idToken = data == null ? null : data.getStringExtra("idToken");
            return new GoogleSignInResult(id == null || idToken == null ? null : new GoogleSignInAccount(id, idToken));
        }
    }
}
