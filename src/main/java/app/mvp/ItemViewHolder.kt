package app.mvp

import android.view.View
import android.widget.TextView
import app.listing.BaseViewHolder
import app.ui.helpers.setGone
import app.ui.helpers.setVisible

/**
 * A table row: the values it binds are collected in [names] in column order, and each column shows
 * its value, or is gone when the row has none for it.
 */
abstract class ItemViewHolder<T>(itemView: View) : BaseViewHolder<T>(itemView) {

    protected val names = mutableListOf<String>()

    open fun bindItem(itemViewData: T) {
        bind(itemViewData)
    }

    protected fun addName(name: String?) {
        if (name != null) names.add(name)
    }

    protected fun setValueOrGone(view: TextView, value: String?, gone: Boolean) {
        if (gone || value == null) {
            view.setGone()
        } else {
            view.text = value
            view.setVisible()
        }
    }

    override fun recycle() {
        names.clear()
    }
}
