package navigation

/** Back navigation for activities that host a [FragmentNavigator]. */
object ActivityNavigator {

    /** Goes one screen back in the navigator's current stack; throws when there is none to go back to. */
    fun goBack(fragmentNavigator: FragmentNavigator) {
        check(fragmentNavigator.popFragment()) { "Nothing to go back to" }
    }
}
