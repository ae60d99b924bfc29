package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserInfoCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(final Parcel parcel)
	{
		final int end = y4.b_2.w(parcel);
		String field1 = null;
		String field2 = null;
		String field5 = null;
		String field4 = null;
		String field3 = null;
		String field6 = null;
		boolean flag7 = false;
		String field8 = null;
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
					field1 = y4.b_2.d(parcel, header);
					continue;
				}
				case 2:
				{
					field2 = y4.b_2.d(parcel, header);
					continue;
				}
				case 3:
				{
					field3 = y4.b_2.d(parcel, header);
					continue;
				}
				case 4:
				{
					field4 = y4.b_2.d(parcel, header);
					continue;
				}
				case 5:
				{
					field5 = y4.b_2.d(parcel, header);
					continue;
				}
				case 6:
				{
					field6 = y4.b_2.d(parcel, header);
					continue;
				}
				case 7:
				{
					flag7 = y4.b_2.k(parcel, header);
					continue;
				}
				case 8:
				{
					field8 = y4.b_2.d(parcel, header);
					continue;
				}
			}
		}
		y4.b_2.i(parcel, end);
		return new ProviderUserInfo(field1, field2, field5, field4, field3, field6, flag7, field8);
	}
	
	@Override
	public final Object[] newArray(final int n)
	{
		return new ProviderUserInfo[n];
	}
}
