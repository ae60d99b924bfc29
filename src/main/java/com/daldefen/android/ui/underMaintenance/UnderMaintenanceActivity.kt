/*
 * Shows a maintenance screen with an optional message and a button that closes it. Callers build
 * the launching intent with createIntent, so the extra key stays private to this class.
 */
package com.daldefen.android.ui.underMaintenance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daldefen.android.R

class UnderMaintenanceActivity : AppCompatActivity() {
    private lateinit var message: TextView
    private lateinit var okButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.under_maintenance_activity)

        val messageText = intent.getStringExtra(EXTRA_MESSAGE)
        // Without the extra, the message view keeps whatever text the layout gives it.
        if (messageText != null) {
            message = this.findViewById(R.id.message)
            message.text = messageText
        }

        okButton = this.findViewById(R.id.button_done)
        okButton.setOnClickListener {
            finish()
        }
    }

    companion object {
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"

        fun createIntent(context: Context, message: String?): Intent {
            val intent = Intent(context, UnderMaintenanceActivity::class.java)
            // A null message is stored as a null extra, which onCreate reads back as null.
            intent.putExtra(EXTRA_MESSAGE, message)
            return intent
        }
    }
}
