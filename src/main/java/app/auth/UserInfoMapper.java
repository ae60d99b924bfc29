/*
 * Converts sn records to PhoneMultiFactorInfo, either one at a time or as a list. A record whose
 * a() value is empty gives null and is left out of lists.
 */
package app.auth;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.sn;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoMapper
{
	public static com.google.firebase.auth.MultiFactorInfo toUserInfo(final sn source)
	{
		final com.google.firebase.auth.PhoneMultiFactorInfo none = null;
		if (source == null)
		{
			return null;
		}
		com.google.firebase.auth.PhoneMultiFactorInfo info;
		// A null or empty a() gives null. Otherwise K(), L() and M() fill the first three
		// constructor arguments and a() the fourth, after a second non-empty check.
		if (TextUtils.isEmpty(source.a()))
		{
			info = none;
		}
		else
		{
			info = new com.google.firebase.auth.PhoneMultiFactorInfo(source.K(), source.L(), source.M(),
					com.google.android.gms.common.internal.Preconditions.checkNotEmpty(source.a()));
		}
		return info;
	}
	
	public static List<com.google.firebase.auth.MultiFactorInfo> toUserInfoList(final List<sn> list)
	{
		// Null or empty input gives a new empty list, never null. Records that map to null shrink
		// the result, so two inputs, one with an empty a(), give one entry.
		if (list == null || list.isEmpty())
		{
			return new ArrayList<>();
		}
		final ArrayList<com.google.firebase.auth.MultiFactorInfo> list2 = new ArrayList<>();
		for (final sn item : list)
		{
			final com.google.firebase.auth.MultiFactorInfo userInfo = toUserInfo(item);
			if (userInfo != null)
			{
				list2.add(userInfo);
			}
		}
		return list2;
	}
}
