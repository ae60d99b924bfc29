/*
 * Flattens one market's odds for a match into an Android Parcel and rebuilds it. writeToParcel
 * writes four scalar fields, then each list as a count followed by its items, handing every item
 * to OperatorOdds or OddsName. MatchOddsCreator reads the same sequence back in the same order, so
 * the two methods must change together.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.daldefen.android.data.api.dto.OddsName

data class MatchOdds(
    val oddsFormatId: Int,
    private val oddsFormatName: String,
    val subMarketId: Int,
    val subMarketName: String,
    val operatorOdds: List<OperatorOdds>,
    val oddsNames: List<OddsName>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.oddsFormatId)
        dest.writeString(this.oddsFormatName)
        dest.writeInt(this.subMarketId)
        dest.writeString(this.subMarketName)
        // The count prefix tells the creator how many nested items to read: for example, two
        // operators write 2, then two OperatorOdds blocks.
        dest.writeInt(this.operatorOdds.size)
        for (operator in this.operatorOdds) {
            operator.writeToParcel(dest, 0)
        }
        dest.writeInt(this.oddsNames.size)
        for (oddsName in this.oddsNames) {
            oddsName.writeToParcel(dest, 0)
        }
    }

    class MatchOddsCreator : Parcelable.Creator<MatchOdds> {

        override fun createFromParcel(parcel: Parcel): MatchOdds {
            val id = parcel.readInt()
            // The non-null assertion matches writeToParcel, which only writes non-null String
            // fields; a null at this position throws NullPointerException.
            val name = parcel.readString()!!
            val subMarketId = parcel.readInt()
            val subMarketName = parcel.readString()!!
            val operatorOddsLength = parcel.readInt()
            val operatorOddsList = ArrayList<OperatorOdds>(operatorOddsLength)
            var i = operatorOddsLength
            // The loop counts down from the stored length, so a zero count adds nothing and
            // consumes nothing from the parcel.
            while (i != 0) {
                operatorOddsList.add(OperatorOdds.CREATOR.createFromParcel(parcel))
                i--
            }
            val nameLength = parcel.readInt()
            val oddsNameList = ArrayList<OddsName>(nameLength)
            var j = nameLength
            while (j != 0) {
                oddsNameList.add(OddsName.CREATOR.createFromParcel(parcel) as OddsName)
                j--
            }
            return MatchOdds(id, name, subMarketId, subMarketName, operatorOddsList, oddsNameList)
        }

        override fun newArray(size: Int): Array<MatchOdds?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchOdds> = MatchOddsCreator()
    }
}
