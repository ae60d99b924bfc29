/*
 * Inflates its layout into this LinearLayout and keeps the message, icon, image and button views
 * found in init, which show() then fills in one pass. show() loads the image through Picasso or
 * hides the image view when there is no URL, sets the message, starts the icon's frame animation
 * and, when a listener is given, forwards button clicks to its single onAction().
 */
package com.daldefen.android.ui.common

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.helpers.setGone
import com.daldefen.android.R
import com.squareup.picasso.Picasso

class SuccessDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val messageView: TextView
    private val iconView: ImageView
    private val imageView: ImageView
    private val positiveButton: Button

    init {
        inflate(context, R.layout.success_layout, this)
        findViewById<View>(R.id.success_container)
        messageView = findViewById(R.id.message)
        iconView = findViewById(R.id.success_image_icon)
        imageView = findViewById(R.id.success_image)
        positiveButton = findViewById(R.id.positive_button)
    }

    fun show(messageText: String, imageUrl: String?, actionListener: ActionListener?) {
        if (imageUrl != null) Picasso.get().load(imageUrl).into(imageView)
        else imageView.setGone()
        messageView.text = messageText
        // The background has to be set first, because the next line reads it back and casts it to
        // AnimationDrawable to start the frames.
        iconView.setBackgroundResource(R.drawable.success_animation)
        val frameAnimation = iconView.background as AnimationDrawable
        frameAnimation.start()
        // With a null listener the button's click handler is left as it was.
        if (actionListener != null) positiveButton.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                actionListener.onAction()
            }
        })
    }

    interface ActionListener {
        fun onAction()
    }
}
