package app.api.mapper

import app.account.MobileCountry
import app.account.UserAccountFormData
import app.betting.model.Operator
import app.betting.model.PlayerDetails
import app.betting.model.Score
import app.common.enums.BetStatus
import app.common.types.AccountRequest
import app.common.types.AvailableCountry
import app.common.types.Country
import app.common.types.DateOfBirth
import app.common.types.SsnInputData
import app.model2.BarChart
import app.model2.BarChartEntry
import app.model2.Bet
import app.model2.BetStatsEntry
import app.model2.Bonus
import app.model2.Continent
import app.model2.Form
import app.model2.Graphs
import app.model2.Highlight
import app.model2.Labeled
import app.model2.LineChart2
import app.model2.LineChartEntry
import app.model2.Match
import app.model2.MatchEvent
import app.model2.MatchOdds
import app.model2.MatchStatistics
import app.model2.Odds
import app.model2.OperatorOdds
import app.model2.OpsPieChart
import app.model2.OpsPieChartEntry
import app.model2.PieChartEntry
import app.model2.Row
import app.model2.Settings
import app.model2.Statistic
import app.model2.StatusPieChart
import app.model2.SubMarket
import app.model2.SubTournament
import app.model2.Team
import app.model2.TeamPositionChange
import app.model2.TeamTableRow
import app.model2.TeamsForm
import app.model2.TotalFields
import app.model2.Tournament
import app.model2.TournamentDetails
import app.util2.DateFormatter
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.data.api.dto.allmatches.ContinentDTO
import com.daldefen.android.data.api.dto.allmatches.CountryDTO
import com.daldefen.android.data.api.dto.allmatches.TournamentDTO
import com.daldefen.android.data.api.dto.bet.BetDTO
import com.daldefen.android.data.api.dto.bonus.BonusDTO
import com.daldefen.android.data.api.dto.configuration.ConfigurationSubMarketDTO
import com.daldefen.android.data.api.dto.graphs.GraphsResponseDTO
import com.daldefen.android.data.api.dto.matches.FormDTO
import com.daldefen.android.data.api.dto.matches.MatchDTO
import com.daldefen.android.data.api.dto.matches.MatchesResponse
import com.daldefen.android.data.api.dto.matches.OddsDTO
import com.daldefen.android.data.api.dto.matches.SubTournamentDTO
import com.daldefen.android.data.api.dto.odds.OperatorOddsDTO
import com.daldefen.android.data.api.dto.operator.OperatorDTO
import com.daldefen.android.data.api.dto.search.SearchDTO
import com.daldefen.android.data.api.dto.sport.SportDTO
import com.daldefen.android.data.api.dto.user.UserAccountDTO
import com.daldefen.android.data.api.dto.user.UserAccountFormDataDTO
import com.daldefen.android.data.api.dto.user.UserAccountPostDTO
import com.daldefen.android.data.api.dto.user.UserAccountSettingsDTO
import org.joda.time.LocalDate
import sport.model.Sport

/**
 * Maps the backend's DTOs to the app's models and back.
 */
object DtoMapper {

    /** How many cached matches a favourite has from today on, and whether one of them is live. */
    class LiveState(val count: Int, val live: Boolean)

    private const val LIVE = "Live"

    fun toContinent(dto: ContinentDTO): Continent = Continent(dto.id, dto.name, dto.flag_url, dto.count)

    fun toCountry(dto: CountryDTO): app.model2.Country = app.model2.Country(dto.id, dto.name, dto.flag_url, dto.count)

    fun toTournament(dto: TournamentDTO, sportId: Int): Tournament =
        Tournament(dto.id, sportId, dto.name, dto.flag_url, dto.count, dto.live)

    fun toLiveState(matches: List<app.matches.Match>): LiveState =
        LiveState(matches.size, matches.any { it.status == LIVE })

    fun toSport(dto: SportDTO): Sport = Sport(
        dto.id, dto.name, dto.flag_url, dto.flag_url_x2, dto.enabled, dto.default_submarket,
        com.daldefen.android.ui.match.Sport.fromName(dto.name), dto.table_labels ?: ""
    )

    fun toSearchResult(dto: SearchDTO): Labeled = when (dto.identifier) {
        "tournament" -> Tournament(dto.id, dto.sport_id, dto.name, dto.flag_url, 0, false)
        else -> Team(dto.id, dto.sport_id, dto.name, dto.flag_url, 0, false)
    }

    fun toBonus(dto: BonusDTO): Bonus =
        Bonus(dto.bonus_id, dto.operator_id, dto.bonus_type_id, dto.percentage, dto.amount, dto.currency, dto.text)

    fun toOperator(dto: OperatorDTO): Operator = Operator(
        dto.id, dto.name, dto.flag_url, dto.profile_url, dto.autologin, dto.login_enabled,
        dto.registration_enabled, dto.deposit_enabled, dto.withdrawal_enabled, dto.responsible_link,
        dto.responsible_text, dto.responsible_logo_url, dto.terms_url, dto.email, dto.phone_number,
        dto.colour, null, dto.username_login, dto.email_login, dto.bank_id_login
    )

    fun toBet(dto: BetDTO): Bet = Bet(
        dto.operator_id, dto.sport_id, dto.tournament_id, dto.match_id, dto.submarket_id, dto.selection,
        dto.odds, dto.stake, dto.potential_outcome, dto.currency, DateFormatter.parseBackendMillis(dto.create_date),
        dto.bet_placed, dto.reference, BetStatus.fromId(dto.bet_status), dto.ht_score, dto.at_score, dto.time_score
    )

    fun toBetDTO(bet: Bet): BetDTO = BetDTO(
        bet.operatorId, bet.matchId, bet.sportId, bet.selection, bet.subMarketId, bet.odds, bet.stake,
        bet.currency, DateFormatter.formatBackendTimestamp(bet.createdDate), bet.potentialOutcome, bet.betPlaced,
        bet.reference, bet.tournamentId, bet.betStatus.id, bet.homeTeamScore, bet.awayTeamScore, bet.timeScore
    )

    fun toGraphs(dto: GraphsResponseDTO, operatorId: Int): Graphs {
        val graphs = dto.graphs
        val statusPie = graphs.pie_chart?.let { list ->
            StatusPieChart(list.map { PieChartEntry(BetStatus.fromId(it.status), it.number, it.percentage) })
        }
        val opsPie = graphs.pie_chart_ops?.let { list ->
            OpsPieChart(list.map { OpsPieChartEntry(it.operator_id, "", it.number, it.total_amount, it.average_amount, "") })
        }
        val bar = graphs.bar_chart?.let { list ->
            BarChart(list.map { entry ->
                BarChartEntry(entry.operator_id, "", entry.total_amount,
                    entry.bets_stats?.map { BetStatsEntry(BetStatus.fromId(it.status), it.amount, it.percentage) } ?: emptyList())
            })
        }
        val points = graphs.line_chart?.map { LineChartEntry(LocalDate.parse(it.date.take(10)), it.outcome) } ?: emptyList()
        val average = if (points.isEmpty()) 0.0 else points.sumOf { it.outcome } / points.size
        val line = LineChart2(points.map { it.copy(outcome = maxOf(it.outcome, 0.0)) }, points.map { it.copy(outcome = minOf(it.outcome, 0.0)) }, average)
        return Graphs(statusPie, opsPie, bar, line)
    }

    fun toUserAccount(dto: UserAccountDTO): PlayerDetails = PlayerDetails(
        dto.title, dto.first_name, dto.last_name, dto.ssn, dto.email, DateFormatter.parseBirthDate(dto.birth_date),
        dto.street, dto.zip_code, dto.city, Country(dto.country_id, dto.country), dto.state ?: "", dto.telephone_code,
        dto.mobile_number, dto.gender, dto.nationality, dto.settings.tac_accepted, toSettings(dto.settings), false
    )

    private fun toSettings(dto: UserAccountSettingsDTO): Settings = Settings(
        dto.currency, dto.language, dto.odds_format, dto.default_bet_amount ?: 0, dto.log_enabled, dto.tac_accepted,
        dto.notify_global, dto.notify_favorites, dto.notify_favorite_match, dto.notify_bet_match,
        dto.notify_bet_outcome, dto.notify_bonus, dto.limit_amount, dto.limit_period, dto.limit_date,
        dto.daily_limit, dto.weekly_limit, dto.monthly_limit
    )

    fun toUserAccountPostDTO(request: AccountRequest): UserAccountPostDTO {
        val settings = request.settings
        return UserAccountPostDTO(
            request.title, request.firstName, request.lastName, request.ssn, request.addressStreet,
            DateFormatter.formatBirthDate(request.birthDate), request.addressZipCode, request.addressCity,
            request.addressLine2 ?: "", request.addressCountry, request.accountId, request.mobileNumber, request.gender,
            request.nationality,
            UserAccountSettingsDTO(
                settings.currency, settings.language, settings.oddsFormat, settings.defaultBetAmount,
                settings.logEnabled, settings.tacAccepted, settings.notifyGlobal, settings.notifyFavorites,
                settings.notifyFavoriteMatch, settings.notifyBetMatch, settings.notifyBetOutcome, settings.notifyBonus,
                settings.limitAmount, settings.limitPeriod, settings.limitDate, settings.dailyLimit,
                settings.weeklyLimit, settings.monthlyLimit
            ),
            request.referralCode ?: ""
        )
    }

    fun toUserAccountForm(dto: UserAccountFormDataDTO): UserAccountFormData {
        val available = dto.countries_availability.map {
            AvailableCountry(
                it.id, it.name, it.iso,
                SsnInputData.KeyboardType.fromCode(it.ssn_input_type)?.let { type -> SsnInputData(it.ssn_hint, it.ssn_regex, type) },
                it.currency_code, it.telephone_hint, it.telephone_regex, it.minimum_age, it.resp_name ?: "",
                it.resp_telephone ?: "", it.resp_info_url ?: "", it.resp_email ?: "", it.resp_logo_url ?: ""
            )
        }
        val countries = dto.countries.map { it.name }
        return UserAccountFormData(
            dto.titles.map { it.name }, 0,
            dto.genders.map { it.name }, 0,
            countries, 0,
            available,
            dto.countries_availability.map { MobileCountry(it.name, it.telephone_code) }, 0,
            countries, 0,
            dto.currencies.map { it.code }, 0,
            dto.languages.map { it.name }
        )
    }

    /** The matches of a tournament page and its table. */
    fun toTournamentMatches(dto: MatchesResponse, tournamentId: Int): TournamentDetails {
        val first = dto.matches?.firstOrNull()
        return TournamentDetails(
            tournamentId,
            dto.tournament_name ?: first?.tournament_name,
            dto.tournament_table?.map { toSubTournament(it) }?.toMutableList(),
            dto.tournament_start_date?.let { parseDate(it) } ?: 0L,
            dto.Tournament_end_date?.let { parseDate(it) } ?: 0L,
            dto.tournament_flag_url,
            first?.sport_id ?: 0,
            first?.ht_name ?: "",
            first?.at_name ?: "",
            dto.table_labels ?: ""
        )
    }

    fun toMatch(
        dto: MatchDTO,
        sportId: Int?,
        subMarkets: List<ConfigurationSubMarketDTO>?,
        availableSports: List<Sport>?,
        statistics: List<Statistic>?
    ): Match {
        val sport = availableSports?.firstOrNull { it.id == (sportId ?: dto.sport_id) }
        // The answer for a slider's group (`parent`) names its lines in `submarkets`, each operator's odds of a line
        // carrying the line's `order`; any other answer holds the odds of its one submarket
        val lines = dto.submarkets?.takeIf { group -> group.isNotEmpty() && group.none { it.submarketId == dto.submarket_id } }
        val matchOdds = dto.submarket_id?.let { subMarketId ->
            lines?.associateTo(hashMapOf()) { line ->
                line.submarketId to toMatchOdds(dto, line.submarketId, line.submarketName, dto.operator_odds?.filter { it.order == line.order })
            } ?: hashMapOf(subMarketId to toMatchOdds(dto, subMarketId, dto.submarket_name ?: "", dto.operator_odds))
        }
        val available = dto.available_submarkets ?: emptyList()
        return Match(
            matchId = dto.id,
            sportId = dto.sport_id,
            name = dto.name,
            homeTeamId = dto.ht_id,
            homeTeam = dto.ht_name,
            homeTeamFlagUrl = dto.ht_flag_url,
            awayTeamId = dto.at_id,
            awayTeam = dto.at_name,
            awayTeamFlagUrl = dto.at_flag_url,
            status = toStatus(dto.status),
            liveStatus = dto.live_status,
            progressPercentage = dto.progress_bar?.toDoubleOrNull() ?: 0.0,
            score = Score(dto.score.ht_score ?: "", dto.score.at_score ?: "", dto.score.score_details ?: ""),
            flagUrl = dto.tournament_flag_url,
            matchTime = parseDate(dto.date),
            tournamentId = dto.tournament_id,
            tournamentName = dto.tournament_name,
            matchOdds = matchOdds,
            matchEvents = dto.match_events?.map {
                MatchEvent(it.event_team == "home", it.event_time, it.event_player, it.event_flag_url)
            } ?: emptyList(),
            subMarkets = subMarkets?.mapNotNull { config ->
                available.firstOrNull { it.submarket_id.toIntOrNull() == config.id }?.let { offered ->
                    SubMarket(
                        config.id, config.name, config.parent, config.reversible, config.slider ?: false,
                        offered.operator_count.toIntOrNull() ?: 0, true
                    )
                }
            } ?: emptyList(),
            tournamentTable = dto.tournament_table?.map { toSubTournament(it) } ?: emptyList(),
            teamsForm = dto.teams_form?.let { TeamsForm(toForm(it.home_team), toForm(it.away_team)) },
            homePosition = dto.h2h_home_position?.toIntOrNull() ?: 0,
            homePositionChange = toPositionChange(dto.h2h_home_position_change),
            awayPosition = dto.h2h_away_position?.toIntOrNull() ?: 0,
            awayPositionChange = toPositionChange(dto.h2h_away_position_change),
            tournamentStartDate = dto.tournament_start_date?.let { parseDate(it) } ?: 0L,
            tournamentEndDate = dto.Tournament_end_date?.let { parseDate(it) } ?: 0L,
            homeWins = dto.h2h_home_wins?.toIntOrNull() ?: 0,
            awayWins = dto.h2h_away_wins?.toIntOrNull() ?: 0,
            draws = dto.h2h_draws?.toIntOrNull() ?: 0,
            homeWinsRate = dto.h2h_home_wins_rate?.toFloatOrNull() ?: 0f,
            awayWinsRate = dto.h2h_away_wins_rate?.toFloatOrNull() ?: 0f,
            drawsRate = dto.h2h_draws_rate?.toFloatOrNull() ?: 0f,
            highlights = dto.match_highlights?.map {
                Highlight(
                    it.highlight_url,
                    Highlight.HighlightType.values().getOrElse(it.highlight_type - 1) { Highlight.HighlightType.HIGHLIGHT },
                    it.operator_id ?: 0, 0
                )
            },
            hasHighlights = dto.has_highlights ?: false,
            hasStream = dto.has_stream ?: false,
            statistics = dto.match_statistics?.map { stat ->
                val name = statistics?.firstOrNull { it.id.toString() == stat.statistic_id }?.name ?: stat.statistic_id
                MatchStatistics(stat.ht_statistic, stat.at_statistic, name, stat.reversible)
            } ?: emptyList(),
            reversed = dto.reversible == true && ConfigurationRepository.hasFavouriteEvents(),
            tableLabels = dto.table_labels ?: sport?.tableLabels ?: "",
            submarketsGroup = dto.submarkets ?: emptyList()
        )
    }

    private fun toMatchOdds(dto: MatchDTO, subMarketId: Int, name: String, operators: List<OperatorOddsDTO>?): MatchOdds =
        MatchOdds(dto.odds_format_id ?: 0, dto.odds_format_name ?: "", subMarketId, name, toOperatorOdds(operators), dto.odds_name ?: emptyList())

    private fun toOperatorOdds(operators: List<OperatorOddsDTO>?): List<OperatorOdds> {
        operators ?: return emptyList()
        // The best (highest) value each outcome gets over all operators
        val best = HashMap<String, Double>()
        operators.flatMap { it.odds }.forEach { odds ->
            val value = odds.odds_value.toDoubleOrNull() ?: return@forEach
            if (value > (best[odds.odds_id] ?: Double.MIN_VALUE)) best[odds.odds_id] = value
        }
        return operators.sortedBy { it.order ?: Int.MAX_VALUE }.map { op ->
            OperatorOdds(
                op.operator_id, op.operator_name, op.operator_flag_url, false, op.operator_match_id,
                op.operator_tournament_id, op.odds.map { toOdds(it, best[it.odds_id]) }
            )
        }
    }

    private fun toOdds(dto: OddsDTO, best: Double?): Odds =
        Odds(dto.odds_id, dto.odds_value, dto.odds_value_req ?: "", best != null && dto.odds_value.toDoubleOrNull() == best)

    private fun toSubTournament(dto: SubTournamentDTO): SubTournament = SubTournament(
        dto.subtournament_table.map {
            val total = it.total_fields
            TeamTableRow(
                it.team_id, it.team_name, it.team_flag_url, it.team_position, it.team_points,
                toPositionChange(it.team_position_change), it.subtournament_id, it.subtournament_name,
                TotalFields(
                    total.team_matches_total, total.team_win_total, total.team_draw_total, total.team_loss_total,
                    total.team_goals_total, total.team_goal_diff_total, total.team_points_total
                )
            )
        }
    )

    private fun toForm(dto: FormDTO?): Form? = dto?.let { Form(it.form?.map { row -> Row(row.row) }) }

    private fun toPositionChange(value: String?): TeamPositionChange =
        TeamPositionChange.values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: TeamPositionChange.UNKNOWN

    private fun toStatus(status: String): Match.MatchStatus = when (status) {
        "Not started" -> Match.MatchStatus.UPCOMING
        LIVE -> Match.MatchStatus.LIVE
        "Finished" -> Match.MatchStatus.COMPLETED
        "Cancelled" -> Match.MatchStatus.CANCELLED
        "Postponed" -> Match.MatchStatus.POSTPONED
        "Interrupted" -> Match.MatchStatus.INTERRUPTED
        else -> Match.MatchStatus.UNKNOWN
    }

    private fun parseDate(date: String): Long =
        if (date.isEmpty()) 0L else if (date.length == 10) LocalDate.parse(date).toDate().time else DateFormatter.parseBackendMillis(date)
}
