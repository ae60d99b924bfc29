package navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * The app's tabbed fragment navigation: one stack of fragments per tab in one container. Each
 * tab starts with the root fragment its [RootFragmentListener] gives; pushing hides the top
 * fragment under a new one, popping brings the one beneath back, and switching tabs shows the
 * other tab's stack where it was left. The stacks survive a recreation through
 * [onSaveInstanceState] and [initialize].
 */
class FragmentNavigator(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int
) {

    interface RootFragmentListener {
        fun getNumberOfRootFragments(): Int

        fun getRootFragment(index: Int): Fragment
    }

    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment?, index: Int)

        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
    }

    enum class TransactionType {
        PUSH, POP, REPLACE
    }

    var rootFragmentListener: RootFragmentListener? = null
    var transactionListener: TransactionListener? = null
    var defaultTransactionOptions: TransactionOptions? = null

    /** Fragment tags per tab, root first. */
    private val stacks = mutableListOf<MutableList<String>>()
    private var tagCount = 0

    var currentStackIndex: Int = 0
        private set

    val currentFragment: Fragment?
        get() = stacks.getOrNull(currentStackIndex)?.lastOrNull()?.let { fragmentManager.findFragmentByTag(it) }

    val isRootFragment: Boolean
        get() = (stacks.getOrNull(currentStackIndex)?.size ?: 0) <= 1

    fun hasBackStack(): Boolean = !isRootFragment

    fun initialize(index: Int, savedInstanceState: Bundle?) {
        val count = rootFragmentListener?.getNumberOfRootFragments() ?: 1
        val saved = savedInstanceState?.getBundle(STATE_KEY)
        stacks.clear()
        for (i in 0 until count) {
            stacks.add(saved?.getStringArrayList(STACK_KEY + i)?.toMutableList() ?: mutableListOf())
        }
        if (saved != null) {
            currentStackIndex = saved.getInt(INDEX_KEY)
            tagCount = saved.getInt(TAG_COUNT_KEY)
            return
        }
        currentStackIndex = index
        val transaction = beginTransaction(defaultTransactionOptions, false)
        val fragment = showTop(transaction)
        transaction.commitNow()
        transactionListener?.onTabTransaction(fragment, index)
    }

    fun switchTab(index: Int) {
        if (index == currentStackIndex && stacks[index].isNotEmpty()) return
        val transaction = beginTransaction(null, false)
        currentFragment?.let { transaction.detach(it) }
        currentStackIndex = index
        val fragment = showTop(transaction)
        transaction.commitNow()
        transactionListener?.onTabTransaction(fragment, index)
    }

    fun pushFragment(fragment: Fragment) {
        val transaction = beginTransaction(defaultTransactionOptions, false)
        currentFragment?.let { transaction.detach(it) }
        transaction.add(containerId, fragment, addTag())
        transaction.commitNow()
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    fun replaceFragment(fragment: Fragment) {
        val transaction = beginTransaction(defaultTransactionOptions, false)
        val stack = stacks[currentStackIndex]
        currentFragment?.let { transaction.remove(it) }
        if (stack.isNotEmpty()) stack.removeAt(stack.size - 1)
        transaction.add(containerId, fragment, addTag())
        transaction.commitNow()
        transactionListener?.onFragmentTransaction(fragment, TransactionType.REPLACE)
    }

    fun popFragment(): Boolean = popFragments(1, defaultTransactionOptions) > 0

    /** Pops the current tab back to its root fragment. */
    fun clearStack() {
        popFragments(stacks[currentStackIndex].size - 1, defaultTransactionOptions)
    }

    /** Drops the whole stack of a tab, root included, so that its root is created anew. */
    fun resetStack(index: Int) {
        val transaction = beginTransaction(null, false)
        for (tag in stacks[index]) {
            fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
        }
        stacks[index].clear()
        val fragment = if (index == currentStackIndex) showTop(transaction) else null
        transaction.commitNow()
        if (fragment != null) transactionListener?.onTabTransaction(fragment, index)
    }

    /** Pops up to [popDepth] fragments of the current tab, never its root; returns how many. */
    fun tryPopFragments(popDepth: Int, transactionOptions: TransactionOptions?): Int {
        val stack = stacks.getOrNull(currentStackIndex) ?: return 0
        val count = minOf(popDepth, stack.size - 1)
        if (count <= 0) return 0
        val transaction = beginTransaction(transactionOptions, true)
        repeat(count) {
            fragmentManager.findFragmentByTag(stack.removeAt(stack.size - 1))?.let { transaction.remove(it) }
        }
        showTop(transaction)
        transaction.commitNow()
        return count
    }

    fun onSaveInstanceState(outState: Bundle) {
        val state = Bundle()
        stacks.forEachIndexed { i, stack -> state.putStringArrayList(STACK_KEY + i, ArrayList(stack)) }
        state.putInt(INDEX_KEY, currentStackIndex)
        state.putInt(TAG_COUNT_KEY, tagCount)
        outState.putBundle(STATE_KEY, state)
    }

    private fun popFragments(popDepth: Int, transactionOptions: TransactionOptions?): Int {
        val count = tryPopFragments(popDepth, transactionOptions)
        if (count > 0) transactionListener?.onFragmentTransaction(currentFragment, TransactionType.POP)
        return count
    }

    /** Attaches the top of the current tab's stack, adding the tab's root if the stack is empty. */
    private fun showTop(transaction: FragmentTransaction): Fragment? {
        val stack = stacks[currentStackIndex]
        if (stack.isEmpty()) {
            val root = rootFragmentListener?.getRootFragment(currentStackIndex) ?: return null
            transaction.add(containerId, root, addTag())
            return root
        }
        return fragmentManager.findFragmentByTag(stack.last())?.also { transaction.attach(it) }
    }

    private fun addTag(): String {
        val tag = "${currentStackIndex}_${tagCount++}"
        stacks[currentStackIndex].add(tag)
        return tag
    }

    private fun beginTransaction(options: TransactionOptions?, pop: Boolean): FragmentTransaction {
        val transaction = fragmentManager.beginTransaction()
        if (options != null) {
            if (pop) transaction.setCustomAnimations(options.popEnterAnimation, options.popExitAnimation)
            else transaction.setCustomAnimations(options.enterAnimation, options.exitAnimation)
        }
        return transaction
    }

    private companion object {
        const val STATE_KEY = "navigation.FragmentNavigator"
        const val STACK_KEY = "stack_"
        const val INDEX_KEY = "current_index"
        const val TAG_COUNT_KEY = "tag_count"
    }
}
