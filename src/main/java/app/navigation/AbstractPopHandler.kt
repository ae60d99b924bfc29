/*
 * Base for pop handlers, giving subclasses the navigator to pop fragments with.
 */
package app.navigation

abstract class AbstractPopHandler(
        val fragNavPopController: navigation.FragmentNavigator
) : NavStateListener
