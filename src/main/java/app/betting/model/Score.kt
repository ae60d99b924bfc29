package app.betting.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Score(
    val scoreHomeTeam: String, val scoreAwayTeam: String, val scoreDetails: String
) : Parcelable
