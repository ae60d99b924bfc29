/*
 * Lists the week, month and quarter periods, each with a code, a label string resource and a sort
 * order. parseName upper-cases its input before valueOf, so an unknown name throws
 * IllegalArgumentException.
 */
package app.common.types

import com.daldefen.android.R

enum class SettingsPeriod private constructor(val code: String, val labelResId: Int, val sortOrder: Int) {

    WEEK("week", R.string.settings_period_week, 0), MONTH("month", R.string.settings_period_month, 1), QUARTER("quarter", R.string.settings_period_quarter, 2);

    companion object {

        val all: List<SettingsPeriod>
            get() = listOf(WEEK, MONTH, QUARTER)

        fun parseName(name: String): SettingsPeriod {

            return SettingsPeriod.valueOf(name.toUpperCase())
        }
    }

}
