/*
 * Declares a public FirebaseAuth subclass whose constructor passes the app straight to the
 * superclass.
 */
package app.auth;

import com.google.firebase.auth.FirebaseAuth;

public final class InternalFirebaseAuth extends FirebaseAuth
{
	public InternalFirebaseAuth(final com.google.firebase.FirebaseApp app)
	{
		super(app);
	}
}
