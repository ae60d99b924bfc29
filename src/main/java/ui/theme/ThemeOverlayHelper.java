/*
 * Builds a Context that applies a view's materialThemeOverlay while still honoring a theme set
 * directly on the view. createThemedContext reads the overlay from the attributes and default
 * styles and wraps the context in a ContextThemeWrapper with it. It then reapplies any
 * android:theme or app theme attribute on top.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayHelper {
    private static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    private static final int[] overlayAttrs = new int[]{R.attr.materialThemeOverlay};

    /**
     * Reads android:theme first, then the app theme attribute. The platform one wins when both are
     * set, and 0 means neither is set.
     */
    private static int getThemeResourceId(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs);
        int id = array.getResourceId(0, 0);
        int id2 = array.getResourceId(1, 0);
        array.recycle();
        if (id != 0) {
            return id;
        }
        return id2;
    }

    private static int getStyleResourceId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int id = array.getResourceId(0, 0);
        array.recycle();
        return id;
    }

    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int id = getStyleResourceId(context, attrs, defStyleAttr, defStyleRes);
        // Wrap only when an overlay is set and the context does not already use it.
        boolean same = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == id;
        if (id == 0 || same) {
            return context;
        }
        Context context3 = new ContextThemeWrapper(context, id);
        int id2 = getThemeResourceId(context, attrs);
        if (id2 != 0) {
            // The forced reapply (true) lets the view's own theme override values that the overlay
            // set.
            context3.getTheme().applyStyle(id2, true);
        }
        return context3;
    }
}
