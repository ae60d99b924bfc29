/*
 * Keeps an EditText's text in line with a fixed pattern in which '#' accepts any character and
 * every other character is a literal. The constructor caps length at the pattern length, and on
 * each addition the watcher inserts missing literals and writes the text back.
 */
package account.edit

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

class PatternTextWatcher(private val editText: EditText,
                         private val pattern: String
) : TextWatcher {

    init {
        // Replaces any filters already set; the cap lets the pattern lookups below index by text
        // position.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(pattern.length))
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

        val newText = StringBuilder(charSequence!!)
        // Deletions (count 0) are left alone. With pattern "##-##", typing "123" fails at the '-',
        // so '-' is inserted at 2, giving "12-3"; setText re-enters this method, where the match
        // check stops the loop.
        if (count > 0) {
            if (!matchesPattern(newText.toString())) {
                for (x in 0 until newText.length) {
                    val char = pattern[x]
                    if (char != '#' && char != newText[x]) {
                        newText.insert(x, char)
                    }
                }
                editText.setText(newText)
                editText.setSelection(editText.text.length) // Move the cursor to the end of the text
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {}

    // '#' in the pattern stands for any character, everything else must match literally
    private fun matchesPattern(text: String): Boolean {
        for (i in 0 until text.length) {
            val char = pattern[i]
            if (char != '#' && char != text[i]) {
                return false
            }
        }
        return true
    }
}
