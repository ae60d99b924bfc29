/*
 * Builds the rows of a mixed list of matches, continents, countries and tournaments, and reports
 * taps on those rows to a Listener that the owner supplies. onCreateViewHolder chooses a layout
 * and a holder class from the view type. onBindViewHolder then casts the item at that position to
 * the data class that goes with the holder, and attaches a new click listener that forwards to the
 * Listener. Match rows receive the owner's CompositeDisposable, so they share it with the owner.
 */
package app.listing

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import app.allmatches.ContinentViewHolder
import app.allmatches.CountryViewHolder
import app.allmatches.SportViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.disposables.CompositeDisposable

class GroupAdapter(context: Context, private val compositeDisposable: CompositeDisposable, val callback : Listener)
    : BaseAdapter(context) {

    /**
     * Continent, country and tournament rows all inflate the same group layout and differ only in
     * their holder class; any other view type falls back to BaseAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            ItemViewData.VIEW_TYPE_SPORT_MATCH -> {
                val view = layoutInflater.inflate(R.layout.match_item, parent, false)
                MatchViewHolder(view, compositeDisposable)
            }
            ItemViewData.VIEW_TYPE_CONTINENT -> {
                val view = layoutInflater.inflate(R.layout.general_group_layout, parent, false)
                ContinentViewHolder(view)
            }
            ItemViewData.VIEW_TYPE_COUNTRY -> {
                val view = layoutInflater.inflate(R.layout.general_group_layout, parent, false)
                CountryViewHolder(view)
            }
            ItemViewData.VIEW_TYPE_TOURNAMENT -> {
                val view = layoutInflater.inflate(R.layout.general_group_layout, parent, false)
                SportViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Which cast runs depends on the holder that onCreateViewHolder built, so data[position] must
     * hold the matching ItemViewData subtype or the cast throws ClassCastException; holders of any
     * other kind are left unbound here.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, @SuppressLint("RecyclerView") position: Int) {

        if (holder is MatchViewHolder) {
            holder.bind(data[position] as ItemViewData.MatchViewData)
            // A new listener object is set on every bind, replacing whichever listener a recycled
            // holder carried from an earlier position.
            holder.setClickListener(object : MatchViewHolder.MatchClickListener {
                override fun onItemClick(item: ItemViewData) {
                    callback.onItemClicked(item)

                }

                // A tap on a match's details area is reported as a toggle, not a click, so the
                // owner can treat it differently.
                override fun onDetailsClick(item: ItemViewData) {
                    callback.onItemToggled(item)
                }
            })
        } else  if (holder is ContinentViewHolder) {
            holder.bind(data[position] as ItemViewData.ContinentViewData)
            holder.setClickListener(object : ContinentViewHolder.GroupClickListener {
                override fun onGroupClick(item: ItemViewData.ContinentViewData) {
                    callback.onItemClicked(item)
                }
            })
        } else  if (holder is CountryViewHolder) {
            holder.bind(data[position] as ItemViewData.CountryViewData)
            holder.setClickListener(object : CountryViewHolder.OnItemClickListener {
                override fun onItemClick(item: ItemViewData.CountryViewData) {
                    callback.onItemClicked(item)
                }
            })
        } else  if (holder is SportViewHolder) {
            holder.bind(data[position] as ItemViewData.TournamentViewData)
            holder.setClickListener(object : SportViewHolder.OnItemClickListener {
                override fun onItemClick(item: ItemViewData.TournamentViewData) {
                    callback.onItemClicked(item)
                }
            })
        }
    }

    /**
     * onItemToggled is only raised by a match row's details tap, while onItemClicked is raised by
     * the main tap on every row kind.
     */
    public interface Listener{
        public fun onItemToggled(item: ItemViewData)
        public fun onItemClicked(item: ItemViewData)
    }
}
