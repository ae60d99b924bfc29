/*
 * Immutable record of a country's settings: ids, name and ISO code, telephone hint and regex,
 * minimum age, optional SsnInputData rules and the resp contact fields.
 */
package app.common.types

data class AvailableCountry(
        val id: Int,
        val name: String,
        val iso: String,
        val ssnInputData : SsnInputData?,
        val currencyCodeId: Int,
        val telephoneHint: String,
        val telephoneRegex: String,
        val minimumAge: Int,
        val respName: String,
        val respTelephone: String,
        val respUrl: String,
        val respEmail: String,
        val respLogo: String

        )
