/*
 * Forces a token refresh for one named app. When that app's FirebaseAuth has a current user, it
 * requests an access token with forceRefresh set to true and attaches a RefreshFailureListener,
 * which can ask the manager to reschedule. With no current user it does nothing.
 */
package app.auth;

import com.google.firebase.auth.FirebaseAuth;

final class TokenRefresher implements Runnable
{
	final TokenRefreshManager manager;
	private final String appName;
	
	@Override
	public final void run()
	{
		final FirebaseAuth instance = FirebaseAuth.getInstance(com.google.firebase.FirebaseApp.getInstance(appName));
		if (instance.getCurrentUser() != null)
		{
			final com.google.android.gms.tasks.Task<com.google.firebase.auth.GetTokenResult> task = instance.getAccessToken(true);
			TokenRefreshManager.logger.g("Token refreshing started");
			task.addOnFailureListener(new RefreshFailureListener(this));
		}
	}
	
	TokenRefresher(final TokenRefreshManager manager, final String name)
	{
		this.manager = manager;
		// checkNotEmpty rejects a null or empty app name at construction, before run uses the name
		// to look the app up.
		appName = com.google.android.gms.common.internal.Preconditions.checkNotEmpty(name);
	}
}
