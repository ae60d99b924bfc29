/*
 * Rebuilds a LocationRequest from a SafeParcelable parcel. It reads the object header, loops over
 * tagged fields until the end position that header records, then passes the collected values to
 * the constructor. Fields absent from the parcel keep the defaults set before the loop, and
 * newArray supplies the typed array that Parcelable needs.
 */
package location.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These are the defaults for absent fields. For example, a parcel holding only field 2
        // with value 100 gives LocationRequest(true, 100, 0.0f, Long.MAX_VALUE,
        // Integer.MAX_VALUE).
        long secondLong = Long.MAX_VALUE;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean flag = true;
        int intValue = Integer.MAX_VALUE;
        float floatValue = 0.0f;
        long firstLong = 50;
        // Field ids 1 to 5 map to the constructor arguments; other fields are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                SafeParcelReader.skipUnknownField(parcel, header);
                            } else {
                                intValue = SafeParcelReader.readInt(parcel, header);
                            }
                        } else {
                            secondLong = SafeParcelReader.readLong(parcel, header);
                        }
                    } else {
                        floatValue = SafeParcelReader.readFloat(parcel, header);
                    }
                } else {
                    firstLong = SafeParcelReader.readLong(parcel, header);
                }
            } else {
                flag = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the header's end position, so a malformed parcel
        // throws instead of returning a partial object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LocationRequest(flag, firstLong, floatValue, secondLong, intValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequest[i];
    }
}
