// Stand-in for FirebaseUI Auth's sign-in result (not served): the e-mail and name the user typed into
// SignInActivity, read back from the result intent.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private final String email;
    private final String displayName;

    IdpResponse(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInActivity.EXTRA_EMAIL) == null) return null;
        return new IdpResponse(data.getStringExtra(SignInActivity.EXTRA_EMAIL), data.getStringExtra(SignInActivity.EXTRA_NAME));
    }

    public String getEmail() { return email; }
}
