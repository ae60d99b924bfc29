/*
 * Shows a string in a debug screen and lets the user copy it to the clipboard. The layout is
 * inflated in onCreateView, and the text view and button are looked up in onViewCreated. showText,
 * the TextView2 callback, writes its argument into that text view, and the presenter comes from
 * createPresenter.
 */
package app.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import app.mvp.BaseFragment
import app.mvp.ContentPresenterView
import app.mvp.TextView2
import app.App
import com.daldefen.android.R
import com.daldefen.android.ui.debug.DebugPresenter

class DebugFragment : BaseFragment<TextView2, ContentPresenterView>(), TextView2 {

    /**
     * Both views are assigned in onViewCreated, so calling showText or reading them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var token: android.widget.TextView;
    private lateinit var copyToken: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.debug_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        token = view.findViewById(R.id.token_text)
        copyToken = view.findViewById(R.id.copy_token)

        copyToken.setOnClickListener {
           // Copies whatever the text view currently shows, which is the layout's initial text if
           // showText has not run yet.
           copyToClipboard("token", token.text.toString())
           Toast.makeText(requireActivity(), "Copied token", Toast.LENGTH_SHORT).show()
        }
    }

    override fun createPresenter(): ContentPresenterView =
        DebugPresenter(App.userManager)

    override fun getTitle(): String = "Debug"

    override fun showText(token: String) {
        this.token.text = token;
    }

    private fun copyToClipboard(label: String, text: String) {
        val clipboard =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
    }
}
