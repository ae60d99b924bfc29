/*
 * Holds one country's account rules: id, ISO code, phone and SSN hints with regex patterns,
 * numeric currency code and minimum age, while only the resp_ contact fields may be null.
 */
package com.daldefen.android.data.api.dto.user

data class UserAccountFormAvailableCountryDTO(
    val id: Int,
    val name: String,
    val iso: String,
    val telephone_code: Int,
    val ssn_hint: String,
    val ssn_regex: String,
    val ssn_input_type: Int,
    val currency_code: Int,
    val telephone_hint: String,
    val telephone_regex: String,
    val minimum_age: Int,
    val resp_name: String?,
    val resp_logo_url: String?,
    val resp_telephone: String?,
    val resp_email: String?,
    val resp_info_url: String?,
    val resp_qa_url: String?
)
