/*
 * Phone country entry whose label combines the name and the code.
 */
package app.account

data class MobileCountry(val name: String, val telephoneCode: Int) {

    val displayName: String

    init {
        // For example, name "Testland" and code 44 give "Testland (+44)".
        displayName = "$name (+$telephoneCode)"
    }

}
