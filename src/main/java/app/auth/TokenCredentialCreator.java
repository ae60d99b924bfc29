/*
 * Rebuilds a c_2 object from a SafeParcel. Field 1 is read as the provider id, field 2 as a string
 * and field 3 as the new-user flag, and all three are passed to the c_2 constructor in that order.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
        boolean newUser = false;
        String providerId = null;
        String data = null;
        // Fields may arrive in any order. Unknown ids are skipped, and a missing field keeps its
        // default of null or false.
        while (parcel.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
            switch (com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(header)) {
                default:
                    com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 3:
                    newUser = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    data = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
                    break;
                case 1:
                    providerId = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
                    break;
            }
        }
        // Throws SafeParcelReader.ParseException when the read position does not match the end
        // recorded in the header.
        com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, end);
        return new com.google.firebase.auth.internal.c_2(providerId, data, newUser);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.google.firebase.auth.internal.c_2[size];
    }
}
