/*
 * Makes a name with an optional order Parcelable. writeToParcel writes the name, then a presence
 * flag, then the order if there is one. Creator reads these values back in the same order.
 */
package com.daldefen.android.data.api.dto

import android.os.Parcel
import android.os.Parcelable

data class OddsName(
    val name: String,
    val order: Int?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // A leading flag marks whether the optional order value follows
        if (order != null) {
            parcel.writeInt(1)
            parcel.writeInt(order)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OddsName> {
        override fun createFromParcel(parcel: Parcel): OddsName {
            return OddsName(
                name = parcel.readString()!!,
                order = if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<OddsName?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OddsName> = Creator()
    }
}
