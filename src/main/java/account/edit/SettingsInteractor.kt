/*
 * Turns the logged-in user's details into SettingsViewData for display, and turns an edited
 * SettingsViewData back into an account update request. Both methods read the current user from
 * App.userManager and throw IllegalStateException at call time, not through the Single, when
 * nobody is logged in.
 */
package account.edit

import app.App
import app.betting.model.PlayerDetails
import app.common.types.AccountRequest
import com.daldefen.android.ConfigurationRepository
import io.reactivex.Single

class SettingsInteractor {

    fun loadSettings(): Single<SettingsViewData> {

        val playerDetails = App.userManager.currentUser ?:
            throw IllegalStateException("User is not logged in")

        // indexOf gives -1 when the user's odds format is not among the configured names;
        // saveSettings indexes oddsFormatEntries with this value.
        val oddsFormats = ConfigurationRepository.oddsFormatsSubject.value.map { it.name }

        return Single.just(SettingsViewData(playerDetails.newsletter,
            App.appContext.isBrightTheme,
            playerDetails.settings.defaultBetAmount.toString(),
            playerDetails.settings.notifyFavorites,
            playerDetails.settings.notifyBetMatch,
            playerDetails.settings.notifyBonus,
            oddsFormats,
            oddsFormats.indexOf(playerDetails.settings.oddsFormat)
        ))
    }

    fun saveSettings(settingsData: SettingsViewData): Single<PlayerDetails> {

        val playerDetails = App.userManager.currentUser ?:
            throw IllegalStateException("Can't edit when not logged in")

        val accountRequest = AccountRequest.fromAccountWithOdds(playerDetails,
            settingsData.defaultBetAmount.toIntOrNull()
                ?: return Single.error(NumberFormatException("Invalid default bet amount: " + settingsData.defaultBetAmount)),
            settingsData.notificationFavourites,
            settingsData.notificationPlacedBets,
            settingsData.notificationPersonalisedOffers,
            settingsData.oddsFormatEntries[settingsData.oddsFormatSelectedIndex], settingsData.isLanguageDefault)

        return App.userManager.updateAccount(accountRequest)
    }
}
