package app.navigation

abstract class AbstractPopHandler(
        val fragNavPopController: d8.c_2
) : NavStateListener
