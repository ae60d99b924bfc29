/*
 * Wraps a single character as a Parcelable, writing it as one byte.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class Row(val row: Char):Parcelable {
    constructor(source: Parcel) : this(
            source.readByte().toChar())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Only characters 0..127 round-trip unchanged, because just one byte is written and a
        // negative byte sign-extends when read back as a Char.
        writeByte(row.toByte())
    }

    override fun equals(other: Any?) = other === this || other is Row &&
        this.row == other.row
    override fun hashCode() = row.hashCode()
    override fun toString() = "Row(row=$row)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Row> = object : Parcelable.Creator<Row> {
            // Delegates to the secondary constructor, which reads exactly the one byte written
            // above.
            override fun createFromParcel(source: Parcel): Row = Row(source)
            override fun newArray(size: Int): Array<Row?> = arrayOfNulls(size)
        }
    }

}
