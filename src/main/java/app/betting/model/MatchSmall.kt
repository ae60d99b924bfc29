package app.betting.model

import android.os.Parcelable
import app.model2.Labeled
import kotlinx.parcelize.Parcelize

@Parcelize
data class MatchSmall(
    private val id: Int,
    private val sportId: Int,
    override val name: String,
    private val flagUrl: String?
) : Labeled, Parcelable {
    override fun getItemId() = sportId
    override fun getType() = flagUrl
    override fun getRank(): Int = id
}
