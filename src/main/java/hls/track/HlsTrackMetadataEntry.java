/*
 * Carries a rendition group as metadata: a group id, a name and an immutable list of Rendition
 * records, each holding width, height, codecs, audio and subtitle group names and a uri. Both
 * types are Parcelable. Each writes its fields in a fixed order that its Parcel constructor reads
 * back in the same order, so the two sides must change together. Format, payload and visitor calls
 * are handed to MetadataHelper with this entry as the argument.
 */
package hls.track;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;

public final class HlsTrackMetadataEntry implements Metadata.Entry {

    /**
     * Immutable value record whose equality and hashing cover all six fields; any of the four
     * strings may be null.
     */
    public static final class Rendition implements Parcelable {
        public static final Creator<Rendition> CREATOR =
                new Creator<Rendition>() {
                    @Override
                    public Rendition createFromParcel(Parcel in) {
                        return new Rendition(in);
                    }

                    @Override
                    public Rendition[] newArray(int size) {
                        return new Rendition[size];
                    }
                };
        public final int width;
        public final int height;
        public final String codecs;
        public final String audioGroup;
        public final String subtitleGroup;
        public final String uri;

        public Rendition(int width, int height, String codecs, String audioGroup, String subtitleGroup, String uri) {
            this.width = width;
            this.height = height;
            this.codecs = codecs;
            this.audioGroup = audioGroup;
            this.subtitleGroup = subtitleGroup;
            this.uri = uri;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: two ints, then codecs,
         * audioGroup, subtitleGroup and uri, so reordering either side shifts every later value.
         */
        Rendition(Parcel in) {
            this.width = in.readInt();
            this.height = in.readInt();
            this.codecs = in.readString();
            this.audioGroup = in.readString();
            this.subtitleGroup = in.readString();
            this.uri = in.readString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && Rendition.class == o.getClass()) {
                Rendition rendition = (Rendition) o;
                // TextUtils.equals treats two null strings as equal, so records with matching
                // sizes and all-null strings compare equal.
                return width == rendition.width && height == rendition.height && TextUtils.equals(codecs, rendition.codecs) && TextUtils.equals(audioGroup, rendition.audioGroup) && TextUtils.equals(subtitleGroup, rendition.subtitleGroup) && TextUtils.equals(uri, rendition.uri);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Folds the fields with multiplier 31, and each null string adds 0; for 1280 by 720
            // the value is 31 * 1280 + 720 = 40400 before the strings fold in.
            int result = width;
            result = 31 * result + height;
            String str = this.codecs;
            result = 31 * result + (str != null ? str.hashCode() : 0);
            String str2 = this.audioGroup;
            result = 31 * result + (str2 != null ? str2.hashCode() : 0);
            String str3 = this.subtitleGroup;
            result = 31 * result + (str3 != null ? str3.hashCode() : 0);
            String str4 = this.uri;
            return 31 * result + (str4 != null ? str4.hashCode() : 0);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.codecs);
            dest.writeString(this.audioGroup);
            dest.writeString(this.subtitleGroup);
            dest.writeString(this.uri);
        }
    }

    public static final Parcelable.Creator<HlsTrackMetadataEntry> CREATOR =
            new Parcelable.Creator<HlsTrackMetadataEntry>() {
                @Override
                public HlsTrackMetadataEntry createFromParcel(Parcel in) {
                    return new HlsTrackMetadataEntry(in);
                }

                @Override
                public HlsTrackMetadataEntry[] newArray(int size) {
                    return new HlsTrackMetadataEntry[size];
                }
            };

    /**
     * groupId and name may be null, and equals, hashCode and toString all accept that.
     */
    public final String groupId;
    public final String name;
    public final List<Rendition> entries;

    public HlsTrackMetadataEntry(String groupId, String name, List<Rendition> entries) {
        this.groupId = groupId;
        this.name = name;
        // Copies the caller's list before wrapping it, so later changes to that list never reach
        // this entry; a null list throws here.
        this.entries = Collections.unmodifiableList(new ArrayList<Rendition>(entries));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && HlsTrackMetadataEntry.class == o.getClass()) {
            HlsTrackMetadataEntry that = (HlsTrackMetadataEntry) o;
            // Entries compare element by element through Rendition.equals, so two entries holding
            // the same renditions in a different order are not equal.
            return TextUtils.equals(this.groupId, that.groupId) && TextUtils.equals(this.name, that.name) && this.entries.equals(that.entries);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = this.groupId != null ? this.groupId.hashCode() : 0;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        return 31 * result + this.entries.hashCode();
    }

    @Override
    public String toString() {
        // With groupId null the suffix is empty and the plain class name is returned; otherwise
        // groupId audio and name English give HlsTrackMetadataEntry [audio, English], and a null
        // name prints as null.
        String valueOf = String.valueOf(this.groupId != null ? " [" + this.groupId + ", " + this.name + "]" : "");
        return valueOf.length() != 0 ? "HlsTrackMetadataEntry".concat(valueOf) : new String("HlsTrackMetadataEntry");
    }

    @Override
    public Format getWrappedMetadataFormat() {
        // Hands this entry to MetadataHelper; getWrappedMetadataBytes and populateMediaMetadata
        // below follow the same pattern.
        return Metadata.Entry.super.getWrappedMetadataFormat();
    }

    @Override
    public byte[] getWrappedMetadataBytes() {
        return Metadata.Entry.super.getWrappedMetadataBytes();
    }

    @Override
    public void populateMediaMetadata(MediaMetadata.Builder callback) {
        Metadata.Entry.super.populateMediaMetadata(callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.name);
        // The count is written before the renditions so the Parcel constructor knows how many to
        // read back.
        int size = this.entries.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            // Each rendition goes through writeParcelable, which the Parcel constructor mirrors
            // with readParcelable using Rendition's class loader.
            dest.writeParcelable(this.entries.get(i), 0);
        }
    }

    HlsTrackMetadataEntry(Parcel in) {
        // parse from parcel input
        this.groupId = in.readString();
        this.name = in.readString();
        int renditionCount = in.readInt();
        // The list is sized from the stored count and then wrapped unmodifiable, so it has the
        // same immutability as the list from the public constructor.
        ArrayList<Rendition> collection = new ArrayList<>(renditionCount);
        for (int i = 0; i < renditionCount; i++) {
            collection.add((Rendition) in.readParcelable(Rendition.class.getClassLoader()));
        }
        this.entries = Collections.unmodifiableList(collection);
    }
}
