/*
 * Carries a sign-in result: a user, a c_2 object returned as the additional user info, and an
 * a7.h0_2 value. It writes them as SafeParcel fields 1 to 3, which UserParcelCreator reads back.
 * The public constructor derives the last two values from the user, while the package-private one
 * takes all three as given.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public final class UserParcel implements com.google.firebase.auth.AuthResult
{
	public static final Parcelable.Creator<UserParcel> CREATOR;
	
	private FirebaseUserImpl user;
	private a7.h0_2 metadata;
	private com.google.firebase.auth.internal.c_2 credential;
	
	@Override
	public final com.google.firebase.auth.FirebaseUser getUser()
	{
		return user;
	}
	
	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	@Override
	public final com.google.firebase.auth.AdditionalUserInfo getAdditionalUserInfo()
	{
		return credential;
	}
	
	@Override
	public final void writeToParcel(final Parcel out, final int flags)
	{
		// Field ids 1, 2 and 3 must match the cases in UserParcelCreator.
		int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(out);
		com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(out, 1, user, flags, false);
		com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(out, 2, credential, flags, false);
		com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(out, 3, metadata, flags, false);
		com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(out, start);
	}
	
	UserParcel(final FirebaseUserImpl user, final com.google.firebase.auth.internal.c_2 credential, final a7.h0_2 metadata)
	{
		this.user = user;
		this.credential = credential;
		this.metadata = metadata;
	}
	
	public UserParcel(final FirebaseUserImpl user)
	{
		// checkNotNull throws for a null user before anything is derived from it.
		this.user = com.google.android.gms.common.internal.Preconditions.checkNotNull(user);
		final List<ProviderUserInfo> userInfos = this.user.getUserInfos();
		credential = null;
		// The loop does not stop at a match, so the last entry with a non-empty a() wins. Example:
		// a "firebase" entry with an empty a() followed by a "google" entry with a value gives a
		// c_2 built from the google provider id and its a() value.
		for (int i = 0; i < userInfos.size(); ++i)
		{
			if (!TextUtils.isEmpty(userInfos.get(i).a()))
			{
				credential = new com.google.firebase.auth.internal.c_2(userInfos.get(i).getProviderId(), userInfos.get(i).a(), user.isNewUser());
			}
		}
		// With no such entry, a c_2 holding only the new-user flag is used, so credential is never
		// null after this constructor.
		if (credential == null)
		{
			credential = new com.google.firebase.auth.internal.c_2(user.isNewUser());
		}
		// Copies the user's stored a7.h0_2 value, which FirebaseUserImpl returns from
		// getCredential.
		metadata = user.getCredential();
	}
	
	static
	{
		CREATOR = new UserParcelCreator();
	}
}
