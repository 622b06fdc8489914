/*
 * Keeps cache entries per URI in a HashMap and creates an entry on the first write to its URI. It
 * tells its single listener about an entry only when that entry's status actually changes. write
 * and read use one binary layout for both the saved file and the parcel, so a map passed between
 * components arrives with all its entries but no listener.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The audio cache: one CacheItem per episode URI. Setters create the entry on demand; getters on
 * an unknown URI return NONE, -1, "" and an empty item. The listener is not parcelled or saved.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable {
	public static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	private CacheListener listener;

	/**
	 * Unlike getCacheItem, this stores the new CacheItem under the URI, so hasItem turns true
	 * after any setter.
	 */
	private CacheItem obtainItem(String fromUri) {
		CacheItem item = items.get(fromUri);
		if (item == null) {
			item = new CacheItem();
			items.put(fromUri, item);
		}
		return item;
	}

	@Override
	public CacheItem getCacheItem(String fromUri) {
		CacheItem item = items.get(fromUri);
		// The empty item is not stored: reading an unknown URI leaves hasItem false.
		return item != null ? item : CacheItem.createEmpty();
	}

	@Override
	public String getCacheDirectory() {
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.garvalix.sindhi.translation.mp3.islamic/episodes").getPath();
	}

	@Override
	public void setListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public void setItemProgress(String fromUri, int progress) {
		obtainItem(fromUri).progress = progress;
	}

	@Override
	public void updateItem(String fromUri, int progress, DownloadStatus status) {
		obtainItem(fromUri).progress = progress;
		setItemStatus(fromUri, status);
	}

	@Override
	public void setItemStatus(String fromUri, DownloadStatus status) {
		CacheItem item = obtainItem(fromUri);
		// Setting the same status again fires nothing. For example, STOPPED over STOPPED is
		// silent, while STOPPED over PLAYING calls onStatusChanged once.
		if (item.status != status) {
			item.status = status;
			if (listener != null) {
				listener.onStatusChanged(fromUri, status);
			}
		}
	}

	@Override
	public void setItemPath(String fromUri, String toPath) {
		obtainItem(fromUri).path = toPath;
	}

	@Override
	public void setItemCached(String fromUri, boolean isCached) {
		obtainItem(fromUri).cached = isCached;
	}

	@Override
	public boolean hasItem(String fromUri) {
		return items.containsKey(fromUri);
	}

	@Override
	public boolean isCached(String fromUri) {
		return getCacheItem(fromUri).cached;
	}

	@Override
	public int getItemProgress(String fromUri) {
		CacheItem item = items.get(fromUri);
		return item != null ? item.progress : -1;
	}

	@Override
	public DownloadStatus getItemStatus(String fromUri) {
		return getCacheItem(fromUri).status;
	}

	@Override
	public String getItemPath(String fromUri) {
		return getCacheItem(fromUri).path;
	}

	@Override
	public String getItemTitle(String fromUri) {
		return getCacheItem(fromUri).title;
	}

	/**
	 * The file is named from the URI's last path segment, made safe for the file system, or
	 * "episode" when there is none; a hash of the whole URI in front keeps URIs that share a name
	 * apart.
	 */
	@Override
	public String createItemPath(String fromUri) {
		String name = Uri.parse(fromUri).getLastPathSegment();
		name = (name == null || name.length() == 0) ? "episode" : name.replaceAll("[^A-Za-z0-9._-]", "_");
		// nameUUIDFromBytes builds an MD5-based UUID, so the same URI always gives the same 8 hex
		// characters and the path is the same on every run.
		String hash = UUID.nameUUIDFromBytes(fromUri.getBytes(Charset.forName("UTF-8"))).toString().substring(0, 8);
		return new File(getCacheDirectory(), hash + "_" + name).getPath();
	}

	void write(DataOutputStream out) throws IOException {
		// The layout is an int count, then for each entry the URI, status name, cached flag, path,
		// title and progress. read must consume the fields in exactly this order.
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			out.writeUTF(item.status.name());
			out.writeBoolean(item.cached);
			// writeUTF needs a non-null string of at most 65535 encoded bytes; a path or title
			// breaking either rule fails the whole write.
			out.writeUTF(item.path);
			out.writeUTF(item.title);
			out.writeInt(item.progress);
		}
	}

	static AudioCacheMap read(DataInputStream in) throws IOException {
		AudioCacheMap map = new AudioCacheMap();
		// A zero or negative count gives an empty map. A URI that appears twice in the stream
		// reuses its entry, so its later fields win.
		for (int count = in.readInt(); count > 0; count--) {
			CacheItem item = map.obtainItem(in.readUTF());
			item.status = DownloadStatus.valueOf(in.readUTF());
			item.cached = in.readBoolean();
			item.path = in.readUTF();
			item.title = in.readUTF();
			item.progress = in.readInt();
		}
		return map;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** The parcel carries the same bytes as the saved file. */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bytes));
		} catch (IOException e) {
			// Writing to memory does no real I/O, so an IOException here comes from the write's
			// own checks, such as a string too long for writeUTF. It is rethrown unchecked because
			// writeToParcel cannot declare it.
			throw new IllegalStateException(e);
		}
		out.writeByteArray(bytes.toByteArray());
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel(Parcel in) {
			try {
				return read(new DataInputStream(new ByteArrayInputStream(in.createByteArray())));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public AudioCacheMap[] newArray(int size) {
			return new AudioCacheMap[size];
		}
	};
}
