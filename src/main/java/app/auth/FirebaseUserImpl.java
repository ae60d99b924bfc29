/*
 * Holds one user as a list of per-provider entries plus a response object, and writes it to a
 * Parcel. Y splits the entries: the entry whose provider id is "firebase" becomes the primary
 * entry that the profile getters delegate to, and the other ids are collected separately. The
 * response feeds the tenant lookup and the anonymous check, and must be set through e0 before g0
 * or h0 are called. Multi-factor phone entries are kept in a UserInfoList that i0 rebuilds.
 */
package app.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.on;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseUserImpl extends com.google.firebase.auth.FirebaseUser {
    public static final Parcelable.Creator<FirebaseUserImpl> CREATOR = new FirebaseUserImplCreator();
    /**
     * The profile getters dereference this without a null check, so it must be set before they are
     * called; Y sets it whenever it gets a non-empty list.
     */
    private ProviderUserInfo firebaseUserInfo;
    private List<ProviderUserInfo> userInfos;

    private List<String> providerIds;
    private on response;
    private final String appName;
    private String userType;
    private String version;

    /**
     * Null means not yet computed. isAnonymous fills it in, and once it holds false it is never
     * recomputed.
     */
    private Boolean anonymous;
    private UserMultiFactor multiFactor;
    private boolean newUser;
    private a7.h0_2 metadata;
    private UserInfoList userInfoList;

    /**
     * Stores each argument as given, without null checks or copies, so the caller's lists are
     * shared with this object.
     */
    FirebaseUserImpl(on response, ProviderUserInfo firebaseUserInfo, String appName, String userType, List<ProviderUserInfo> userInfos,
                     List<String> providerIds, String version, Boolean anonymous, UserMultiFactor multiFactor,
                     boolean newUser, a7.h0_2 metadata, UserInfoList userInfoList) {
        this.response = response;
        this.firebaseUserInfo = firebaseUserInfo;
        this.appName = appName;
        this.userType = userType;
        this.userInfos = userInfos;
        this.providerIds = providerIds;
        this.version = version;
        this.anonymous = anonymous;
        this.multiFactor = multiFactor;
        this.newUser = newUser;
        this.metadata = metadata;
        this.userInfoList = userInfoList;
    }

    /**
     * Builds a user for the named app with a fixed user type and version "2". The response stays
     * null until e0 is called. userInfos must hold at least one entry, because Y falls back to its
     * first element.
     */
    public FirebaseUserImpl(com.google.firebase.FirebaseApp firebaseApp, List<? extends com.google.firebase.auth.UserInfo> userInfos) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(firebaseApp);
        this.appName = firebaseApp.getName();
        this.userType = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        Y(userInfos);
    }

    @Override
    public final String getDisplayName() {
        return this.firebaseUserInfo.getDisplayName();
    }

    @Override
    public final String getEmail() {
        return this.firebaseUserInfo.getEmail();
    }

    @Override
    public final com.google.firebase.auth.MultiFactor getMultiFactor() {
        return new LoginType(this);
    }

    @Override
    public final String getPhoneNumber() {
        return this.firebaseUserInfo.getPhoneNumber();
    }

    @Override
    public final Uri getPhotoUrl() {
        return this.firebaseUserInfo.getPhotoUrl();
    }

    @Override
    public final List<? extends com.google.firebase.auth.UserInfo> getProviderData() {
        return this.userInfos;
    }

    @Override
    public final String getTenantId() {
        // Returns null when there is no response or its N() value is null. Otherwise it reads the
        // "tenant" value nested under the "firebase" key of the parsed result.
        on response = this.response;
        if (response != null && response.N() != null) {
            final com.google.firebase.auth.internal.a_2 parsed = com.google.firebase.auth.internal.a_2.a(this.response.N());
            Map firebase = (Map) parsed.a().get("firebase");
            if (firebase != null) {
                return (String) firebase.get("tenant");
            }
            return null;
        }
        return null;
    }

    @Override
    public final String getUid() {
        return this.firebaseUserInfo.getUid();
    }

    @Override
    public final boolean isAnonymous() {
        Boolean anonymous = this.anonymous;
        // Only an unknown or true value is recomputed, so markNotAnonymous makes a false result
        // stick. Example: one provider entry with a parsed provider of "password" gives true,
        // while two entries give false whatever the provider.
        if (anonymous == null || anonymous) {
            on response = this.response;
            String provider;
            if (response != null) {
                provider = com.google.firebase.auth.internal.a_2.a(response.N()).b();
            } else {
                // Without a response the provider is empty, so only the entry count decides.
                provider = "";
            }
            // Anonymous only with at most one provider and no custom token sign-in
            this.anonymous = (this.userInfos.size() <= 1 && (provider == null || !provider.equals("custom")));
        }
        return this.anonymous;
    }

    @Override
    public final com.google.firebase.auth.FirebaseUser Y(List<? extends com.google.firebase.auth.UserInfo> userInfos) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(userInfos);
        this.userInfos = new ArrayList<>(userInfos.size());
        this.providerIds = new ArrayList<>(userInfos.size());


        for (int i = 0; i < userInfos.size(); i++) {
            com.google.firebase.auth.UserInfo info = userInfos.get(i);
            // The "firebase" entry stays in userInfos, but its id is left out of providerIds. If
            // there are several such entries, the last one becomes primary.
            if (info.getProviderId().equals("firebase")) {
                this.firebaseUserInfo = (ProviderUserInfo) info;
            } else {
                this.providerIds.add(info.getProviderId());
            }
            this.userInfos.add((ProviderUserInfo) info);
        }
        // firebaseUserInfo is not cleared at the start, so on a repeat call a primary set earlier
        // is kept when the new list has no "firebase" entry. When no primary is set at all, the
        // first entry is used, and an empty list makes get(0) throw IndexOutOfBoundsException.
        if (this.firebaseUserInfo == null) {
            this.firebaseUserInfo = this.userInfos.get(0);
        }
        return this;
    }

    @Override
    public final com.google.firebase.auth.FirebaseUser Z() {
        markNotAnonymous();
        return this;
    }

    @Override
    public final com.google.firebase.FirebaseApp a0() {
        // Looks the app up by its stored name on each call instead of holding a FirebaseApp
        // reference.
        return com.google.firebase.FirebaseApp.getInstance(this.appName);
    }

    @Override
    public final void e0(on response) {
        // checkNotNull throws before the assignment, so a null argument leaves the old response in
        // place.
        this.response = com.google.android.gms.common.internal.Preconditions.checkNotNull(response);
    }

    @Override
    public final String g0() {
        // Dereferences the response directly, so calling g0 or h0 before a response is set throws
        // NullPointerException.
        return this.response.S();
    }

    @Override
    public final String h0() {
        return this.response.N();
    }

    @Override
    public final void i0(List<com.google.firebase.auth.MultiFactorInfo> list) {
        UserInfoList result = null;
        if (list != null && !list.isEmpty()) {
            List<com.google.firebase.auth.PhoneMultiFactorInfo> userInfos = new ArrayList<>();
            for (com.google.firebase.auth.MultiFactorInfo info : list) {
                if (info instanceof com.google.firebase.auth.PhoneMultiFactorInfo) {
                    userInfos.add((com.google.firebase.auth.PhoneMultiFactorInfo) info);
                }
            }
            result = new UserInfoList(userInfos);
        }
        this.userInfoList = result;
    }

    public final FirebaseUserImpl markNotAnonymous() {
        this.anonymous = Boolean.FALSE;
        return this;
    }

    @Override
    public final String getProviderId() {
        return this.firebaseUserInfo.getProviderId();
    }

    public final List<com.google.firebase.auth.MultiFactorInfo> getUserInfoObjects() {
        UserInfoList userInfoList = this.userInfoList;
        // Returns a fresh empty list when nothing is stored, so callers never get null.
        return userInfoList != null ? userInfoList.getUserInfoList() : new ArrayList<>();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 1, response, i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 2, firebaseUserInfo, i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(parcel, 3, appName, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(parcel, 4, userType, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedList(parcel, 5, userInfos, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeStringList(parcel, 6, providerIds, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(parcel, 7, version, false);
        // Field 8 goes through isAnonymous(), so writing the parcel may compute and cache the
        // anonymous flag as a side effect.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBooleanObject(parcel, 8, isAnonymous(), false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 9, multiFactor, i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBoolean(parcel, 10, newUser);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 11, metadata, i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 12, userInfoList, i, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public final com.google.firebase.auth.FirebaseUserMetadata getMetadata() {
        return multiFactor;
    }

    public final FirebaseUserImpl setVersion(String version) {
        this.version = version;
        return this;
    }

    public final List<ProviderUserInfo> getUserInfos() {
        return userInfos;
    }

    public final void setMultiFactor(UserMultiFactor multiFactor) {
        this.multiFactor = multiFactor;
    }

    public final void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public final boolean isNewUser() {
        return this.newUser;
    }

    @Override
    public final List<String> X() {
        return this.providerIds;
    }

    @Override
    public final on d0() {
        return this.response;
    }

    public final void setMetadata(a7.h0_2 metadata) {
        this.metadata = metadata;
    }

    public final a7.h0_2 getCredential() {
        return this.metadata;
    }
}
