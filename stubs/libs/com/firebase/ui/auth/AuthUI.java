// Stand-in for FirebaseUI Auth (not served): its sign-in intent opens SignInActivity, a plain screen
// where the user types an e-mail and a name; signing out clears the FirebaseAuth stand-in's user.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() { return INSTANCE; }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() { return new SignInIntentBuilder(); }

    public static class SignInIntentBuilder {
        private int theme;

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /** Both providers (e-mail, Google) come down to the same e-mail and name form here. */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) { return this; }

        public Intent build() {
            return new Intent().setClassName(SignInActivity.PACKAGE, SignInActivity.class.getName()).putExtra(SignInActivity.EXTRA_THEME, theme);
        }
    }

    public static class IdpConfig {
        public static class EmailBuilder {
            public IdpConfig build() { return new IdpConfig(); }
        }

        public static class GoogleBuilder {
            public IdpConfig build() { return new IdpConfig(); }
        }
    }
}
