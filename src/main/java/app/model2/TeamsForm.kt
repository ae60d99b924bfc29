/*
 * Pairs optional home and away Form values and parcels each with writeParcelable, which records
 * null itself, so no separate flag is needed.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

data class TeamsForm(
    val homeTeam: Form?,
    val awayTeam: Form?
) : Parcelable {
    /**
     * Reads home before away, matching writeToParcel, and loads Form with its own class loader.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Form>(Form::class.java.classLoader),
        source.readParcelable<Form>(Form::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(homeTeam, 0)
        writeParcelable(awayTeam, 0)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TeamsForm> {
            override fun createFromParcel(source: Parcel): TeamsForm = TeamsForm(source)
            override fun newArray(size: Int): Array<TeamsForm?> = arrayOfNulls(size)
        }
    }
}
