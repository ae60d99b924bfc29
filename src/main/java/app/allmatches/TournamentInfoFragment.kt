/*
 * Shows the details of one tournament from a TournamentViewData passed in as a Parcelable
 * argument. onViewCreated unparcels it, binds the tournament and its table labels into a
 * TournamentView, and loads the tournament flag when there is one. getTitle unparcels the same
 * argument to get the tournament name. The two views are lateinit and set only in onViewCreated,
 * so nothing may touch them before that runs.
 */
package app.allmatches

import app.mvp.BaseView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.daldefen.android.R
import com.daldefen.android.ui.common.TournamentView
import com.daldefen.android.ui.favourites.InfoPresenter
import com.squareup.picasso.Picasso
import app.mvp.BaseFragment
import app.mvp.PlainItemView
import app.ui.helpers.setVisible

class TournamentInfoFragment : BaseFragment<BaseView, PlainItemView>() {



    private lateinit var tournamentView: TournamentView
    private lateinit var flagTournament: ImageView

    companion object {

        /**
         * The whole view data, matches included, goes into the arguments. That means everything in
         * it must be parcelable through TournamentViewData.writeToParcel.
         */
        fun newInstance(tournamentDetails: TournamentViewData): TournamentInfoFragment {
            val bundle = Bundle()

            bundle.putParcelable("EXTRA_ITEM", tournamentDetails)

            val fragment = TournamentInfoFragment()
            fragment.arguments = bundle
            return fragment
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tournament_info_fragment, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tournamentView = view.findViewById(R.id.tournament_view)
        flagTournament = view.findViewById(R.id.flag_title)

        // Without this argument the screen has nothing to show, so it throws instead of showing an
        // empty view.
        val tournamentViewData = arguments?.getParcelable<TournamentViewData?>("EXTRA_ITEM")
                ?: throw Exception("Missing  data")

        // The labels were filled in by TournamentViewLoader: the tournament's own labels if it has
        // any, otherwise the labels of its sport.
        tournamentView.bind(tournamentViewData.tournament, tournamentViewData.tablelabels)

        val flagUrl = tournamentViewData.tournament.tournamentFlagUrl
        // Null, empty and whitespace-only URLs are skipped. setVisible is only called in this
        // branch, so without a flag the view keeps its visibility from the layout.
        if (!flagUrl.isNullOrBlank()) {
            Picasso.get()
                    .load(flagUrl)
                    .into(flagTournament)
            flagTournament.setVisible()
        }


    }

    override fun getTitle(): String {
        // This unparcels the argument again on each call. A missing argument or a null name both
        // end in the exception.
        return arguments?.getParcelable<TournamentViewData?>("EXTRA_ITEM")?.tournament?.tournamentName
                ?: throw Exception("Missing  name")
    }

    override fun createPresenter(): PlainItemView {
        return InfoPresenter()
    }
}
