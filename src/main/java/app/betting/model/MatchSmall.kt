/*
 * Parcelable match entry exposed as Labeled: sportId becomes itemId, flagUrl becomes type, and id
 * becomes rank.
 */
package app.betting.model

import android.os.Parcelable
import app.model2.Labeled
import kotlinx.parcelize.Parcelize

@Parcelize
data class MatchSmall(
    private val id: Int,
    private val sportId: Int,
    override val name: String,
    val flagUrl: String?
) : Labeled, Parcelable {
    override val itemId get() = sportId
    override val type get() = flagUrl
    override val rank: Int get() = id
}
