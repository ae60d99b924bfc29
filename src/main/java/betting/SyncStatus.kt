package betting

enum class SyncStatus(val id: Int) {
    /**
     * Bet has not been created or sent to a remote server
     */
    NOT_CREATED(0),
    /**
     * Bet has not been updated on remote server
     */
    NOT_UPDATED(1),
    /**
     * Bet is synchronised with remote server
     */
    UP_TO_DATE(2);

    companion object LOOKUP {
        fun fromId(id: Int) = when (id) {
            0 -> SyncStatus.NOT_CREATED
            1 -> SyncStatus.NOT_UPDATED
            2 -> SyncStatus.UP_TO_DATE
            else -> throw IllegalArgumentException("Invalid id")
        }
    }
}
