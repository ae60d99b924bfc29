package app.auth;

import com.google.firebase.auth.FirebaseAuth;

final class TokenRefresher implements Runnable
{
	final TokenRefreshManager manager;
	private final String appName;
	
	@Override
	public final void run()
	{
		final FirebaseAuth instance = FirebaseAuth.getInstance(com.google.firebase.b_2.j(appName));
		if (instance.f() != null)
		{
			final y5.i_2<a7.u_2> task = instance.d(true);
			TokenRefreshManager.logger.g("Token refreshing started");
			task.f(new RefreshFailureListener(this));
		}
	}
	
	TokenRefresher(final TokenRefreshManager manager, final String name)
	{
		this.manager = manager;
		appName = com.google.android.gms.common.internal.k_2.f(name);
	}
}
