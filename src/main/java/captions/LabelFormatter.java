/*
 * Declares one method that maps a track format to a label.
 */
package captions;

import com.google.android.exoplayer2.Format;

/**
 * Provides string labels for track formats.
 */
public interface LabelFormatter {

  String format(Format format);

}
