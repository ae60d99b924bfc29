/*
 * Holds a list of phone multi-factor entries as a SafeParcelable, writes it as field 1, and hands
 * out copies typed as MultiFactorInfo.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoList extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<UserInfoList> CREATOR = new UserInfoListCreator();
    /**
     * Never null, because the constructor turns a null list into an empty one.
     */
    private final List<com.google.firebase.auth.PhoneMultiFactorInfo> userInfos;

    UserInfoList(List<com.google.firebase.auth.PhoneMultiFactorInfo> list) {
        // A non-null list is kept as given, not copied, so later changes made by the caller show
        // through.
        this.userInfos = list == null ? new ArrayList<>() : list;
    }

    /**
     * Builds a new list on each call, so callers may change the result without touching the stored
     * list; the entries themselves are shared.
     */
    public final List<com.google.firebase.auth.MultiFactorInfo> getUserInfoList() {
        ArrayList<com.google.firebase.auth.MultiFactorInfo> arrayList = new ArrayList<>();
        for (com.google.firebase.auth.PhoneMultiFactorInfo userInfo : this.userInfos) {
            arrayList.add(userInfo);
        }
        return arrayList;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        // Field id 1 must match the id that UserInfoListCreator reads.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedList(parcel, 1, this.userInfos, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
