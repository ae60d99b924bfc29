/*
 * Shows contact details and a minimum-age icon, and opens bet limitations. It creates a
 * PelteTroPresenter with a new PelteTroDataProvider. The ResourceView callbacks showResource and
 * setMinimumAge fill views that are looked up in onViewCreated, so they must come after the view
 * exists. These callbacks only ever make views visible, so a field left empty keeps the layout's
 * own visibility. A tap on the bet limitations container goes to the presenter, and onRefresh adds
 * a BetLimitationsFragment.
 */
package app.peltetro

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.util.LinkifyCompat
import account.edit.BetLimitationsFragment
import com.daldefen.android.R
import com.daldefen.android.ui.peltetro.PelteTroPresenter
import com.squareup.picasso.Picasso
import app.ui.helpers.setVisible
import app.mvp.BaseFragment
import app.mvp.LoadingView
import app.mvp.ResourceView

class PelteTroFragment : BaseFragment<ResourceView, LoadingView>(),
    ResourceView {

    /**
     * This and the fields below are bound in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var responsibleMessage: TextView
    private lateinit var responsibleNumber: TextView
    private lateinit var responsibleWebsite: TextView
    private lateinit var responsibleEmail: TextView
    private lateinit var responsibleLogo: ImageView
    private lateinit var minimumAgeDescription: TextView
    private lateinit var minimumAgeIcon: ImageView
    private lateinit var betLimitationsContainer: View

    override fun getTitle(): String = getString(R.string.side_menu_responsible_gambling)

    /**
     * The presenter is typed as LoadingView, as the BaseFragment type arguments require.
     */
    override fun createPresenter(): LoadingView =
        PelteTroPresenter(PelteTroDataProvider())

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.responsible_gambling_fragment, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        responsibleMessage = view.findViewById(R.id.responsible_message_text)
        responsibleNumber = view.findViewById(R.id.responsible_number_text)
        responsibleWebsite = view.findViewById(R.id.responsible_website_text)
        responsibleEmail = view.findViewById(R.id.responsible_email_text)
        responsibleLogo = view.findViewById(R.id.responsible_image)
        minimumAgeDescription = view.findViewById(R.id.minimum_age_description_text)
        minimumAgeIcon = view.findViewById(R.id.minimum_age_icon)
        betLimitationsContainer = view.findViewById(R.id.bet_limitations_container)

        // The presenter is read at click time and may be null, in which case the tap does nothing.
        betLimitationsContainer.setOnClickListener { presenter?.onBetLimitationsClicked() }
    }

    override fun showResource(
        msg: String?,
        number: String?,
        website: String?,
        email: String?,
        logo: String?
    ) {
        // A null or empty msg gives the basic message; any other msg, even " ", is formatted into
        // R.string.responsible_message.
        responsibleMessage.text = msg?.takeIf { it.isNotEmpty() }
            ?.let { getString(R.string.responsible_message, it) } ?: getString(R.string.responsible_message_basic)
        responsibleMessage.setVisible()

        // A null or blank website leaves the view's text and visibility as they were.
        website?.takeIf { it.isNotBlank() }?.let {
            responsibleWebsite.text = it
            responsibleWebsite.setVisible()
        }

        email?.takeIf { it.isNotBlank() }?.let {
            responsibleEmail.text = it
            responsibleEmail.setVisible()
        }

        number?.takeIf { it.isNotBlank() }?.let {
            responsibleNumber.text = it
            // Phone-pattern matches become tel: links, and the platform filters decide what counts
            // as a match and how its digits are rewritten.
            LinkifyCompat.addLinks(
                responsibleNumber,
                Patterns.PHONE,
                "tel:",
                Linkify.sPhoneNumberMatchFilter,
                Linkify.sPhoneNumberTransformFilter
            )
            // The links only respond to taps once this movement method is set.
            responsibleNumber.movementMethod = LinkMovementMethod.getInstance()
            responsibleNumber.setVisible()
        }

            logo?.let {
                if (it.isNotBlank()) {
                    // Picasso loads the image asynchronously, so the view is shown before the
                    // image arrives.
                    Picasso.get().load(it).into(responsibleLogo)
                    responsibleLogo.setVisible()
                }
            }
    }

    override fun setMinimumAge(minimumAge: Int?) {
        // A null age leaves the description and icon untouched.
        minimumAge?.let {
            minimumAgeDescription.text = getString(R.string.minimum_age_description, minimumAge)
            minimumAgeIcon.setImageResource(
                when (minimumAge) {
                    18 -> R.drawable.ic_18
                    21 -> R.drawable.ic_21
                    else -> R.drawable.ic_18
                }
            )
            minimumAgeIcon.setVisible()
        }
    }

    override fun onRefresh() {
        // Each refresh adds a new BetLimitationsFragment instance.
        addFragment(BetLimitationsFragment.newInstance())
    }
}
