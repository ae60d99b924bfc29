package account

import app.betting.model.PlayerDetails
import app.common.types.Country
import app.common.types.DateOfBirth
import app.model2.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserStorageTest {

    @Test
    fun signedInAccountWithoutBetLimitsIsReadBackAsSaved() {
        val storage = UserStorage(RuntimeEnvironment.getApplication())
        val settings = Settings("SEK", "sv", "Decimal", 10, false, true, true, true, false, true, true, false, "", "", "", null, null, null)
        storage.saveAccount(PlayerDetails("Ms", "Ann", "Lee", "", "ann@example.com", DateOfBirth(1990, 5, 4), "Main St 1", "11122",
            "Stockholm", Country(11, "Sweden"), "", 42, "701234567", "F", "SE", true, settings, false))

        val loaded = storage.loadAccount()!!
        assertEquals(42, loaded.userId)
        assertEquals(DateOfBirth(1990, 5, 4), loaded.birthDate)
        assertEquals(Country(11, "Sweden"), loaded.addressCountry)
        assertEquals(settings, loaded.settings)
        assertTrue(loaded.termsAccepted)
    }
}
