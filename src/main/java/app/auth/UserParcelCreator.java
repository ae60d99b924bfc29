/*
 * Rebuilds a UserParcel from a SafeParcel, reading field 1 as a FirebaseUserImpl, field 2 as a c_2
 * and field 3 as an a7.h0_2, each through that class's CREATOR.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserParcelCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(final Parcel parcel)
	{
		final int end = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
		FirebaseUserImpl firebaseUserImpl = null;
		com.google.firebase.auth.internal.c_2 credential = null;
		a7.h0_2 metadata = null;
		// Fields are accepted in any order. Unknown ids are skipped, and missing fields stay null.
		while (parcel.dataPosition() < end)
		{
			final int header = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
			switch (com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(header))
			{
				default:
				{
					com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
					continue;
				}
				case 1:
				{
					firebaseUserImpl = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, header, FirebaseUserImpl.CREATOR);
					continue;
				}
				case 2:
				{
					credential = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, header, com.google.firebase.auth.internal.c_2.CREATOR);
					continue;
				}
				case 3:
				{
					metadata = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, header, a7.h0_2.CREATOR);
					continue;
				}
			}
		}
		// Throws a ParseException if the read position does not match the end recorded in the
		// header.
		com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, end);
		// Uses the package-private constructor, so nothing is derived or null-checked. For
		// example, a parcel without field 1 yields a UserParcel whose getUser returns null.
		return new UserParcel(firebaseUserImpl, credential, metadata);
	}
	
	@Override
	public final Object[] newArray(final int n)
	{
		return new UserParcel[n];
	}
}
