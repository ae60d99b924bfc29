package app.auth;

final class RefreshFailureListener implements y5.e_2
{
	final TokenRefresher refresher;
	
	@Override
	public final void e(final Exception e)
	{
		if (e instanceof x6.e_2)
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
