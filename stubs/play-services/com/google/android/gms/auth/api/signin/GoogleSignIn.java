// Stand-in for Google Play services' sign-in, which works only by binding to the Google Play
// services app. It holds just what the app calls, and the user is always signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return new GoogleSignInAccount();
    }
}
