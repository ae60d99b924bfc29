package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class UserInfoListCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(final Parcel parcel)
	{
		final int end = y4.b_2.w(parcel);
		ArrayList list = null;
		while (parcel.dataPosition() < end)
		{
			final int header = y4.b_2.p(parcel);
			if (y4.b_2.j(header) != 1)
			{
				y4.b_2.v(parcel, header);
			}
			else
			{
				list = y4.b_2.h(parcel, header, com.google.firebase.auth.m_2.CREATOR);
			}
		}
		y4.b_2.i(parcel, end);
		return new UserInfoList(list);
	}
	
	@Override
	public final Object[] newArray(final int n)
	{
		return new UserInfoList[n];
	}
}
