/*
 * Turns app-level requests into calls on three remote APIs (userApi, operatorApi, sportApi) and
 * turns their RxJava Single or Observable responses into app models through extractor and mapper
 * objects. Every public method follows the same path: build the request arguments, call one API
 * method, then map the emitted response. Arguments are shaped in a few fixed ways: bodies are
 * wrapped in DataRequest, id lists are comma-joined, dates use "yyyy-MM-dd", the device's default
 * time zone id is attached, and tokens get a "Bearer " prefix. The class keeps no state of its own
 * beyond the three APIs. matches, matchesByDate, continents, countries, tournaments and favourites
 * hand back DTOs rather than domain models.
 */
package app.api.mapper

import app.model2.Bet
import app.model2.Bonus
import app.model2.Configuration
import app.model2.Graphs
import app.model2.Labeled
import app.model2.Match
import app.model2.Odds
import app.model2.OddsUpdate
import app.betting.model.Operator
import app.betting.model.PlayerDetails
import app.model.FavouriteItem
import app.operators.OperatorDetail
import app.account.UserAccountFormData
import app.common.types.AccountRequest
import app.allmatches.TournamentViewData
import sport.model.Sport
import app.mapper.FavouriteMapper
import app.mapper.OddsUpdateDtoMapper
import app.mapper.ConfigurationDtoMapper
import app.mapper.SessionDeviceMapper
import app.device.DeviceManager
import app.device.Device
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.data.api.dto.DataRequest
import com.daldefen.android.data.api.dto.allmatches.ContinentDTO
import com.daldefen.android.data.api.dto.allmatches.CountryDTO
import com.daldefen.android.data.api.dto.allmatches.TournamentDTO
import com.daldefen.android.data.api.dto.bet.BetPostDTO
import com.daldefen.android.data.api.dto.bonus.BonusDTO
import com.daldefen.android.data.api.dto.favourites.FavoritePostDTO
import com.daldefen.android.data.api.dto.favourites.FavouriteDTO
import com.daldefen.android.data.api.dto.invite.Invite
import com.daldefen.android.data.api.dto.logging.LogDTO
import com.daldefen.android.data.api.dto.matches.MatchDTO
import com.daldefen.android.data.api.dto.operator.OperatorDTO
import com.daldefen.android.data.api.dto.operator.OperatorUserDTO
import com.daldefen.android.data.api.dto.operator.OperatorUserEventDTO
import com.daldefen.android.data.api.dto.search.SearchDTO
import io.reactivex.Observable
import io.reactivex.Single
import org.joda.time.LocalDate
import java.util.TimeZone

/**
 * Coordinates HTTP calls and maps DTOs to domain models.
 */
class RemoteDataSource(
    private val userApi: BackendApi,
    private val operatorApi: OperatorApi,
    private val sportApi: OddsApi
) {
    /**
     * The caller's Bet goes out as a DTO, and the Bet emitted is rebuilt by BetMapper from the
     * server response, not the object passed in.
     */
    fun placeBet(bet: Bet): Single<Bet> =
        userApi.placeBet(DataRequest(BetPostDTO(DtoMapper.toBetDTO(bet))))
            .map { BetMapper.map(it) }

    /**
     * These private helpers convert each element once the source emits its list, so an empty list
     * maps to an empty list, and an error passes through untouched.
     */
    private fun mapBonuses(bonuses: Single<List<BonusDTO>>): Single<List<Bonus>> =
        bonuses.map { list -> list.map { DtoMapper.toBonus(it) } }
    private fun mapOperators(operators: Single<List<OperatorDTO>>): Single<List<Operator>> =
        operators.map { list -> list.map { DtoMapper.toOperator(it) } }
    /**
     * Every match in the list receives the same sportId and a null third argument.
     */
    private fun mapMatches(matches: Single<List<MatchDTO>>, sportId: Int?): Single<List<Match>> =
        matches.map { list ->
            list.map {
                // Available sports and favourites are read from ConfigurationRepository when the
                // response is mapped, not when the method is called, so later changes to them do
                // not reach matches that are already mapped.
                DtoMapper.toMatch(
                    it, sportId, null,
                    ConfigurationRepository.availableSports.getValue(),
                    ConfigurationRepository.favouritesSubject.getValue()
                )
            }
        }
    /**
     * This is the only helper working on an Observable, because search is the only call here whose
     * API returns one.
     */
    private fun mapSearchResults(l: Observable<List<SearchDTO>>): Observable<List<Labeled>> =
        l.map { list -> list.map { DtoMapper.toSearchResult(it) } }
    fun search(searchQuery: String): Observable<List<Labeled>> {
        // SearchResultExtractor pulls the result list out of the raw response before each entry is
        // converted to a Labeled.
        return mapSearchResults(sportApi.search(searchQuery).map { SearchResultExtractor.extract(it) })
    }
    /**
     * The response body is discarded and success is reported as true; a failed call surfaces as an
     * error in the Single, never as false.
     */
    fun log(privateKey: String, message: String): Single<Boolean> {
        return userApi.log(DataRequest(LogDTO(privateKey, message))).map { true }
    }
    fun register(token: String, accountCreate: AccountRequest): Single<PlayerDetails> {
        // The caller passes the bare token, and the "Bearer " prefix is added here, as in login
        // and logout.
        return userApi.register("Bearer $token", DataRequest(DtoMapper.toUserAccountPostDTO(accountCreate)))
            .map { UserAccountMapper.map(it) }
    }

    fun sports(): Single<List<Sport>> =
        sportApi.sports().map { SportsMapper.map(it) }

    /**
     * This uses the same account DTO conversion as register but sends no token.
     */
    fun updateAccount(account: AccountRequest): Single<PlayerDetails> {
        return userApi.update(DataRequest(DtoMapper.toUserAccountPostDTO(account)))
            .map { UserAccountMapper.map(it) }
    }

    /**
     * Mirrors placeBet, sending the bet to the update endpoint instead.
     */
    fun updateBet(bet: Bet): Single<Bet> =
        userApi.updateBet(DataRequest(BetPostDTO(DtoMapper.toBetDTO(bet))))
            .map { BetMapper.map(it) }

    /**
     * Unlike the other DataRequest wrappers, this one passes a second argument, "odds".
     */
    fun updateOdds(oddsUpdate: OddsUpdate): Single<List<Odds>> =
        userApi.updateOdds(DataRequest(OddsUpdateDtoMapper.toOddsUpdate(oddsUpdate), "odds"))
            .map { OddsUpdateMapper.map(it) }

    /**
     * Like log, the response content is ignored and success becomes true.
     */
    fun addFavourite(item: FavouriteItem): Single<Boolean> =
        userApi.addFavourite(DataRequest(FavoritePostDTO(FavouriteMapper.toAddDTO(item)))).map { true }

    fun addOperatorUser(username: String, operatorId: Int): Single<Boolean> {
        return userApi.addOperatorUser(DataRequest(OperatorUserDTO(username, operatorId))).map { true }
    }

    /**
     * amount and reference default to null, so callers can omit them.
     */
    fun addOperatorUserEvent(eventId: Int, operatorId: Int, amount: Double? = null, reference: String? = null): Single<Boolean> {
        return userApi.addOperatorUserEvent(
            DataRequest(OperatorUserEventDTO(eventId, operatorId, amount, reference))
        ).map { true }
    }

    /**
     * Only the response's data field reaches ConfigurationDtoMapper.
     */
    fun configuration(): Single<Configuration> =
        userApi.configuration().map { ConfigurationDtoMapper.toConfiguration(it.data) }

    /**
     * The emitted Int is the favorite_id read from the response, not a value taken from the item
     * passed in.
     */
    fun deleteFavourite(item: FavouriteItem): Single<Int> =
        userApi.deleteFavourite(DataRequest(FavoritePostDTO(FavouriteMapper.toDeleteDTO(item))))
            .map { it.data.favorite.favorite_id }

    fun generateOperatorKey(operator: Operator): Single<OperatorDetail> {
        // GeneratedUserMapper is built with the operator, so its result can combine the operator
        // with the response.
        return userApi.generateOperatorUser(operator.id)
            .map(GeneratedUserMapper(operator))
    }

    /**
     * Gets a list of matches for a given date range and sports
     */
    fun matches(startDate: LocalDate, endDate: LocalDate, sportIds: List<Int>): Single<List<MatchDTO>> {
        // Both dates use the same pattern, giving zero-padded year-month-day strings.
        val dtFormat = "yyyy-MM-dd"
        val dateFrom = startDate.toString(dtFormat)
        val dateTo = endDate.toString(dtFormat)
        // For example, sportIds [1, 5, 12] becomes "1,5,12"; an empty list becomes an empty
        // string.
        val sportIdsLiteral = sportIds.joinToString(",")
        // The id comes from the device's current default zone at call time, so the results follow
        // that zone.
        val timezone = TimeZone.getDefault()
        return sportApi.matches(dateFrom, dateTo, sportIdsLiteral, timezone.id)
            .map { MatchesExtractor.extract(it) }
    }

    fun betGraphs(periodDays: Int, timezone: String): Single<Graphs> {
        // Unlike most calls, the time zone here comes from the caller; periodDays goes both to the
        // API and to GraphMapper.
        return userApi.betGraphs(periodDays, timezone).map(GraphMapper(periodDays))
    }

    fun bets(oddsType: Int?): Single<List<Bet>> {
        val timezone = TimeZone.getDefault()
        // A null oddsType is forwarded as is.
        return userApi.bets(oddsType, timezone.id).map { BetsMapper.map(it) }
    }

    fun bonuses(): Single<List<Bonus>> {
        // BonusExtractor takes the list out of the response, and mapBonuses then converts each
        // entry.
        return mapBonuses(userApi.getBonus().map { BonusExtractor.extract(it) })
    }

    fun continents(sportIds: List<Int>): Single<List<ContinentDTO>> {
        val sportIdsLiteral = sportIds.joinToString(",")
        val timezone = TimeZone.getDefault()
        // The extracted continents are reordered by ContinentSortIndexer before they are emitted.
        return sportApi.continentsDTO(sportIdsLiteral, timezone.id)
            .map { ContinentsExtractor.extract(it) }
            .map { ContinentSortIndexer.sort(it) }
    }

    fun countries(continentId: Int, sportIds: List<Int>): Single<List<CountryDTO>> {
        val sportIdsLiteral = sportIds.joinToString(",")
        val timezone = TimeZone.getDefault()
        return sportApi.countries(continentId, sportIdsLiteral, timezone.id)
            .map { CountriesExtractor.extract(it) }
            .map(CountrySortIndexer(continentId))
    }

    fun favourites(): Single<List<FavouriteDTO>> {
        // Favourites are emitted as extracted DTOs, with no domain mapping.
        return userApi.favourites().map { FavouritesExtractor.extract(it) }
    }

    fun match(matchId: Int, sportId: Int, oddsFormat: Int?): Single<Match> {
        val timezone = TimeZone.getDefault()
        return sportApi.match(matchId, sportId, timezone.id, oddsFormat)
            .map { MatchMapper.map(it) }
    }

    /**
     * This differs from match only in the API endpoint it calls; its arguments and mapping are the
     * same.
     */
    fun matchForParentSport(matchId: Int, sportId: Int, oddsFormat: Int?): Single<Match> {
        val timezone = TimeZone.getDefault()
        return sportApi.matchForParentSport(matchId, sportId, timezone.id, oddsFormat)
            .map { MatchMapper.map(it) }
    }

    fun matchesByDate(date: LocalDate, sportIds: List<Int>): Single<List<MatchDTO>> {
        val dtFormat = "yyyy-MM-dd"
        val dateFrom = date.toString(dtFormat)
        val sportIdsLiteral = sportIds.joinToString(",")
        val timezone = TimeZone.getDefault()
        // This calls the three-argument matches overload with a single date, not a from/to range.
        return sportApi.matches(dateFrom, sportIdsLiteral, timezone.id)
            .map { MatchesExtractor.extract(it) }
    }

    fun matchesForTournament(tournamentId: Int): Single<TournamentViewData> {
        val timezone = TimeZone.getDefault()
        return sportApi.matchesForTournament(tournamentId, timezone.id)
            .map(MatchPageMapper(tournamentId))
    }

    fun matchesWithIds(ids: List<Int>, sportId: Int): Single<List<Match>> {
        // The ids are comma-joined like the sport id lists, e.g. [7, 9] gives "7,9".
        val literal = ids.joinToString(",")
        val timezone = TimeZone.getDefault()
        return mapMatches(
            sportApi.matchesWithIds(literal, sportId, timezone.id)
                .map { MatchesExtractor.extract(it) },
            sportId
        )
    }

    fun operatorScript(operator: Operator): Single<String> {
        // The script is fetched from the operator's scriptUrl, and BodyStringMapper turns the raw
        // body into a String.
        return operatorApi.operatorScript(operator.scriptUrl)
            .map { BodyStringMapper.map(it) }
    }

    fun operators(countryId: Int): Single<List<Operator>> =
        mapOperators(operatorApi.operators(countryId).map { OperatorsExtractor.extract(it) })

    fun tournaments(countryId: Int, sportIds: List<Int>): Single<List<TournamentDTO>> {
        val sportIdsLiteral = sportIds.joinToString(",")
        val timezone = TimeZone.getDefault()
        return sportApi.tournaments(countryId, sportIdsLiteral, timezone.id)
            .map { TournamentsExtractor.extract(it) }
            .map(TournamentSortIndexer(countryId))
    }

    fun registrationData(): Single<UserAccountFormData> =
        userApi.registrationData().map { UserAccountFormMapper.map(it) }

    fun login(token: String): Single<PlayerDetails> {
        // Login sends the current DeviceManager.deviceInfo as a device DTO along with the token.
        return userApi.login("Bearer $token", SessionDeviceMapper.toDeviceDTO(DeviceManager.deviceInfo))
            .map { UserAccountMapper.map(it) }
    }

    fun insertUserInvite(item: Invite): Single<Boolean> =
        userApi.insertUserInvite(DataRequest(item)).map { true }

    fun logout(token: String): Single<Device> =
        userApi.logout("Bearer $token", SessionDeviceMapper.toDeviceDTO(DeviceManager.deviceInfo))
            .map { SessionDeviceMapper.toSession(it) }
}
