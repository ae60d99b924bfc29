package listeners

/**
 * Declares resume and pause hooks for a view to implement.
 */
interface ViewLifecycle {
    fun onResume()
    fun onPause()
}
