/*
 * Wraps the g0_2 instance given to the constructor and forwards each public call to one of its
 * methods, passing the arguments unchanged. setUserProperty also always passes true as a fourth
 * argument. OnEventListener only gives MeasurementListener a name for registerListener.
 */
package analytics.bridge;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.measurement.g0_2;

import measurement.MeasurementListener;

public class AnalyticsBridge {

    private final g0_2 measurement;

    public void logEvent(@RecentlyNonNull String origin, @RecentlyNonNull String name, @RecentlyNonNull Bundle param) {
        measurement.x(origin, name, param);
    }

    public void registerListener(@RecentlyNonNull OnEventListener event) {
        measurement.w(event);
    }

    public void setUserProperty(@RecentlyNonNull String origin, @RecentlyNonNull String name, @RecentlyNonNull Object property) {
        measurement.y(origin, name, property, true);
    }

    public final void setMeasurementEnabled(boolean enable) {
        measurement.e(enable);
    }

    public AnalyticsBridge(g0_2 service) {
        measurement = service;
    }

    public interface OnEventListener extends MeasurementListener {
    }
}
