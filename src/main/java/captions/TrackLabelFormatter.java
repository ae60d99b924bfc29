/*
 * Turns a FormatInfo into a display label. It first classifies the track as video, audio or other,
 * then joins the non-empty pieces suited to that kind with a localized separator. Video combines
 * role flags, resolution and bitrate; audio combines the name, channel layout and bitrate; other
 * tracks use only the name. Each helper returns an empty string when its data is absent, and an
 * empty final result becomes the unknown-track string.
 */
package captions;

import android.content.res.Resources;
import android.text.TextUtils;

import mediautil.Checks;
import mediautil.DeviceInfo;
import mediautil.MimeTypeInfo;

import java.util.Locale;

import media.FormatInfo;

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
    this.resources = Checks.checkNotNull(resources);
  }

  @Override
  public String format(FormatInfo format) {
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
    return result.length() == 0 ? resources.getString(StringIds.unknownTrack) : result;
  }

  /**
   * Infers the track type of a {@link FormatInfo}: 2 for video, 1 for audio, -1 if unknown.
   */
  private static int getTrackType(FormatInfo format) {
    // Checks run in priority order: codec string, sample MIME type, dimensions, then audio
    // properties. For example, a format with no codecs or MIME type but width 1280 is classified
    // as video at the dimension check.
    int codecTrackType = MimeTypeInfo.getTrackType(format.codecs);
    if (codecTrackType != -1) {
      return codecTrackType;
    }
    if (MimeTypeInfo.getVideoMimeType(format.sampleMimeType) != null) {
      return 2;
    }
    if (MimeTypeInfo.getAudioMimeType(format.sampleMimeType) != null) {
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

  private String getTrackName(FormatInfo format) {
    String trackName = joinNonEmpty(getLanguageName(format), getRoleFlagsLabel(format));
    // Falls back to the raw label only when both language and role flags yield nothing. A null
    // label becomes empty, so joinNonEmpty never receives null.
    return TextUtils.isEmpty(trackName) ? getLabelOrEmpty(format) : trackName;
  }

  private String getLabelOrEmpty(FormatInfo format) {
    return TextUtils.isEmpty(format.label) ? "" : format.label;
  }

  private String getLanguageName(FormatInfo format) {
    String language = format.language;
    // The ISO 639 code und marks an undetermined language and yields no name.
    if (TextUtils.isEmpty(language) || "und".equals(language)) {
      return "";
    }
    Locale languageLocale =
        DeviceInfo.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
    return languageLocale.getDisplayName();
  }

  private String getResolutionLabel(FormatInfo format) {
    int width = format.width;
    int height = format.height;
    return width == -1 || height == -1 ? ""
        : resources.getString(StringIds.resolution, width, height);
  }

  private String getBitrateLabel(FormatInfo format) {
    int bitrate = format.bitrate;
    // For example, a bitrate of 2500000 is passed to the format string as 2.5f.
    return bitrate == -1 ? ""
        : resources.getString(StringIds.bitrateMbps, bitrate / 1000000f);
  }

  private String getChannelCountLabel(FormatInfo format) {
    int channelCount = format.channelCount;
    // Any count below 1, including the -1 unset marker, gives no label. Counts 3 to 5 and above 8
    // fall through to the surround string.
    if (channelCount == -1 || channelCount < 1) {
      return "";
    }
    switch (channelCount) {
      case 1:
        return resources.getString(StringIds.mono);
      case 2:
        return resources.getString(StringIds.stereo);
      case 6:
      case 7:
        return resources.getString(StringIds.sixOrSevenChannels);
      case 8:
        return resources.getString(StringIds.eightChannels);
      default:
        return resources.getString(StringIds.surround);
    }
  }

  private String getRoleFlagsLabel(FormatInfo format) {
    int roleFlags = format.roleFlags;
    String formattedRoleFlags = "";
    if ((roleFlags & 2) != 0) {
      formattedRoleFlags = resources.getString(StringIds.flag2Label);
    }
    if ((roleFlags & 4) != 0) {
      formattedRoleFlags = joinNonEmpty(formattedRoleFlags, resources.getString(StringIds.flag4Label));
    }
    if ((roleFlags & 8) != 0) {
      formattedRoleFlags = joinNonEmpty(formattedRoleFlags, resources.getString(StringIds.flag8Label));
    }
    if ((roleFlags & 0x440) != 0) {
      formattedRoleFlags = joinNonEmpty(formattedRoleFlags, resources.getString(StringIds.flag440Label));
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
          result = resources.getString(StringIds.itemListJoin, result, item);
        }
      }
    }
    return result;
  }

}
