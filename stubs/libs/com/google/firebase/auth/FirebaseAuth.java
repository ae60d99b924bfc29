// Stand-in for Firebase Authentication (not served): holds the account signed in through the
// FirebaseUI stand-in screen (com.firebase.ui.auth.SignInActivity) for this process, with the members the app calls.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public synchronized FirebaseUser getCurrentUser() { return currentUser; }

    /** Called by the sign-in screen once the user has typed an e-mail and a name. */
    public synchronized void signIn(String email, String displayName) { currentUser = new FirebaseUser(email, displayName); }

    public synchronized void signOut() { currentUser = null; }
}
