/*
 * Supplies the tab views of a RecyclerTabLayout bound to a ViewPager, one tab per calendar header
 * item, showing its label as a count, its date and its display name. setItems replaces the whole
 * list and rebinds every tab. Each bind marks the tab for the pager's current page as selected.
 */
package app.calendar

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.nshmura.recyclertablayout.RecyclerTabLayout
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import app.App

class DayTabAdapter(viewPager: ViewPager) : RecyclerTabLayout.Adapter<DayTabAdapter.TabViewHolder>(viewPager) {

    /**
     * Starts empty, so getItemCount returns 0 and no tabs are drawn until setItems is called.
     */
    private var items: List<ItemViewData> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.calendar_tab_layout_item, parent, false)

        return TabViewHolder(view)
    }


    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The !! makes holder creation throw if the inflated layout lacks any of these four ids.
         */
        val titleView = itemView.findViewById<TextView>(R.id.tab_title)!!
        val countView = itemView.findViewById<TextView>(R.id.tab_count)!!
        val dateView = itemView.findViewById<TextView>(R.id.tab_date)!!
        val countContainer = itemView.findViewById<View>(R.id.tab_count_container)!!


        init {
            // Tapping a tab switches the pager to that tab's page
            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not when the holder is built, so
                // a recycled holder opens the page it currently shows.
                viewPager.currentItem = adapterPosition
            }

        }
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {

        // Every item must be a CalendarHeaderItemViewData, or this cast throws a
        // ClassCastException while binding.
        val item = items[position] as ItemViewData.CalendarHeaderItemViewData

        holder.countView.text = item.item.label
        // The date is formatted with a pattern read from string resources, so the displayed form
        // depends on that resource.
        holder.dateView.text = item.item.date.toString(App.context().getString(R.string.header_time_format))
        holder.titleView.text = item.item.displayName

        // Selection is only set during binding, so the highlight changes only when tabs are
        // rebound.
        holder.countContainer.isSelected = position == viewPager.currentItem

    }

    /**
     * Every item is replaced at once, so a full refresh is used instead of item-level
     * notifications.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ItemViewData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
