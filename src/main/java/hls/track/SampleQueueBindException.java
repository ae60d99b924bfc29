/*
 * Builds an IOException whose message names the mime type that could not be bound. str sizes its
 * builder as the mime text length plus 60 for the fixed wording, and a null type prints as null.
 */
package hls.track;

import java.io.IOException;

/**
 * Thrown when a sample queue cannot be bound to a track group of the given mime type.
 */
public final class SampleQueueBindException extends IOException {

    public SampleQueueBindException(String mimeType) {
        super(str(mimeType));
    }

    private static String str(String mimeType) {
        StringBuilder sb = new StringBuilder(String.valueOf(mimeType).length() + 60);
        sb.append("Unable to bind a sample queue to TrackGroup with mime type ");
        sb.append(mimeType);
        sb.append(".");
        return sb.toString();
    }
}
