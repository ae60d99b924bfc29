/*
 * Declares one method that maps a track format to a label.
 */
package captions;

import media.FormatInfo;

/**
 * Provides string labels for track formats.
 */
public interface LabelFormatter {

  String format(FormatInfo format);

}
