package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = y4.b_2.w(parcel);
        boolean newUser = false;
        String providerId = null;
        String data = null;
        while (parcel.dataPosition() < end) {
            int header = y4.b_2.p(parcel);
            switch (y4.b_2.j(header)) {
                default:
                    y4.b_2.v(parcel, header);
                    break;
                case 3:
                    newUser = y4.b_2.k(parcel, header);
                    break;
                case 2:
                    data = y4.b_2.d(parcel, header);
                    break;
                case 1:
                    providerId = y4.b_2.d(parcel, header);
                    break;
            }
        }
        y4.b_2.i(parcel, end);
        return new com.google.firebase.auth.internal.c_2(providerId, data, newUser);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.google.firebase.auth.internal.c_2[size];
    }
}
