/*
 * Retrofit interface for sport, match and search data. search returns an Observable, and every
 * other method returns a Single wrapped in DataResponse. All calls except sports and search send a
 * timezone. The "match" and "matches" endpoints are each reached by several methods that differ
 * only in which query parameters they send. The two matches overloads are told apart by their
 * parameter lists.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.allmatches.ContinentsResponse
import com.daldefen.android.data.api.dto.allmatches.CountriesResponse
import com.daldefen.android.data.api.dto.allmatches.TournamentsResponse
import com.daldefen.android.data.api.dto.matches.MatchDTO
import com.daldefen.android.data.api.dto.matches.MatchesResponse
import com.daldefen.android.data.api.dto.search.SearchResponse
import com.daldefen.android.data.api.dto.sport.SportsResponse
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface OddsApi {

    //all matches screen
    @GET("continents")
    fun continentsDTO(
        @Query("sport") sport: String,
        @Query("timezone") timezone: String
    ): Single<DataResponse<ContinentsResponse>>

    @GET("countries")
    fun countries(
        @Query("continent") continent: Int,
        @Query("sport") sport: String,
        @Query("timezone") timezone: String
    ): Single<DataResponse<CountriesResponse>>

    @GET("tournaments")
    fun tournaments(
        @Query("country") country: Int,
        @Query("sport") sport: String,
        @Query("timezone") timezone: String
    ): Single<DataResponse<TournamentsResponse>>

    /**
     * Same "match" endpoint as match(), but this one sends parent in place of submarket.
     */
    @GET("match")
    fun matchForParentSport(
        @Query("match") match: Int,
        @Query("parent") parent: Int,
        @Query("timezone") timezone: String,
        @Query("oddstype") oddstype: Int?
    ): Single<DataResponse<MatchDTO>>

    /**
     * Null dates or sport are dropped from the query, so the server sees only the parameters that
     * are given.
     */
    @GET("matches")
    fun matches(
        @Query("startdate") startDate: String?,
        @Query("enddate") endDate: String?,
        @Query("sport") sportId: String?,
        @Query("timezone") timezone: String
    ): Single<DataResponse<MatchesResponse>>

    @GET("match")
    fun match(
        @Query("match") matchId: Int,
        @Query("submarket") submarketId: Int,
        @Query("timezone") timezone: String,
        @Query("oddstype") oddstype: Int?
    ): Single<DataResponse<MatchDTO>>

    @GET("sports")
    fun sports(): Single<DataResponse<SportsResponse>>

    /**
     * An Observable rather than a Single, though a single HTTP call emits at most one response.
     */
    @GET("search")
    fun search(@Query("query") query: String): Observable<DataResponse<SearchResponse>>

    @GET("matches")
    fun matchesForTournament(
        @Query("tournament") tournamentId: Int,
        @Query("timezone") timezone: String
    ): Single<DataResponse<MatchesResponse>>

    /**
     * This overload sends one date instead of a start and end range, and is chosen by its
     * three-parameter signature.
     */
    @GET("matches")
    fun matches(
        @Query("date") date: String,
        @Query("sport") sportId: String?,
        @Query("timezone") timezone: String
    ): Single<DataResponse<MatchesResponse>>

    /**
     * matchIds goes out as one query value, so callers must format the whole list into that single
     * string.
     */
    @GET("matches")
    fun matchesWithIds(
        @Query("matches") matchIds: String,
        @Query("sport") sportId: Int,
        @Query("timezone") timezone: String
    ): Single<DataResponse<MatchesResponse>>
}
