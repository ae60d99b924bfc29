/*
 * Maps submarket_name and submarket_id through Gson serialized names, and lets a group be passed
 * between Android components as a Parcelable.
 */
package com.daldefen.android.data.api.dto.matches

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SubmarketGroup(
    @SerializedName("submarket_name")
    val submarketName: String,

    @SerializedName("submarket_id")
    val submarketId: Int,

    val order: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the reads in createFromParcel, because Parcel data is read back
     * in sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(submarketName)
        parcel.writeInt(submarketId)
        parcel.writeInt(order)
    }

    class Creator : Parcelable.Creator<SubmarketGroup> {
        override fun createFromParcel(parcel: Parcel): SubmarketGroup {
            return SubmarketGroup(
                submarketName = parcel.readString()!!,
                submarketId = parcel.readInt(),
                order = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SubmarketGroup?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubmarketGroup> = Creator()
    }
}
