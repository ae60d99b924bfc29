/*
 * Maps a sport's display name to an enum constant, falling back to UNKNONW for any name not
 * listed.
 */
package com.daldefen.android.ui.match

enum class Sport {
    AMERICAN_FOOTBALL,
    FOOTBALL,
    BASKETBALL,
    TENNIS,
    ESPORTS,
    BASEBALL,
    COMBAT_SPORTS,
    ICE_HOCKEY,
    UNKNONW;
    companion object {
        /**
         * Matching is exact and case-sensitive, so "football", or "Football" with a trailing
         * space, gives UNKNONW. "Football" and "American Football" are separate entries.
         */
        fun fromName(name: String): com.daldefen.android.ui.match.Sport {
            return when (name) {
                "American Football" -> com.daldefen.android.ui.match.Sport.AMERICAN_FOOTBALL
                "Football" -> com.daldefen.android.ui.match.Sport.FOOTBALL
                "Basketball" -> com.daldefen.android.ui.match.Sport.BASKETBALL
                "Tennis" -> com.daldefen.android.ui.match.Sport.TENNIS
                "E-sports" -> com.daldefen.android.ui.match.Sport.ESPORTS
                "Baseball" -> com.daldefen.android.ui.match.Sport.BASEBALL
                "Combat Sports" -> com.daldefen.android.ui.match.Sport.COMBAT_SPORTS
                "Ice Hockey" -> com.daldefen.android.ui.match.Sport.ICE_HOCKEY
                else -> com.daldefen.android.ui.match.Sport.UNKNONW
            }
        }
    }
}
