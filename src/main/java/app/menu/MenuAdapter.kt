package app.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.menu2.DrawerItem
import app.menu2.MenuItem
import com.daldefen.android.R
import app.resources.ResourceIds

internal class MenuAdapter
/**
 * Initialize the dataset of the Adapter.
 *
 * @param menuItems    dataset containing the items that populates the menu.
 */
(private val context: Context, private var menuItems: List<MenuItem>) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /** Takes the clicks on the rows that [setItems] shows. */
    interface Listener {
        fun onItemClicked(item: DrawerItem)
    }

    private var listener: Listener? = null

    /** A menu of [DrawerItem] rows, set later with [setItems], whose clicks go to [listener]. */
    constructor(context: Context, listener: Listener) : this(context, emptyList()) {
        this.listener = listener
    }

    /** Shows [items], each as a row with its entry's label and icon. */
    fun setItems(items: List<DrawerItem>) {
        menuItems = items.map { item ->
            when (item) {
                is DrawerItem.Entry -> MenuItem(
                    context.getString(item.entry.title),
                    item.entry.icon,
                    View.OnClickListener { listener?.onItemClicked(item) }
                )
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.root.setOnClickListener(menuItems[position].onClickListener)
        holder.title.text = menuItems[position].text

        menuItems[position].icon?.let{  it ->  holder.title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, it),
                null,
                null,
                null)} ?: holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Get the layout file and pass it to the holder.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_item, parent, false)
        return MenuViewHolder(view)
    }

    /**
     * Method to return the number of datasets.
     *
     * @return dataset length.
     */
    override fun getItemCount(): Int {
        return menuItems.size
    }

    /**
     * Holds a menu row and its title view.
     */
    inner class MenuViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val title: TextView

        init {
            title = root.findViewById(ResourceIds.layoutResId)
        }
    }
}
