/*
 * Shared checked-change listener that dismisses the geo guard dialog through DialogPrefs when the
 * button is checked and shows it when unchecked.
 */
package app.match

import android.widget.CompoundButton
import dialog.DialogPrefs

object ToggleListener : CompoundButton.OnCheckedChangeListener {


    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
       if(isChecked) {
           DialogPrefs.dismissGeoGuardDialog()
       } else {
           DialogPrefs.showGeoGuardDialog()
       }
    }
}
