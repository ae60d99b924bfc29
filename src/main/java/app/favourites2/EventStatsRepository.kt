package app.favourites2

import app.api.mapper.RemoteDataSource
import app.model2.Match
import io.reactivex.Single

class EventStatsRepository(private val apiClient: RemoteDataSource) {

    private val cache = LinkedHashMap<Int, Match>()

    /**
     * When we want a single event
     */
    fun fetchPrimaryEvents(sportId: Int, liveOrPreMatch: Int, competitionId: Int?): Single<Match>? {
        //Fetch an event belong to the actual sport here
        return apiClient.match(sportId, liveOrPreMatch, competitionId);
    }

    /**
     * This is the sport that the secondary matches belong to
     */
    fun fetchSecondaryEvents(sportId: Int, liveOrPreMatch: Int, competitionId: Int?): Single<Match> {
        //Fetch the secondary events for the parent sport here
        return apiClient.matchForParentSport(sportId, liveOrPreMatch, competitionId);
    }

    /**
     * When we want a list of events
     */
    fun fetchEventsByIds(ids: List<Int>, sportId: Int): Single<List<Match>> {
        return apiClient.matchesWithIds(ids, sportId);
    }
}
