/*
 * Describes a sub-market and carries it across an Android Parcel field by field. writeToParcel and
 * the Parcel constructor share one fixed order of ints and one string, so an added or reordered
 * field must change both. Booleans travel as 1 or 0, and the nullable reversible takes one or two
 * ints.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class SubMarket(
    val id: Int,
    val name: String,
    val parent: Int,
    val reversible: Boolean?,
    val slider: Boolean,
    val operatorCount: Int,
    val available: Boolean
) : Parcelable {
    /**
     * Reads in writeToParcel order, and a null name throws. For reversible, a first int of 0 means
     * null; otherwise the second int holds the value, so false arrives as 1 then 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun equals(other: Any?) = when (other) {
        !is SubMarket -> false
        else -> id == other.id && name == other.name && parent == other.parent
                && reversible == other.reversible && slider == other.slider
                && operatorCount == other.operatorCount && available == other.available
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + parent
        // The nullable flag hashes through Boolean.hashCode, giving 1231 for true, 1237 for false
        // and 0 for null, while slider and available add plain 1 or 0.
        result = 31 * result + (reversible?.hashCode() ?: 0)
        result = 31 * result + (if (slider) 1 else 0)
        result = 31 * result + operatorCount
        result = 31 * result + (if (available) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SubMarket(id=$id, name=$name, parent=$parent, reversible=$reversible, slider=$slider, " +
                "operatorCount=$operatorCount, available=$available)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(parent)
        // A presence flag precedes the nullable value
        with(reversible) {
            if (this != null) {
                parcel.writeInt(1)
                parcel.writeInt(if (this) 1 else 0)
            } else parcel.writeInt(0)
        }

        parcel.writeInt(if (slider) 1 else 0)
        parcel.writeInt(operatorCount)
        parcel.writeInt(if (available) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SubMarket> {
        override fun createFromParcel(parcel: Parcel) =
            SubMarket(parcel)

        override fun newArray(size: Int) = Array<SubMarket?>(size) { null }
    }
}
