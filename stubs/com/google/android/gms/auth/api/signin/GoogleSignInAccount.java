// Stand-in for Google sign-in's account: the id token the user signed in with.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    /**
     * Only the id token is kept, unlike the real account.
     */
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
