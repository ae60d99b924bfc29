/*
 * Reads a UserInfoList back from a SafeParcel, taking field 1 as a typed list of
 * PhoneMultiFactorInfo and skipping every other id.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class UserInfoListCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(final Parcel parcel)
	{
		final int end = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
		// Stays null when field 1 is absent; UserInfoList then uses an empty list instead.
		ArrayList list = null;
		while (parcel.dataPosition() < end)
		{
			final int header = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
			if (com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(header) != 1)
			{
				com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
			}
			else
			{
				// If field 1 appears twice, the later list replaces the earlier one.
				list = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createTypedList(parcel, header, com.google.firebase.auth.PhoneMultiFactorInfo.CREATOR);
			}
		}
		// Throws a ParseException if the read position does not match the end recorded in the
		// header.
		com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, end);
		return new UserInfoList(list);
	}
	
	@Override
	public final Object[] newArray(final int n)
	{
		return new UserInfoList[n];
	}
}
