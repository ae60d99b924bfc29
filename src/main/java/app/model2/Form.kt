/*
 * Carries an optional list of Row values across an Android Parcel, writing it as a typed list and
 * rebuilding it through Row.CREATOR.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

data class Form(
    val form: List<Row>?
) : Parcelable {
    /**
     * A null list written by writeTypedList reads back as null here.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(Row.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(form)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Form> {
            override fun createFromParcel(source: Parcel): Form = Form(source)
            override fun newArray(size: Int): Array<Form?> = arrayOfNulls(size)
        }
    }
}
