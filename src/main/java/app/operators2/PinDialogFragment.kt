/*
 * Shows a PIN entry dialog with a message and an optional operator logo, and reports the entered
 * PIN, or a cancel, to its parent fragment. newInstance puts the message and the logo URL into the
 * arguments. onViewCreated reads them back, fills the views and wires the two buttons; each button
 * calls the listener and then dismisses the dialog. The dialog must be shown as a child of a
 * fragment that implements PinDialogListener.
 */
package app.operators2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible
import com.daldefen.android.R
import com.squareup.picasso.Picasso

class PinDialogFragment : DialogFragment() {

    private lateinit var listener: PinDialogListener
    private lateinit var pinText: EditText
    private lateinit var messageText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_pin_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This throws if there is no parent fragment or if the parent does not implement the
        // listener. Because it is assigned here, a recreated dialog picks up its recreated parent.
        listener = parentFragment as PinDialogListener

        pinText = view.findViewById(R.id.pin_code)

        val message = arguments?.getString(EXTRA_MESSAGE) ?: ""
        messageText = view.findViewById(R.id.message)
        messageText.text = message

        val logo = arguments?.getString(EXTRA_OPERATOR) ?: ""
        val operatorLogo = view.findViewById<ImageView>(R.id.operator_logo)
        // A null or empty logo URL leaves the logo invisible, still keeping its space in the
        // layout, and no load is started.
        if (logo.isEmpty())
            operatorLogo.setInvisible()
        else {
            operatorLogo.setVisible()
            Picasso.get().load(logo).into(operatorLogo)
        }

        view.findViewById<Button>(R.id.ok_button)?.setOnClickListener {
            // The listener gets this dialog and the raw text as typed, read when the button is
            // tapped, with no trimming or checks; dismiss runs only after the callback returns.
            listener.onPinEntered(this, pinText.text.toString())
            dismiss()
        }

        view.findViewById<Button>(R.id.cancel_button)?.setOnClickListener {
            listener.onPinCancelled(this)
            dismiss()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    interface PinDialogListener {
        fun onPinEntered(dialog: DialogFragment, pin: String)

        fun onPinCancelled(dialog: DialogFragment)
    }

    companion object {
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        private const val EXTRA_OPERATOR = "EXTRA_OPERATOR"

        /**
         * betOperatorLogo may be null; it is then stored as null and read back as an empty string,
         * which hides the logo.
         */
        fun newInstance(message: String, betOperatorLogo: String?): PinDialogFragment {
            val fragment = PinDialogFragment()

            val args = Bundle()
            args.putString(EXTRA_MESSAGE, message)
            args.putString(EXTRA_OPERATOR, betOperatorLogo)
            fragment.arguments = args

            return fragment
        }

    }

}
