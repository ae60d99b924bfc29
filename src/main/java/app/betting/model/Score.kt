/*
 * Parcelable match score that keeps both scores as strings beside free-form text.
 */
package app.betting.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Score(
    val homeScore: String, val awayScore: String, val text: String
) : Parcelable
