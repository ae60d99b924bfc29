/*
 * Holds an immutable set of caption colors, edge settings and a typeface, built either directly or
 * from a platform CaptioningManager.CaptionStyle. The static from method picks a conversion by SDK
 * level. On 21 and up, each field the platform reports as set is copied and unset ones fall back
 * to DEFAULT. Below 21, every field is copied as is and the window color is always transparent.
 * DEFAULT is created during class initialization, so it is ready whenever fromModernStyle reads
 * it.
 */
package captions;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.util.Util;

/**
 * Specifies the style with which captions are rendered. Wraps {@link
 * CaptioningManager.CaptionStyle} to provide compatibility on earlier SDK versions.
 */
public final class CaptionStyleCompat {

  /**
   * A caption style with white foreground and edge color, black background, transparent window
   * color, edge type 0, and the default typeface.
   */
  public static final CaptionStyleCompat DEFAULT =
      new CaptionStyleCompat(
          /* foregroundColor= */ Color.WHITE,
          /* backgroundColor= */ Color.BLACK,
          /* windowColor= */ Color.TRANSPARENT,
          /* edgeType= */ 0,
          /* edgeColor= */ Color.WHITE,
          /* typeface= */ null);

  /**
   * Colors use the same int form as the android.graphics.Color constants, and every field is
   * final, so an instance never changes after construction.
   */
  public final int foregroundColor;
  public final int backgroundColor;
  public final int windowColor;
  public final int edgeType;
  public final int edgeColor;
  public final Typeface typeface;

  /**
   * Creates a CaptionStyleCompat.
   *
   * @param foregroundColor The preferred foreground color.
   * @param backgroundColor The preferred background color.
   * @param windowColor The preferred window color.
   * @param edgeType The preferred edge type.
   * @param edgeColor The preferred edge color.
   * @param typeface The preferred typeface.
   */
  public CaptionStyleCompat(
      int foregroundColor,
      int backgroundColor,
      int windowColor,
      int edgeType,
      int edgeColor,
      Typeface typeface) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.windowColor = windowColor;
    this.edgeType = edgeType;
    this.edgeColor = edgeColor;
    this.typeface = typeface;
  }

  /**
   * Creates a CaptionStyleCompat equivalent to a provided {@link CaptioningManager.CaptionStyle}.
   */
  public static CaptionStyleCompat from(CaptioningManager.CaptionStyle captionStyle) {
    // For example, with SDK_INT 19 the legacy path runs and windowColor comes out transparent
    // whatever the platform style holds.
    return Util.SDK_INT >= 21 ? fromModernStyle(captionStyle) : fromLegacyStyle(captionStyle);
  }

  private static CaptionStyleCompat fromLegacyStyle(CaptioningManager.CaptionStyle captionStyle) {
    return new CaptionStyleCompat(
        captionStyle.foregroundColor,
        captionStyle.backgroundColor,
        /* windowColor= */ Color.TRANSPARENT,
        captionStyle.edgeType,
              captionStyle.edgeColor,
        captionStyle.getTypeface());
  }

  /**
   * Each has check keeps an unset platform value from being copied. The typeface is taken straight
   * from getTypeface with no fallback.
   */
  private static CaptionStyleCompat fromModernStyle(CaptioningManager.CaptionStyle captionStyle) {
    return new CaptionStyleCompat(
        captionStyle.hasForegroundColor()
            ? captionStyle.foregroundColor
            : DEFAULT.foregroundColor,
        captionStyle.hasBackgroundColor()
            ? captionStyle.backgroundColor
            : DEFAULT.backgroundColor,
        captionStyle.hasWindowColor() ? captionStyle.windowColor : DEFAULT.windowColor,
        captionStyle.hasEdgeType() ? captionStyle.edgeType : DEFAULT.edgeType,
              captionStyle.hasEdgeColor() ? captionStyle.edgeColor : DEFAULT.edgeColor,
        captionStyle.getTypeface());
  }
}
