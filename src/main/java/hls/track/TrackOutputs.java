/*
 * Caches one TrackOutput per int id in a SparseArray, creating it on first request with
 * Long.MAX_VALUE - 1 and reusing it until clear drops every cached output.
 */
package hls.track;

import android.util.SparseArray;

import output.TrackOutput;

public final class TrackOutputs {

    private final SparseArray<TrackOutput> outputs = new SparseArray<>();

    public TrackOutput getOrCreateOutput(int id) {
        TrackOutput output = outputs.get(id);
        if (output == null) {
            output = new TrackOutput(Long.MAX_VALUE - 1);
            outputs.put(id, output);
        }
        return output;
    }

    public void clear() {
        outputs.clear();
    }

}
