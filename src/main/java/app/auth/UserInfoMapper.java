package app.auth;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.sn;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoMapper
{
	public static a7.w_2 toUserInfo(final sn source)
	{
		final com.google.firebase.auth.m_2 none = null;
		if (source == null)
		{
			return null;
		}
		com.google.firebase.auth.m_2 info;
		if (TextUtils.isEmpty(source.a()))
		{
			info = none;
		}
		else
		{
			info = new com.google.firebase.auth.m_2(source.K(), source.L(), source.M(),
					com.google.android.gms.common.internal.k_2.f(source.a()));
		}
		return info;
	}
	
	public static List<a7.w_2> toUserInfoList(final List<sn> list)
	{
		if (list == null || list.isEmpty())
		{
			return new ArrayList<>();
		}
		final ArrayList<a7.w_2> list2 = new ArrayList<>();
		for (final sn item : list)
		{
			final a7.w_2 userInfo = toUserInfo(item);
			if (userInfo != null)
			{
				list2.add(userInfo);
			}
		}
		return list2;
	}
}
