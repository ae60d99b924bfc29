/*
 * Hosts the operator logout screen and, when the presenter shows the ticket, opens a full-screen
 * dialog confirming the logout. createPresenter rebuilds the operator from the arguments that
 * newInstance serializes, so the fragment must be created through newInstance. Closing the dialog
 * with its button or by cancelling dismisses it and finishes the host activity. showTicketEmpty
 * also finishes the activity.
 */
package app.operators2

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.App
import app.mvp.BaseFragment
import app.mvp.SlipPresenterView
import app.mvp.TicketView
import com.daldefen.android.R
import app.betting.model.Operator
import com.daldefen.android.ui.operators.OperatorLogoutPresenter
import com.squareup.picasso.Picasso

class OperatorLogoutFragment : BaseFragment<TicketView, SlipPresenterView>(), TicketView {

    private fun setupLink(view: TextView, url: String, text: String) {
        // The link is shown only when both the URL and the label are non-empty; otherwise the view
        // is set to INVISIBLE, which keeps its layout space.
        if (url.isNotEmpty() && text.isNotEmpty()) {
            val content = SpannableString(text)
            // Underlines the whole label, from index 0 to its length, so it reads as a link.
            content.setSpan(UnderlineSpan(), 0, text.length, 0)
            view.visibility = View.VISIBLE
            view.text = content
            // A tap opens the URL with an ACTION_VIEW intent, which lets the system pick the app
            // that handles it.
            view.setOnClickListener {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.operator_logout_fragment, container, false)
    }

    override fun showTicketEmpty() {
        activity?.finish()
    }

    override fun showTicket(operator: Operator) {
        // The dialog is null when the fragment has no context. The view is still inflated, but
        // every later dialog call is then skipped.
        val fragment: Dialog? = context?.let { Dialog(it, android.R.style.Theme_Light_NoTitleBar) }

        val view = layoutInflater.inflate(R.layout.operator_success_dialog, null)
        fragment?.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.findViewById<TextView>(R.id.message)?.text = getString(R.string.operator_logged_out, operator.name)
        // Picasso loads the operator logo asynchronously into the image view.
        view.findViewById<ImageView>(R.id.operator_logo)?.let { Picasso.get().load(operator.imageUrl).into(it) }
        view.findViewById<TextView>(R.id.operator_terms_link)?.let {
            val tAndCUrl = operator.termsLink
            val tAndCText = getString(R.string.place_bet_terms_and_conditions, operator.name)
            setupLink(it, tAndCUrl, tAndCText)
        }
        view.findViewById<TextView>(R.id.operator_responsible_link)?.let {
            val responsibleLinkUrl = operator.responsibleLink
            val responsibleLinkText = operator.responsibleText
            setupLink(it, responsibleLinkUrl, responsibleLinkText)
        }
        view.findViewById<ImageView>(R.id.operator_success_image)?.let {
            it.setBackgroundResource(R.drawable.success_animation)
            // The cast needs success_animation to be a frame animation; start then begins
            // playback.
            val frameAnimation = it.background as AnimationDrawable
            frameAnimation.start()
        }
        view.findViewById<Button>(R.id.positive_button)?.let {
            it.setOnClickListener {
                fragment?.dismiss()
                activity?.finish()
            }
        }
        // A cancel, such as back, ends the same way as the positive button, so leaving the dialog
        // either way finishes the activity.
        fragment?.setOnCancelListener({
            fragment?.dismiss()
            activity?.finish()
        })
        fragment?.show()
    }

    override fun getTitle(): String =
        App.context().getString(R.string.side_menu_logout)

    companion object FACTORY {
        // Stores the operator under EXTRA_OPERATOR, the key that createPresenter reads back.
        fun newInstance(operator: Operator): OperatorLogoutFragment {
            val fragment = OperatorLogoutFragment()
            val args = Bundle()
            args.putSerializable("EXTRA_OPERATOR", operator)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): SlipPresenterView {
        val operatorsManager = App.operatorsManager
        val logoutUseCase = LogoutUseCase(operatorsManager)
        // The cast relies on the arguments holding an Operator under this key, as newInstance
        // arranges.
        val operator = arguments?.getSerializable("EXTRA_OPERATOR") as Operator
        return OperatorLogoutPresenter(logoutUseCase, operator)
    }
}
