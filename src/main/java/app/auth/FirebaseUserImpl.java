package app.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.on;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseUserImpl extends a7.s_2 {
    public static final Parcelable.Creator<FirebaseUserImpl> CREATOR = new FirebaseUserImplCreator();
    private ProviderUserInfo firebaseUserInfo;
    private List<ProviderUserInfo> userInfos;

    private List<String> providerIds;
    private on response;
    private final String appName;
    private String userType;
    private String version;

    private Boolean anonymous;
    private UserMultiFactor multiFactor;
    private boolean newUser;
    private a7.h0_2 metadata;
    private UserInfoList userInfoList;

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

    public FirebaseUserImpl(com.google.firebase.b_2 firebaseApp, List<? extends a7.a0_2> userInfos) {
        com.google.android.gms.common.internal.k_2.j(firebaseApp);
        this.appName = firebaseApp.k();
        this.userType = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        Y(userInfos);
    }

    @Override
    public final String K() {
        return this.firebaseUserInfo.K();
    }

    @Override
    public final String L() {
        return this.firebaseUserInfo.L();
    }

    @Override
    public final a7.v_2 N() {
        return new LoginType(this);
    }

    @Override
    public final String P() {
        return this.firebaseUserInfo.M();
    }

    @Override
    public final Uri Q() {
        return this.firebaseUserInfo.N();
    }

    @Override
    public final List<? extends a7.a0_2> R() {
        return this.userInfos;
    }

    @Override
    public final String S() {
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
    public final String T() {
        return this.firebaseUserInfo.P();
    }

    @Override
    public final boolean U() {
        Boolean anonymous = this.anonymous;
        if (anonymous == null || anonymous) {
            on response = this.response;
            String provider;
            if (response != null) {
                provider = com.google.firebase.auth.internal.a_2.a(response.N()).b();
            } else {
                provider = "";
            }
            // Anonymous only with at most one provider and no custom token sign-in
            this.anonymous = (this.userInfos.size() <= 1 && (provider == null || !provider.equals("custom")));
        }
        return this.anonymous;
    }

    @Override
    public final a7.s_2 Y(List<? extends a7.a0_2> userInfos) {
        com.google.android.gms.common.internal.k_2.j(userInfos);
        this.userInfos = new ArrayList<>(userInfos.size());
        this.providerIds = new ArrayList<>(userInfos.size());


        for (int i = 0; i < userInfos.size(); i++) {
            a7.a0_2 info = userInfos.get(i);
            if (info.q().equals("firebase")) {
                this.firebaseUserInfo = (ProviderUserInfo) info;
            } else {
                this.providerIds.add(info.q());
            }
            this.userInfos.add((ProviderUserInfo) info);
        }
        if (this.firebaseUserInfo == null) {
            this.firebaseUserInfo = this.userInfos.get(0);
        }
        return this;
    }

    @Override
    public final a7.s_2 Z() {
        markNotAnonymous();
        return this;
    }

    @Override
    public final com.google.firebase.b_2 a0() {
        return com.google.firebase.b_2.j(this.appName);
    }

    @Override
    public final void e0(on response) {
        this.response = com.google.android.gms.common.internal.k_2.j(response);
    }

    @Override
    public final String g0() {
        return this.response.S();
    }

    @Override
    public final String h0() {
        return this.response.N();
    }

    @Override
    public final void i0(List<a7.w_2> list) {
        UserInfoList result = null;
        if (list != null && !list.isEmpty()) {
            List<com.google.firebase.auth.m_2> userInfos = new ArrayList<>();
            for (a7.w_2 info : list) {
                if (info instanceof com.google.firebase.auth.m_2) {
                    userInfos.add((com.google.firebase.auth.m_2) info);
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
    public final String q() {
        return this.firebaseUserInfo.q();
    }

    public final List<a7.w_2> getUserInfoObjects() {
        UserInfoList userInfoList = this.userInfoList;
        return userInfoList != null ? userInfoList.getUserInfoList() : new ArrayList<>();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = y4.c_2.a(parcel);
        y4.c_2.n(parcel, 1, response, i, false);
        y4.c_2.n(parcel, 2, firebaseUserInfo, i, false);
        y4.c_2.o(parcel, 3, appName, false);
        y4.c_2.o(parcel, 4, userType, false);
        y4.c_2.s(parcel, 5, userInfos, false);
        y4.c_2.q(parcel, 6, providerIds, false);
        y4.c_2.o(parcel, 7, version, false);
        y4.c_2.d(parcel, 8, U(), false);
        y4.c_2.n(parcel, 9, multiFactor, i, false);
        y4.c_2.c(parcel, 10, newUser);
        y4.c_2.n(parcel, 11, metadata, i, false);
        y4.c_2.n(parcel, 12, userInfoList, i, false);
        y4.c_2.b(parcel, start);
    }

    public final a7.t_2 getMultiFactor() {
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

    public final a7.h0_2 getMetadata() {
        return this.metadata;
    }
}
