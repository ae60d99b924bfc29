package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserParcelCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(final Parcel parcel)
	{
		final int end = y4.b_2.w(parcel);
		FirebaseUserImpl firebaseUserImpl = null;
		com.google.firebase.auth.internal.c_2 credential = null;
		a7.h0_2 metadata = null;
		while (parcel.dataPosition() < end)
		{
			final int header = y4.b_2.p(parcel);
			switch (y4.b_2.j(header))
			{
				default:
				{
					y4.b_2.v(parcel, header);
					continue;
				}
				case 1:
				{
					firebaseUserImpl = y4.b_2.c(parcel, header, FirebaseUserImpl.CREATOR);
					continue;
				}
				case 2:
				{
					credential = y4.b_2.c(parcel, header, com.google.firebase.auth.internal.c_2.CREATOR);
					continue;
				}
				case 3:
				{
					metadata = y4.b_2.c(parcel, header, a7.h0_2.CREATOR);
					continue;
				}
			}
		}
		y4.b_2.i(parcel, end);
		return new UserParcel(firebaseUserImpl, credential, metadata);
	}
	
	@Override
	public final Object[] newArray(final int n)
	{
		return new UserParcel[n];
	}
}
