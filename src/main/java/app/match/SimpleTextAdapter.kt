/*
 * Shows a list of SubMarketItemViewData as clickable text rows in a RecyclerView. setItems swaps
 * the whole list and redraws every row. Each bind writes the title and the selected state. A tap
 * on the text goes through the holder's listener to the callback given to the adapter. The holder
 * reads its listener only when the tap happens, so the listener assigned right after bind still
 * applies.
 */
package app.match

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class SimpleTextAdapter(private val callback: SimpleTextAdapter.SimpleTextViewHolder.OnItemClickListener) :
    RecyclerView.Adapter<SimpleTextAdapter.SimpleTextViewHolder>() {

    private var items: List<ItemViewData.SubMarketItemViewData> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleTextViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.simple_text_item, parent, false)

        return SimpleTextViewHolder(view)
    }

    /**
     * Keeps the given list as it is and refreshes every row. No per-item change notification is
     * computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ItemViewData.SubMarketItemViewData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SimpleTextViewHolder, position: Int) {

        holder.bind(items[position])
        // This listener is reassigned on every bind. It only relays the clicked item to callback.
        holder.listener = object : SimpleTextViewHolder.OnItemClickListener {
            override fun onItemClick(item: ItemViewData.SubMarketItemViewData) {
                callback.onItemClick(item)
            }
        }
    }

    override fun getItemCount() = items.size

    class SimpleTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val text: TextView = itemView.findViewById(R.id.text1)
        private val indicator: View = itemView.findViewById(R.id.indicator)
        var listener: OnItemClickListener? = null

        fun bind(itemViewData: ItemViewData.SubMarketItemViewData) {
            text.text = itemViewData.title
            // One selected flag drives both the text and the indicator, so the two always switch
            // together.
            text.isSelected = itemViewData.selected
            indicator.isSelected = itemViewData.selected
            text.setOnClickListener {
                listener?.onItemClick(itemViewData)
            }
        }

        interface OnItemClickListener {
            fun onItemClick(item: ItemViewData.SubMarketItemViewData)
        }
    }
}
