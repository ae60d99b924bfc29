/*
 * Deprecated subclass of BaseEventTracker that adds no members of its own.
 */
package analytics.legacy;

import events.BaseEventTracker;

@Deprecated
public class LegacyEventTracker extends BaseEventTracker {

}
