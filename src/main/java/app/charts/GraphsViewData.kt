/*
 * Carries the graphs, operator list and currency through a Parcel, with value equality on all
 * three fields. writeToParcel and GraphsViewDataCreator must use the same sequence: a 1 or 0 flag
 * followed by the graphs when present, then the operator count, each operator as a Serializable,
 * and finally the currency.
 */
package app.charts

import android.os.Parcel
import android.os.Parcelable
import app.betting.model.Operator
import app.model2.Graphs

class GraphsViewData(val graphs: Graphs?,
                     val operators: List<Operator>,
                     val currency: String) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GraphsViewData) return false

        if (graphs != other.graphs) return false
        if (operators != other.operators) return false
        if (currency != other.currency) return false

        return true
    }

    override fun hashCode(): Int {
        // Null graphs hash as 0, and each field is folded in with the factor 31, covering the same
        // fields that equals compares.
        var result = graphs?.hashCode() ?: 0
        result = 31 * result + operators.hashCode()
        result = 31 * result + currency.hashCode()
        return result
    }

    override fun toString(): String {
        return "GraphsViewData(graphs=$graphs, operators=$operators, currency=$currency)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (graphs != null) {
            parcel.writeInt(1)
            graphs.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(operators.size)
        operators.forEach {
            parcel.writeSerializable(it)
        }
        parcel.writeString(currency)
    }

    class GraphsViewDataCreator : Parcelable.Creator<GraphsViewData> {
        override fun createFromParcel(source: Parcel): GraphsViewData {

            var graphs: Graphs? = null
            if (source.readInt() != 0) {
                graphs = Graphs.CREATOR.createFromParcel(source)
            }
            val size = source.readInt()
            val operators: MutableList<Operator> = ArrayList(size)
            (0 until size).forEach {
                // Each element is cast back to Operator, mirroring writeSerializable in
                // writeToParcel.
                operators.add(source.readSerializable() as Operator)
            }
            val currency = source.readString()
            return GraphsViewData(graphs, operators, currency)
        }

        override fun newArray(size: Int): Array<GraphsViewData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GraphsViewData> = GraphsViewDataCreator()
    }
}
