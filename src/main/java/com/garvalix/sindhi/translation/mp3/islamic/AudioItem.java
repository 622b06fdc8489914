package com.garvalix.sindhi.translation.mp3.islamic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a playlist. Its type is the entry of R.array.Podcast7389_track_types: one of the
 * TYPE_ constants below.
 */
public class AudioItem implements Parcelable {
	/** An episode on a server: streamed, or downloaded into the audio cache first. */
	static final String TYPE_REMOTE = "remote";
	/** A live stream: always streamed, never downloaded. */
	static final String TYPE_STREAM = "stream";
	/** A file on this device. */
	static final String TYPE_FILE = "file";
	/** A file in the app's assets, under the playlist's folder. */
	static final String TYPE_ASSET = "asset";
	/** A row with nothing to play. */
	static final String TYPE_PLACEHOLDER = "placeholder";

	private final String type;
	private final String uri;
	private final String title;
	private final String description;
	private final String artist;
	private final String album;
	private final String year;
	private final String pubDate;
	private final int duration;

	public AudioItem(String type, String uri, String title, String description, String artist,
			String album, String year, String pubDate, int duration) {
		this.type = (type != null) ? type : TYPE_REMOTE;
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.pubDate = pubDate;
		this.duration = duration;
	}

	private AudioItem(Parcel in) {
		this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString(), in.readInt());
	}

	public String getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}

	public String getPubDate() {
		return pubDate;
	}

	/** In seconds; 0 when unknown. */
	public int getDuration() {
		return duration;
	}

	/** A live stream plays as a stream; everything else can be downloaded first. */
	public PlayMode getPlayMode() {
		return isLiveStream() ? PlayMode.STREAM : PlayMode.DOWNLOAD;
	}

	public boolean isRemote() {
		return TYPE_REMOTE.equals(type) || TYPE_STREAM.equals(type);
	}

	public boolean isLiveStream() {
		return TYPE_STREAM.equals(type);
	}

	public boolean isLocalFile() {
		return TYPE_FILE.equals(type);
	}

	public boolean isAsset() {
		return TYPE_ASSET.equals(type);
	}

	public boolean isPlaceholder() {
		return TYPE_PLACEHOLDER.equals(type);
	}

	public boolean isUnplayable() {
		return isPlaceholder() || (uri == null) || (uri.length() == 0);
	}

	public boolean isDownloadable() {
		return TYPE_REMOTE.equals(type) && !isUnplayable();
	}

	/** The same episode: type, URI and title are equal. */
	public boolean matches(AudioItem other) {
		return (other != null) && type.equals(other.type) && equal(uri, other.uri) && equal(title, other.title);
	}

	public static boolean isSameItem(AudioItem a, AudioItem b) {
		return (a != null) && a.matches(b);
	}

	private static boolean equal(String a, String b) {
		return (a == null) ? (b == null) : a.equals(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(type);
		out.writeString(uri);
		out.writeString(title);
		out.writeString(description);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
		out.writeString(pubDate);
		out.writeInt(duration);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem(in);
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
