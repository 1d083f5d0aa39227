// Stand-in for Google Play services' signed-in account: it carries nothing the app reads.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
