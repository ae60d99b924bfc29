/*
 * Deprecated subclass of BaseTracker that adds no members of its own.
 */
package analytics.legacy;

import tracking.BaseTracker;

@Deprecated
public class LegacyTracker extends BaseTracker {


}
