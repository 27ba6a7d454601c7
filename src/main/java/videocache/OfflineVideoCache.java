package videocache;

import android.content.Context;

import com.prisavan.offline.DownloadCache;

/**
 * Offline video cache set up with the SDKs at start: it reloads its list and resumes the downloads
 * that the last process left unfinished.
 */
public class OfflineVideoCache extends DownloadCache {

    /**
     * A single cache for the process, built when the class loads and reached only through
     * getInstance.
     */
    private static final OfflineVideoCache INSTANCE = new OfflineVideoCache();

    private OfflineVideoCache() {
        super("offline_video_cache");
    }

    public static OfflineVideoCache getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        load();
    }

    @Override
    protected String folder(Context context) {
        return context.getExternalFilesDir("") + "/ytk/offlinevideo/";
    }
}
