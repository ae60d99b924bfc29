package app.common.enums

/**
 * State of a placed bet, with the ids the backend and the bets table use.
 */
enum class BetStatus(val id: Int, val label: String) {
    OPEN(0, "Open"),
    WON(1, "Won"),
    LOST(2, "Lost"),
    CANCELLED(3, "Cancelled"),
    CASHED_OUT(4, "Cashed out");

    companion object {
        @JvmField
        val LOOKUP: Map<Int, BetStatus> = values().associateBy { it.id }

        @JvmStatic
        fun fromId(id: Int): BetStatus = LOOKUP[id] ?: OPEN
    }
}
