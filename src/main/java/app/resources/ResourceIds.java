/*
 * Holds one layout resource id as a static int set at class load.
 */
package app.resources;

public final class ResourceIds {
    public static final int layoutResId;

    // Assigned at class initialisation, so the value is not inlined as a compile-time constant.
    static {
        layoutResId = 2131230889;
    }
}
