package app.mapper

import app.api.mapper.DtoMapper
import app.model2.AndroidVersion
import app.model2.Configuration
import app.model2.CountryReverse
import app.model2.Currency
import app.model2.State
import app.model2.Statistic
import com.daldefen.android.data.api.dto.configuration.ConfigurationDTO
import currency.CurrencyRate

/**
 * Maps the backend's `configuration` answer.
 */
object ConfigurationDtoMapper {

    fun toConfiguration(dto: ConfigurationDTO): Configuration {
        val version = dto.android_version.first()
        return Configuration(
            dto.submarkets,
            dto.currency_rates.map { CurrencyRate(it.from, it.to, it.rate) },
            dto.sports.map { DtoMapper.toSport(it) },
            dto.odds_formats,
            dto.default_odds,
            dto.currencies?.map { Currency(it.id, it.name, it.code, it.minimum_bet) } ?: emptyList(),
            dto.match_statistics?.map { Statistic(it.id, it.name) },
            AndroidVersion(
                version.version, version.apk_url, version.minimum_version.toIntOrNull() ?: 0,
                version.under_maintenance, version.maintenance_message
            ),
            dto.countries_reverse?.filter { it.reversible }?.map { CountryReverse(it.country) } ?: emptyList(),
            dto.states?.map { State(it.id, it.name, it.iso ?: "", it.parent) } ?: emptyList(),
            dto.api_version ?: "",
            dto.public_key
        )
    }
}
