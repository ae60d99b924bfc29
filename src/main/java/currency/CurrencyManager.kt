/*
 * Converts amounts using a rate list that is replaced on the main thread each time the
 * configuration subject emits.
 */
package currency

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.daldefen.android.ConfigurationRepository
import io.reactivex.android.schedulers.AndroidSchedulers

class CurrencyManager {
    private var rates: List<CurrencyRate> = listOf()

    init {
        ConfigurationRepository.sportsSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { sports ->
            rates = sports
        }
    }

    fun convert(from: String, to: String, aValue: Double): Double? {
        if (from == to) {
            return aValue
        }

        // Only a rate stored in this exact direction counts, and a rate stored the other way is
        // not inverted. When no rate is found, the gap is reported to Crashlytics and null is
        // returned.
        val rate = rates.firstOrNull { it.from == from && it.to == to }
        return if (rate != null) {
            rate.rate * aValue
        } else {
            FirebaseCrashlytics.getInstance().recordException(Exception("Missing currency rates - from: $from to: $to"))
            null
        }
    }
}
