/*
 * Describes a highlight by URL, type, operator id and an int description, and sends it through an
 * Android Parcel. The nested HighlightType enum is parcelled by constant name. Highlight writes
 * its type the same way inline rather than through the enum's own writeToParcel, so both readers
 * rebuild it with valueOf.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class Highlight(
    var highlightUrl: String,
    val highlightType: HighlightType,
    val operatorId: Int,
    val description: Int
) : Parcelable {


        enum class HighlightType(i : Int)  : Parcelable {

            GOAL(1),
            HIGHLIGHT(2),
            LIVESTREAM(3);



            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writing the name keeps the parcel independent of constant order and of the
             * constructor value.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(name)
            }

            companion object CREATOR : Parcelable.Creator<HighlightType> {

                /**
                 * valueOf throws IllegalArgumentException for a name that is not a constant, and
                 * the !! throws if a null string was read.
                 */
                override fun createFromParcel(`in`: Parcel): HighlightType {
                    return valueOf(`in`.readString()!!)
                }

                override fun newArray(size: Int): Array<HighlightType?> {
                    return arrayOfNulls(size)
                }
            }


        }



    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Highlight

        if (highlightUrl != other.highlightUrl) return false
        if (highlightType != other.highlightType) return false
        if (operatorId != other.operatorId) return false
        if (description != other.description) return false

        return true
    }

    /**
     * highlightUrl is a var and feeds this hash, so changing it while the object sits in a hash
     * set or serves as a map key hides it from lookups.
     */
    override fun hashCode(): Int {
        var result = highlightUrl.hashCode()
        result = 31 * result + highlightType.hashCode()
        result = 31 * result + operatorId
        result = 31 * result + description
        return result
    }

    override fun toString(): String {
        return "Highlight(highlightUrl=$highlightUrl, highlightType=$highlightType, operatorId=$operatorId, description=$description)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(highlightUrl)
        writeString(highlightType.name)
        writeInt(operatorId)
        writeInt(description)
    }

    companion object CREATOR : Parcelable.Creator<Highlight> {
        /**
         * Reads URL, type name, operatorId and description in the order writeToParcel writes them.
         */
        override fun createFromParcel(parcel: Parcel): Highlight {
            return Highlight(
                parcel.readString()!!,
                HighlightType.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Highlight?> {
            return arrayOfNulls(size)
        }
    }
}
