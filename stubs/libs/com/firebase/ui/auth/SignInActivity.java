// Stand-in for FirebaseUI Auth's sign-in screens (not served): a plain form, built in code, where the
// user types an e-mail and a name; "Sign in" signs that account into the FirebaseAuth stand-in and
// returns it as an IdpResponse.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.google.firebase.auth.FirebaseAuth;

public class SignInActivity extends Activity {
    static final String PACKAGE = "com.daldefen.android"; // the app's package, which FirebaseApp would supply
    static final String EXTRA_THEME = "stand_in_theme";
    static final String EXTRA_EMAIL = "stand_in_email";
    static final String EXTRA_NAME = "stand_in_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        EditText email = new EditText(this);
        email.setId(getResources().getIdentifier("email", "id", PACKAGE)); // the ids the app's resources give the stand-in
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText name = new EditText(this);
        name.setId(getResources().getIdentifier("name", "id", PACKAGE));
        name.setHint("Name");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (address.isEmpty()) {
                email.setError("Enter your e-mail");
                return;
            }
            FirebaseAuth.getInstance().signIn(address, name.getText().toString().trim());
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, address).putExtra(EXTRA_NAME, name.getText().toString().trim()));
            finish();
        });
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(email);
        form.addView(name);
        form.addView(signIn);
        setContentView(form);
    }
}
