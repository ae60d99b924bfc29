package navigation

import androidx.annotation.AnimRes

/**
 * The animations a [FragmentNavigator] transaction plays: entering and leaving on a push,
 * and entering and leaving on a pop.
 */
class TransactionOptions private constructor(
    @AnimRes val enterAnimation: Int,
    @AnimRes val exitAnimation: Int,
    @AnimRes val popEnterAnimation: Int,
    @AnimRes val popExitAnimation: Int
) {

    class Builder {
        private var enter = 0
        private var exit = 0
        private var popEnter = 0
        private var popExit = 0

        fun customAnimations(
            @AnimRes enter: Int,
            @AnimRes exit: Int,
            @AnimRes popEnter: Int,
            @AnimRes popExit: Int
        ): Builder {
            this.enter = enter
            this.exit = exit
            this.popEnter = popEnter
            this.popExit = popExit
            return this
        }

        fun build(): TransactionOptions = TransactionOptions(enter, exit, popEnter, popExit)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
