/*
 * Declares chainable tab state setters. Each returns a TabItemStyle, so calls such as
 * setSelected(true).setEnabled(false) can be chained.
 */
package tabs

import android.view.View

interface TabItemStyle {
  fun setSelected(selected: Boolean): TabItemStyle
  fun setVisible(visible: Boolean): TabItemStyle
  fun setEnabled(enabled: Boolean): TabItemStyle
  fun setOnClickListener(listener: View.OnClickListener): TabItemStyle
  fun setPressed(pressed: Boolean): TabItemStyle
  fun setChecked(checked: Boolean): TabItemStyle
  fun setFocusable(focusable: Boolean): TabItemStyle
}
