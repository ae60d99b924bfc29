/*
 * Declares five Feature descriptors, each at version 1. They are gathered in declaration order
 * into allFeatures for code that needs the whole set at once.
 */
package location.api;

import com.google.android.gms.common.Feature;

public final class FeatureConstants {
    public static final Feature ulrPrivateFeature = new Feature("name_ulr_private", 1L);
    public static final Feature sleepSegmentRequestFeature = new Feature("name_sleep_segment_request", 1L);
    public static final Feature supportContextFeature = new Feature("support_context_feature_id", 1L);
    public static final Feature currentLocationFeature = new Feature("get_current_location", 1L);
    public static final Feature lastActivityFeature = new Feature("get_last_activity_feature_id", 1L);
    public static final Feature[] allFeatures = {ulrPrivateFeature, sleepSegmentRequestFeature, supportContextFeature, currentLocationFeature, lastActivityFeature};
}
