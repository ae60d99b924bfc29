/*
 * Declares saving tournaments, counting them and loading them by page.
 */
package app.cache

import com.daldefen.android.data.api.dto.allmatches.TournamentDTO

interface TournamentDao {
    fun saveTournaments(tournaments: List<TournamentDTO>)
    fun countTournaments(): Int
    fun loadTournaments(page: Int): List<TournamentDTO>
}
