/* Stand-in for the Smart Lock Credentials API of Google Play services (play-services-auth), which needs Play services on the device: only the members the app calls; saved credentials are kept in the app's preferences. */
package com.google.android.gms.auth.api.credentials;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/** Saves credentials by id in the preferences; a request returns the one saved credential, if there is exactly one. */
public class CredentialsClient {

    private static final String PREFERENCES = "smart_lock_credentials";

    private final SharedPreferences preferences;

    CredentialsClient(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public Task<Void> save(Credential credential) {
        preferences.edit()
                .putString(credential.getId(), credential.getName() + "\n" + credential.getPassword())
                .apply();
        return Tasks.forResult(null);
    }

    public Task<CredentialRequestResponse> request(CredentialRequest request) {
        Map<String, ?> saved = preferences.getAll();
        if (!request.isPasswordLoginSupported() || saved.size() != 1) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        Map.Entry<String, ?> entry = saved.entrySet().iterator().next();
        String[] value = String.valueOf(entry.getValue()).split("\n", 2);
        return Tasks.forResult(new CredentialRequestResponse(new Credential(entry.getKey(), value[0], value[1], null)));
    }
}
