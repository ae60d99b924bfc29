/*
 * Rebuilds a ProviderUserInfo from a SafeParcel by reading seven string fields and one boolean by
 * their ids, then passing them to its constructor.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserInfoCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(final Parcel parcel)
	{
		final int end = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
		String field1 = null;
		String field2 = null;
		String field5 = null;
		String field4 = null;
		String field3 = null;
		String field6 = null;
		boolean flag7 = false;
		String field8 = null;
		// Fields can come in any order. Unknown ids are skipped, and absent ones stay null or
		// false.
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
					field1 = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
					continue;
				}
				case 2:
				{
					field2 = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
					continue;
				}
				case 3:
				{
					field3 = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
					continue;
				}
				case 4:
				{
					field4 = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
					continue;
				}
				case 5:
				{
					field5 = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
					continue;
				}
				case 6:
				{
					field6 = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
					continue;
				}
				case 7:
				{
					flag7 = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readBoolean(parcel, header);
					continue;
				}
				case 8:
				{
					field8 = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
					continue;
				}
			}
		}
		// Throws a ParseException if reading ended anywhere but the end recorded in the header.
		com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, end);
		// The constructor's argument order differs from the id order: ids 5, 4 and 3 fill the
		// third, fourth and fifth positions. Example: a string written under id 5 becomes the
		// third argument and one under id 3 becomes the fifth, so the writer's ids and this order
		// must change together.
		return new ProviderUserInfo(field1, field2, field5, field4, field3, field6, flag7, field8);
	}
	
	@Override
	public final Object[] newArray(final int n)
	{
		return new ProviderUserInfo[n];
	}
}
