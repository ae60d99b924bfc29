/*
 * Shows a dialog with no title bar that renders an HTML message, loads an image from a URL and
 * fills a notice title with an operator name. All three values are read from the arguments bundle
 * that newInstance builds, using the same keys. Clicks on the cancel and accept buttons go to the
 * target fragment, which is cast to DialogListener once the view exists. The caller must therefore
 * set a target fragment that implements that interface before the dialog is shown. A missing or
 * blank argument leaves its view as inflated.
 */
package app.listing

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.daldefen.android.R
import com.squareup.picasso.Picasso

class InfoDialogFragment : DialogFragment() {
    var listener: DialogListener? = null
        private set

    /** Inflate view from xml  */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tac_change_dialog, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragment = targetFragment
        // Casting to a non-null DialogListener throws if there is no target fragment or if it does
        // not implement the interface.
        listener = fragment as DialogListener

        if (arguments?.containsKey("EXTRA_MESSAGE") == true) {
            var message: String? = arguments?.getString("EXTRA_MESSAGE")
            if (message != null) {
                // A blank message such as "  " is treated as absent, so the text view keeps its
                // layout text.
                if (message.isBlank()) message = null
                if (message != null) {
                    // API 24 and later use the compact HTML mode, and older versions fall back to
                    // the one-argument form.
                    val decodedMessage: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(message)
                    val messageView = view.findViewById<TextView>(R.id.operator_message_text)
                    messageView.text = decodedMessage
                }
            }
        }
        if (arguments?.containsKey("EXTRA_IMAGE") == true) {
            var imageUrl: String? = arguments?.getString("EXTRA_IMAGE")
            if (imageUrl != null) {
                if (imageUrl.isBlank()) imageUrl = null
                if (imageUrl != null) {
                    val imageView = view.findViewById<ImageView>(R.id.operator_success_image)
                    // Picasso loads the image asynchronously into the view.
                    Picasso.get().load(imageUrl).into(imageView)
                }
            }
        }

        if (arguments?.containsKey("EXTRA_OPERATOR_NAME") == true) {
            val operatorName: String? = arguments?.getString("EXTRA_OPERATOR_NAME")
            if (operatorName != null) {
                operatorName.takeIf { writable -> !writable.isBlank() }?.let { name ->
                    val operatorTitle = view.findViewById<TextView>(R.id.operator_tac_title)
                    // The name is passed as both format arguments of the title string.
                    operatorTitle.text = getString(R.string.operator_tac_notice_title, name, name)
                }
            }
        }

        val cancelButton = view.findViewById<Button>(R.id.cancel_button)
        // The listener is read when the click happens, so a null listener makes the click do
        // nothing.
        cancelButton.setOnClickListener { l: View -> listener?.onCancel(this@InfoDialogFragment) }


        val acceptButton = view.findViewById<Button>(R.id.accept_button)
        acceptButton.setOnClickListener { l: View -> listener?.onAccept(this@InfoDialogFragment) }
    }

    /**
     * Interface to get dialog button calls.
     */
    interface DialogListener {
        fun onCancel(dialog: DialogFragment?)
        fun onAccept(dialog: DialogFragment?)
    }

    companion object TacDialogFragmentFactory {
        /**
         * Create proper dialog instance.
         */
        fun newInstance(message: String, imageUrl: String, name: String): InfoDialogFragment {
            // Each argument is stored under the key that onViewCreated checks for.
            val bundle = Bundle()
            bundle.putString("EXTRA_MESSAGE", message)
            bundle.putString("EXTRA_IMAGE", imageUrl)
            bundle.putString("EXTRA_OPERATOR_NAME", name)
            val dialogFragment = InfoDialogFragment()
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
