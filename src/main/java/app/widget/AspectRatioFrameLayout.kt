/*
 * Forces a 16:9 height from the measured width when the layout's height is wrap_content. Any other
 * height is measured normally.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class AspectRatioFrameLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // This uses integer math, so fractions are dropped. For example, a width of 1080 gives
            // 1080 * 9 / 16 = 607, because 607.5 is truncated.
            val height = width * 9 / 16
            val heightSpec =
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) // pack the 16:9 height into an exact measure spec
            super.onMeasure(widthMeasureSpec, heightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
