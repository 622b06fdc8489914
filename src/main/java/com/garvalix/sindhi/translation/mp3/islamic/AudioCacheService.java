/*
 * Acts as the app's audio cache store: each AudioCacheStore call is forwarded to the current cache
 * object, and a fixed empty answer is given when that object is null. Downloads, cache saves and
 * cache loads are handed to the FileDownloader, AudioCacheSaver and AudioCacheLoader services
 * through intents. Their results come back as broadcasts to the three receivers registered in
 * onCreate, which update the cache and the state fields here and call the broadcast helpers to
 * tell clients. The saving, loading, pendingSaveFile and pendingLoadFile fields are shared with
 * those receivers and order a cache switch as save first, load second. Work arrives through
 * onStartCommand actions or through the binder returned by onBind.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService
        extends Service
        implements AudioCacheStore
{

    private final Handler    handler            = new Handler();
    /**
     * Replaced as a whole by the loader receiver after each load and set to null in onDestroy,
     * which is why the delegating methods check it for null first.
     */
    AudioCacheStore          cache              = new AudioCacheMap();
    /**
     * Name of the cache file last loaded. While it is non-empty, requestCacheLoad saves it before
     * loading a different file, and onDestroy saves it on the way out.
     */
    String          pendingSaveFile    = "";
    /**
     * A load waiting for the current save to end; the saver receiver starts it and empties it when
     * the save reports back.
     */
    String          pendingLoadFile    = "";
    boolean                  saving;
    /**
     * savingFile and loadingFile hold the name of the save or load in flight, or an empty string.
     * Receivers ignore replies for any other name, and startSave and startLoad refuse to start the
     * same name twice.
     */
    String          savingFile;
    boolean                  loading;
    String          loadingFile;
    /**
     * Set only through setListener; the cache itself gets its listener in onCreate or from the
     * loader receiver.
     */
    CacheListener            listener;
    /**
     * The three receivers are created and registered once in onCreate, and unregistered and nulled
     * in onDestroy.
     */
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;


    @Override
    public final CacheItem getCacheItem(String fromUri)
    {
        // With no cache, a lookup answers with an empty item; the getters below fall back the same
        // way to an empty string, -1 progress, NONE status or false.
        return this.cache != null ? this.cache.getCacheItem(fromUri) : CacheItem.createEmpty();
    }

    @Override
    public final String getCacheDirectory()
    {
        return this.cache != null ? this.cache.getCacheDirectory() : "";
    }

    @Override
    public final void setListener(CacheListener listener)
    {
        // Only records the listener in this service; it is not passed on to the cache object.
        this.listener = listener;
    }

    @Override
    public final void setItemProgress(String fromUri, int progress)
    {
        if (this.cache != null)
        {
            this.cache.setItemProgress(fromUri, progress);
        }
    }

    @Override
    public final void updateItem(String fromUri, int progress, DownloadStatus status)
    {
        if (this.cache != null)
        {
            this.cache.updateItem(fromUri, progress, status);
        }
    }

    @Override
    public final void setItemStatus(String fromUri, DownloadStatus status)
    {
        if (this.cache != null)
        {
            this.cache.setItemStatus(fromUri, status);
        }
    }

    @Override
    public final void setItemPath(String fromUri, String toPath)
    {
        if (this.cache != null)
        {
            this.cache.setItemPath(fromUri, toPath);
        }
    }

    final void broadcastDownloaded(String fromUri, String toPath, boolean autoplay)
    {
        // Relays a finished download to clients with the source URI, the local path and the
        // autoplay flag taken from the downloader's reply.
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", fromUri);
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TO_PATH", toPath);
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", autoplay);
        this.sendBroadcast(intent);
    }

    @Override
    public final void setItemCached(String fromUri, boolean isCached)
    {
        if (this.cache != null)
        {
            this.cache.setItemCached(fromUri, isCached);
        }
    }

    /**
     * Returns false only when the cache is null, the URI is null or empty, or storage is
     * unavailable. Otherwise it returns true, either after reporting an already cached file or
     * after queuing a download. True means the request was accepted, not that the download
     * succeeded.
     */
    public final boolean downloadFile(String fromUri, boolean overwrite, boolean autoPlay)
    {
        boolean isSuccess = true;
        if (this.cache != null && fromUri != null && fromUri.length() > 0)
        {
            String itemPath;
            // With overwrite false and the item marked cached, the existing file is reused. If the
            // cache says cached but the file is gone, the code falls through and downloads again;
            // for example, a cached URI whose file was deleted elsewhere gets status QUEUED and a
            // fresh path.
            if (!overwrite && this.cache.isCached(fromUri))
            {
                itemPath = this.cache.getItemPath(fromUri);
                if ((new File(itemPath)).exists())
                {
                    // Status is reset to READY, and ALREADY_IN_CACHE carries the same URI, path
                    // and autoplay extras as a DOWNLOADED broadcast would.
                    this.cache.setItemStatus(fromUri, DownloadStatus.READY);
                    Intent intent = new Intent();
                    intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ALREADY_IN_CACHE");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", fromUri);
                    intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TO_PATH", itemPath);
                    intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", autoPlay);
                    this.sendBroadcast(intent);
                    return isSuccess;
                }
            }

            if (StorageUtil.isStorageAvailable())
            {
                // The item is marked QUEUED and given a fresh path from createItemPath before the
                // downloader starts; the downloader's DOWNLOADING broadcast later moves it on. The
                // cache directory is created first, and mkdirs leaves an existing directory as it
                // is.
                this.cache.setItemStatus(fromUri, DownloadStatus.QUEUED);
                (new File(this.cache.getCacheDirectory())).mkdirs();
                itemPath = this.cache.createItemPath(fromUri);
                this.cache.setItemPath(fromUri, itemPath);
                Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", fromUri);
                intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TO_PATH", this.cache.getItemPath(fromUri));
                intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", autoPlay);
                // The downloader always gets OVERWRITE false, whatever overwrite was passed here;
                // that argument only decides whether the cached-file check above is skipped.
                intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.OVERWRITE", false);
                ArrayList<String> strings = new ArrayList<>();
                strings.add("text/html");
                intent.putStringArrayListExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.UNACCEPTABLE_MIME_TYPES", strings);
                this.startService(intent);
                return isSuccess;
            }
        }

        return false;
    }

    final void broadcastError()
    {
        // Same ERROR action as broadcastErrorMessage and broadcastFileError, but FILE is empty and
        // no ERROR_MESSAGE is set, so clients cannot tell which file failed.
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILE", "");
        this.sendBroadcast(intent);
    }

    final void broadcastStatusChange(String fileName, DownloadStatus status)
    {
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory("android.intent.category.DEFAULT");
        // Status is sent as the enum constant's name, e.g. DOWNLOADING, which
        // DownloadStatus.valueOf turns back into the constant.
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.STATUS", status.name());
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILE", fileName);
        this.sendBroadcast(intent);
    }

    final void broadcastDownloading(String fromUri, String toPath)
    {
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", fromUri);
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TO_PATH", toPath);
        this.sendBroadcast(intent);
    }

    @Override
    public final boolean hasItem(String fromUri)
    {
        return this.cache != null && this.cache.hasItem(fromUri);
    }

    final void broadcastDeleted(String fromUri, String toPath)
    {
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DELETED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", fromUri);
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TO_PATH", toPath);
        this.sendBroadcast(intent);
    }

    @Override
    public final boolean isCached(String fileName)
    {
        return this.cache != null && this.cache.isCached(fileName);
    }

    @Override
    public final int getItemProgress(String fileName)
    {
        return this.cache != null ? this.cache.getItemProgress(fileName) : -1;
    }

    final void broadcastErrorMessage(String fileName, String errorMessage)
    {
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILE", fileName);
        this.sendBroadcast(intent);
    }

    @Override
    public final DownloadStatus getItemStatus(String fileName)
    {
        return this.cache != null ? this.cache.getItemStatus(fileName) : DownloadStatus.NONE;
    }

    @Override
    public final String getItemPath(String fileName)
    {
        return this.cache != null ? this.cache.getItemPath(fileName) : "";
    }

    @Override
    public final String getItemTitle(String fileName)
    {
        return this.cache != null ? this.cache.getItemTitle(fileName) : "";
    }

    @Override
    public final String createItemPath(String fileName)
    {
        return this.cache != null ? this.cache.createItemPath(fileName) : "";
    }

    final void startSave(String fileName)
    {
        // Skips a null or empty name, a null cache, and a name equal to savingFile, so a second
        // request for the save already in flight starts nothing. The cache is cast to
        // AudioCacheMap to go into the intent as a parcel, so it must be of that type here.
        if (fileName != null && fileName.length() > 0 && this.cache != null && !fileName.equals(this.savingFile))
        {
            Intent intent = new Intent(this, AudioCacheSaver.class);
            intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUDIO_CACHE", (AudioCacheMap) this.cache);
            intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME", fileName);
            // saving and savingFile are set before the saver starts, so that its reply, matched by
            // name in the saver receiver, is accepted.
            this.saving = true;
            this.savingFile = fileName;
            this.startService(intent);
        }
    }

    final void startLoad(String fileName)
    {
        // Same guards as startSave, checked against loadingFile. Only the file name is sent; the
        // loaded map comes back in the loader's LOADED broadcast.
        if (fileName != null && fileName.length() > 0 && this.cache != null && !fileName.equals(this.loadingFile))
        {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME", fileName);
            this.loading = true;
            this.loadingFile = fileName;
            this.startService(intent);
            // Clearing a matching pendingLoadFile stops the saver receiver from starting this load
            // a second time when the current save ends.
            if (fileName.equals(this.pendingLoadFile))
            {
                this.pendingLoadFile = "";
            }
        }
    }

    // Switching to another cache file saves the current one first; the load follows once the save finishes.
    public final void requestCacheLoad(String cacheFile)
    {
        // Trace: after a.dat is loaded, pendingSaveFile is a.dat. Requesting b.dat sets
        // pendingLoadFile to b.dat and saves a.dat; the saver receiver then loads b.dat.
        // Requesting a.dat again only clears pendingLoadFile. With nothing loaded yet, the load
        // starts at once. Null or empty names are ignored.
        if (cacheFile != null && cacheFile.length() > 0)
        {
            if (this.pendingSaveFile != null && this.pendingSaveFile.length() != 0)
            {
                if (!cacheFile.equals(this.pendingSaveFile))
                {
                    this.pendingLoadFile = cacheFile;
                    this.startSave(this.pendingSaveFile);
                }
                else
                {
                    this.pendingLoadFile = "";
                }
            }
            else
            {
                this.startLoad(cacheFile);
            }

        }
    }

    public final void cancelDownload(String fromUri)
    {
        if (this.cache != null && fromUri != null && fromUri.length() > 0)
        {
            // Only a DOWNLOADING item gets a CANCEL request sent to FileDownloader. QUEUED items
            // and every other status are left as they are, and the status changes only when the
            // downloader's CANCELLED broadcast arrives.
            DownloadStatus status = this.cache.getItemStatus(fromUri);
            if (status != DownloadStatus.QUEUED)
            {
                if (status == DownloadStatus.DOWNLOADING)
                {
                    Intent intent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
                    intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", fromUri);
                    this.startService(intent);
                }
            }

        }
    }

    /**
     * Returns true once the item is cached and storage is available, even when its path is empty
     * and nothing is removed; otherwise it returns false. An existing file is deleted in the
     * background by FileDeleteTask with a DeleteResultHandler holding the URI and path, so true
     * does not mean the file is gone yet.
     */
    public final boolean deleteItem(String fromUri)
    {
        boolean isSuccess = true;
        if (this.cache != null && fromUri != null && fromUri.length() > 0 && StorageUtil.isStorageAvailable() && this.cache.isCached(fromUri))
        {
            String itemPath = this.cache.getItemPath(fromUri);
            if (itemPath != null && itemPath.length() > 0)
            {
                if ((new File(itemPath)).exists())
                {
                    (new FileDeleteTask(new DeleteResultHandler(this, fromUri, itemPath)))
                            .execute(new String[]{itemPath});
                }
                else
                {
                    // The file is already gone, so the entry is only marked not cached and READY
                    // right away.
                    this.cache.setItemCached(fromUri, false);
                    this.cache.setItemStatus(fromUri, DownloadStatus.READY);
                }
            }
            return isSuccess;
        }

        return false;
    }

    final void broadcastSaved(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME", fileName);
        this.sendBroadcast(intent);
    }

    final void broadcastLoaded(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.LOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME", fileName);
        this.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new AudioCacheBinder around this service.
        return new AudioCacheBinder(this);
    }

    private void registerInternalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter)
    {
        // From Android 13 on, the receivers are registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app or the system reach them. Older versions have only the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            this.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onCreate()
    {
        // A null cache or the shared AudioCacheMap.EMPTY is swapped for a new map, so the listener
        // below is set on this service's own instance.
        if (this.cache == null || this.cache == AudioCacheMap.EMPTY)
        {
            this.cache = new AudioCacheMap();
        }

        this.cache.setListener(new ServiceCacheListener(this));
        IntentFilter intentFilter;
        if (this.downloaderReceiver == null)
        {
            intentFilter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.downloaderReceiver = new FileDownloaderReceiver(this);
            if (this.downloaderReceiver != null)
            {
                this.registerInternalReceiver(this.downloaderReceiver, intentFilter);
            }
        }

        if (this.saverReceiver == null)
        {
            intentFilter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheSaver.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.saverReceiver = new AudioCacheSaverReceiver(this);
            if (this.saverReceiver != null)
            {
                this.registerInternalReceiver(this.saverReceiver, intentFilter);
                // A newly registered saver receiver starts with no save in flight; the loader
                // receiver below gets the same reset.
                this.saving = false;
                this.savingFile = "";
            }
        }

        if (this.loaderReceiver == null)
        {
            intentFilter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheLoader.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (this.loaderReceiver != null)
            {
                this.registerInternalReceiver(this.loaderReceiver, intentFilter);
                this.loading = false;
                this.loadingFile = "";
            }
        }

    }

    @Override
    public void onDestroy()
    {
        if (this.downloaderReceiver != null)
        {
            this.unregisterReceiver(this.downloaderReceiver);
            this.downloaderReceiver = null;
        }

        if (this.saverReceiver != null)
        {
            this.unregisterReceiver(this.saverReceiver);
            this.saverReceiver = null;
            this.saving = false;
            this.savingFile = "";
        }

        if (this.loaderReceiver != null)
        {
            this.unregisterReceiver(this.loaderReceiver);
            this.loaderReceiver = null;
            this.loading = false;
            this.loadingFile = "";
        }

        // savingFile was just reset to an empty string, so startSave does not skip pendingSaveFile
        // as a duplicate. It must run before cache is set to null, or it would start nothing. An
        // empty pendingSaveFile, meaning nothing was loaded, starts no save.
        this.startSave(this.pendingSaveFile);
        if (this.cache != null)
        {
            this.cache.setListener((CacheListener) null);
        }

        // From here on, each getter returns its empty fallback and each setter does nothing.
        this.cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START does nothing beyond starting the service; SET_ITEM and unknown actions are
        // ignored.
        String action = intent.getAction();
        if (!action.equals("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.START"))
        {
            if (action.equals("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.SAVE_CACHE"))
            {
                String fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
                // A missing or empty FILENAME falls back to the default cache file name, both for
                // saving and for loading.
                this.startSave(fileName != null && fileName.length() != 0 ? fileName : "com.garvalix.sindhi.translation.mp3.islamic_cache.dat");
            }
            else if (action.equals("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.LOAD_CACHE"))
            {
                String fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
                this.startLoad(fileName != null && fileName.length() != 0 ? fileName : "com.garvalix.sindhi.translation.mp3.islamic_cache.dat");
            }
            else if (!action.equals("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.SET_ITEM"))
            {
                if (action.equals("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DOWNLOAD"))
                {
                    this.downloadFile(intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI"),
                            intent.getBooleanExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.OVERWRITE", false),
                            intent.getBooleanExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", false));
                }
                else if (action.equals("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DELETE"))
                {
                    this.deleteItem(intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI"));
                }
            }
        }

        // START_NOT_STICKY
        return 2;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Returning true makes Android call onRebind when clients bind again after all of them
        // have unbound.
        return true;
    }

    final void broadcastCancelled(String fileName)
    {
        // Used for both loader and saver cancellations; FILENAME tells which cache file was
        // affected.
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.CANCELLED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME", fileName);
        this.sendBroadcast(intent);
    }

    final void broadcastFileError(String fileName)
    {
        // Same ERROR action as broadcastError, but with FILE naming the file.
        Intent intent = new Intent();
        intent.setAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILE", fileName);
        this.sendBroadcast(intent);
    }

}
