package app.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public final class UserParcel implements a7.g_2
{
	public static final Parcelable.Creator<UserParcel> CREATOR;
	
	private FirebaseUserImpl user;
	private a7.h0_2 metadata;
	private com.google.firebase.auth.internal.c_2 credential;
	
	@Override
	public final a7.s_2 C()
	{
		return user;
	}
	
	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	@Override
	public final a7.f_2 u()
	{
		return credential;
	}
	
	@Override
	public final void writeToParcel(final Parcel out, final int flags)
	{
		int start = y4.c_2.a(out);
		y4.c_2.n(out, 1, user, flags, false);
		y4.c_2.n(out, 2, credential, flags, false);
		y4.c_2.n(out, 3, metadata, flags, false);
		y4.c_2.b(out, start);
	}
	
	UserParcel(final FirebaseUserImpl user, final com.google.firebase.auth.internal.c_2 credential, final a7.h0_2 metadata)
	{
		this.user = user;
		this.credential = credential;
		this.metadata = metadata;
	}
	
	public UserParcel(final FirebaseUserImpl user)
	{
		this.user = com.google.android.gms.common.internal.k_2.j(user);
		final List<ProviderUserInfo> userInfos = this.user.getUserInfos();
		credential = null;
		for (int i = 0; i < userInfos.size(); ++i)
		{
			if (!TextUtils.isEmpty(userInfos.get(i).a()))
			{
				credential = new com.google.firebase.auth.internal.c_2(userInfos.get(i).q(), userInfos.get(i).a(), user.isNewUser());
			}
		}
		if (credential == null)
		{
			credential = new com.google.firebase.auth.internal.c_2(user.isNewUser());
		}
		metadata = user.getMetadata();
	}
	
	static
	{
		CREATOR = new UserParcelCreator();
	}
}
