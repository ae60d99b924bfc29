/*
 * Stand-in for SearchableSpinner (com.toptoche.searchablespinner, not served): a Spinner whose
 * pick list carries a title. It does the real work of a spinner with the members the app calls
 * (setTitle, plus Spinner's own adapter, selection and listener); the library's search box over
 * the list is left out.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The title of the pick list. */
    public void setTitle(String title) {
        setPrompt(title);
    }
}
