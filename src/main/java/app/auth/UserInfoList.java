package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoList extends y4.a_2 {
    public static final Parcelable.Creator<UserInfoList> CREATOR = new UserInfoListCreator();
    private final List<com.google.firebase.auth.m_2> userInfos;

    UserInfoList(List<com.google.firebase.auth.m_2> list) {
        this.userInfos = list == null ? new ArrayList<>() : list;
    }

    public final List<a7.w_2> getUserInfoList() {
        ArrayList<a7.w_2> arrayList = new ArrayList<>();
        for (com.google.firebase.auth.m_2 userInfo : this.userInfos) {
            arrayList.add(userInfo);
        }
        return arrayList;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = y4.c_2.a(parcel);
        y4.c_2.s(parcel, 1, this.userInfos, false);
        y4.c_2.b(parcel, start);
    }
}
