/*
 * Lets list items be swiped left while a red background and a tinted delete icon are drawn behind
 * them. The actual removal is left to a SwipeDeleteListener. ItemTouchHelper calls onChildDraw on
 * each frame and onSwiped once the swipe completes, and onMove rejects every drag.
 */
package app.favourites

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.App
import com.daldefen.android.R

internal class SwipeToDeleteCallback(
        dragDirs: Int,
        swipeDirs: Int,
        private val listener: SwipeDeleteListener
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Loaded once and tinted with SRC_IN so it takes the list icon colour; the !! throws if the
     * drawable can't be loaded.
     */
    private val deleteIcon = ContextCompat
            .getDrawable(App.context(), R.drawable.ic_delete_24px)!!
            .apply { this.setColorFilter(
                    ContextCompat.getColor(App.context(), R.color.list_item_icon_color),
                    PorterDuff.Mode.SRC_IN
            )}

    private val background = ColorDrawable(Color.RED)

    override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Hands the listener the swipe direction and the holder's adapter position so it can
        // remove the item.
        listener.onDeleteRequested(viewHolder, i, viewHolder.adapterPosition)
    }

    override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int, isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        val itemView = viewHolder.itemView
        // The icon is centred vertically and kept the same distance from the right edge; e.g. a
        // 100 px row with a 24 px icon gives a 38 px margin.
        val iconMarginVertical = (viewHolder.itemView.height - deleteIcon.intrinsicHeight) / 2
        val iconTop = (viewHolder.itemView.height - deleteIcon.intrinsicHeight) / 2 + viewHolder.itemView.top

        if (dX < 0) { // Swiping to the left
            val iconLeft = itemView.right - iconMarginVertical - deleteIcon.intrinsicWidth
            val iconRight = itemView.right - iconMarginVertical
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconTop + deleteIcon.intrinsicHeight)

            // The red area spans from the dragged edge minus 20 px to the right edge; e.g. right
            // 1080 and dX -300 give a left of 760.
            background.setBounds(itemView.right + dX.toInt() - 20, itemView.top, itemView.right, itemView.bottom)
        } else {
            // Both drawables are shared across rows and frames, so their bounds are zeroed to keep
            // earlier left-swipe bounds from being drawn again.
            deleteIcon.setBounds(0, 0, 0, 0)
            background.setBounds(0, 0, 0, 0)
        }
        background.draw(c)
        deleteIcon.draw(c)
    }

    interface SwipeDeleteListener {
        fun onDeleteRequested(viewHolder: RecyclerView.ViewHolder, swipeDir: Int, position: Int)
    }
}
