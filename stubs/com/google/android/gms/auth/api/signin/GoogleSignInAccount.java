// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which is not served here.
package com.google.android.gms.auth.api.signin;

/** A signed-in Google account (never one here: nobody signs in). */
public class GoogleSignInAccount {
}
