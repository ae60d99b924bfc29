/*
 * Caches one TrackOutput per int id in a SparseArray, creating it on first request with
 * Long.MAX_VALUE - 1 and reusing it until clear drops every cached output.
 */
package hls.track;

import android.util.SparseArray;

import com.google.android.exoplayer2.util.TimestampAdjuster;

public final class TrackOutputs {

    private final SparseArray<TimestampAdjuster> outputs = new SparseArray<>();

    public TimestampAdjuster getOrCreateOutput(int id) {
        TimestampAdjuster output = outputs.get(id);
        if (output == null) {
            output = new TimestampAdjuster(Long.MAX_VALUE - 1);
            outputs.put(id, output);
        }
        return output;
    }

    public void clear() {
        outputs.clear();
    }

}
