/*
 * Gathers every option list for the account form, with countries giving names only and
 * countries_availability giving each country's validation rules.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountFormDataDTO(
    val titles: List<UserAccountFormTitleDTO>,
    val countries: List<UserAccountFormCountryDTO>,
    val countries_availability: List<UserAccountFormAvailableCountryDTO>,
    val genders: List<UserAccountFormGenderDTO>,
    val currencies: List<UserAccountFormCurrencyDTO>,
    val languages: List<UserAccountFormLanguageDTO>
)
