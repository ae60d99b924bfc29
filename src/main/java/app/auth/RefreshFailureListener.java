/*
 * Handles a failed token refresh. Only a FirebaseNetworkException is logged and leads the
 * refresher's manager to schedule another refresh; any other exception is ignored.
 */
package app.auth;

final class RefreshFailureListener implements com.google.android.gms.tasks.OnFailureListener
{
	final TokenRefresher refresher;
	
	@Override
	public final void onFailure(final Exception e)
	{
		if (e instanceof com.google.firebase.FirebaseNetworkException)
		{
			TokenRefreshManager.logger.g("Failure to refresh token; scheduling refresh after failure");
			refresher.manager.scheduleRefreshAfterFailure();
		}
	}
	
	RefreshFailureListener(final TokenRefresher refresher)
	{
		this.refresher = refresher;
	}
}
