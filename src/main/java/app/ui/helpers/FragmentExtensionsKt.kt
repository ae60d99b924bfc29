/*
 * Checks whether the support fragment manager holds a fragment tagged with the class's name.
 */
package app.ui.helpers

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun <T : Fragment> AppCompatActivity.isCurrentFragment(clazz: Class<T>): Boolean {
    return this.supportFragmentManager.findFragmentByTag(clazz.name) != null
}
