/*
 * Turns a Format into a display label. It first classifies the track as video, audio or other,
 * then joins the non-empty pieces suited to that kind with a localized separator. Video combines
 * role flags, resolution and bitrate; audio combines the name, channel layout and bitrate; other
 * tracks use only the name. Each helper returns an empty string when its data is absent, and an
 * empty final result becomes the unknown-track string.
 */
package captions;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

import com.google.android.exoplayer2.Format;

/**
 * Builds readable labels for media tracks.
 */
public  class TrackLabelFormatter implements LabelFormatter {

  private final Resources resources;

  /**
   * @param resources Resources used to obtain strings.
   */
  public TrackLabelFormatter(Resources resources) {
    // Required because every label piece and the join separator are later looked up from these
    // resources.
    this.resources = Assertions.checkNotNull(resources);
  }

  @Override
  public String format(Format format) {
    int trackType = getTrackType(format);
    String result;
    if (trackType == 2) /* video */ {
      result = joinNonEmpty(getRoleFlagsLabel(format), getResolutionLabel(format),
          getBitrateLabel(format));
    } else if (trackType == 1) /* audio */ {
      result = joinNonEmpty(getTrackName(format), getChannelCountLabel(format),
          getBitrateLabel(format));
    } else /* other */ {
      result = getTrackName(format);
    }
    return result.length() == 0 ? resources.getString(R.string.exo_track_unknown) : result;
  }

  /**
   * Infers the track type of a {@link Format}: 2 for video, 1 for audio, -1 if unknown.
   */
  private static int getTrackType(Format format) {
    // Checks run in priority order: sample MIME type, codec string, dimensions, then audio
    // properties. For example, a format with no codecs or MIME type but width 1280 is classified
    // as video at the dimension check.
    int codecTrackType = MimeTypes.getTrackType(format.sampleMimeType);
    if (codecTrackType != -1) {
      return codecTrackType;
    }
    if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
      return 2;
    }
    if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
      return 1;
    }
    if (format.width != -1 || format.height != -1) {
      return 2;
    }
    if (format.channelCount != -1 || format.sampleRate != -1) {
      return 1;
    }
    return -1;
  }

  private String getTrackName(Format format) {
    String trackName = joinNonEmpty(getLanguageName(format), getRoleFlagsLabel(format));
    // Falls back to the raw label only when both language and role flags yield nothing. A null
    // label becomes empty, so joinNonEmpty never receives null.
    return TextUtils.isEmpty(trackName) ? getLabelOrEmpty(format) : trackName;
  }

  private String getLabelOrEmpty(Format format) {
    return TextUtils.isEmpty(format.label) ? "" : format.label;
  }

  private String getLanguageName(Format format) {
    String language = format.language;
    // The ISO 639 code und marks an undetermined language and yields no name.
    if (TextUtils.isEmpty(language) || "und".equals(language)) {
      return "";
    }
    Locale languageLocale =
        Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
    return languageLocale.getDisplayName();
  }

  private String getResolutionLabel(Format format) {
    int width = format.width;
    int height = format.height;
    return width == -1 || height == -1 ? ""
        : resources.getString(R.string.exo_track_resolution, width, height);
  }

  private String getBitrateLabel(Format format) {
    int bitrate = format.bitrate;
    // For example, a bitrate of 2500000 is passed to the format string as 2.5f.
    return bitrate == -1 ? ""
        : resources.getString(R.string.exo_track_bitrate, bitrate / 1000000f);
  }

  private String getChannelCountLabel(Format format) {
    int channelCount = format.channelCount;
    // Any count below 1, including the -1 unset marker, gives no label. Counts 3 to 5 and above 8
    // fall through to the surround string.
    if (channelCount == -1 || channelCount < 1) {
      return "";
    }
    switch (channelCount) {
      case 1:
        return resources.getString(R.string.exo_track_mono);
      case 2:
        return resources.getString(R.string.exo_track_stereo);
      case 6:
      case 7:
        return resources.getString(R.string.exo_track_surround_5_point_1);
      case 8:
        return resources.getString(R.string.exo_track_surround_7_point_1);
      default:
        return resources.getString(R.string.exo_track_surround);
    }
  }

  private String getRoleFlagsLabel(Format format) {
    int roleFlags = format.roleFlags;
    String formattedRoleFlags = "";
    if ((roleFlags & 2) != 0) {
      formattedRoleFlags = resources.getString(R.string.exo_track_role_alternate);
    }
    if ((roleFlags & 4) != 0) {
      formattedRoleFlags = joinNonEmpty(formattedRoleFlags, resources.getString(R.string.exo_track_role_supplementary));
    }
    if ((roleFlags & 8) != 0) {
      formattedRoleFlags = joinNonEmpty(formattedRoleFlags, resources.getString(R.string.exo_track_role_commentary));
    }
    if ((roleFlags & 0x440) != 0) {
      formattedRoleFlags = joinNonEmpty(formattedRoleFlags, resources.getString(R.string.exo_track_role_closed_captions));
    }
    return formattedRoleFlags;
  }

  /**
   * Items must be non-null because each one's length is read. Empty items are skipped, and each
   * later item is folded in through the itemListJoin format, so A, B, C becomes join(join(A, B),
   * C).
   */
  private String joinNonEmpty(String... items) {
    String result = "";
    for (String item : items) {
      if (item.length() > 0) {
        if (TextUtils.isEmpty(result)) {
          result = item;
        } else {
          result = resources.getString(R.string.exo_item_list, result, item);
        }
      }
    }
    return result;
  }

}
