/*
 * Static helpers that move font data into files or memory. They create uniquely named temporary
 * files in the app cache directory, copy streams and raw resources into them, and map files,
 * content URIs or resources read-only into ByteBuffers. Failures come back as null or false rather
 * than as checked exceptions. mapResource chains the steps: temp file, resource copy, mapping,
 * then deletion.
 */
package font.compat;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class TypefaceCompatUtil {

    /**
     * Returns a new empty file, or null when there is no cache directory or none of 100 candidate
     * names could be created. Names embed the process and thread ids: pid 1234 and tid 5678 give
     * .font1234-5678-0, .font1234-5678-1 and so on, so each thread tries its own sequence.
     */
    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        } else {
            String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
            for (int i = 0; i < 100; ++i) {
                File file = new File(cacheDir, prefix + i);
                try {
                    // createNewFile returns false when the name already exists, so the loop moves
                    // on to the next index. An IOException is skipped the same way.
                    if (file.createNewFile()) {
                        return file;
                    }
                } catch (IOException e) {
                }
            }
            return null;
        }
    }

    /**
     * Maps the whole file read-only. The mapping stays valid after the stream and its channel
     * close. Returns null on IOException.
     */
    private static ByteBuffer mapFile(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            FileChannel channel = fis.getChannel();
            long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Maps the content behind the URI read-only through a descriptor opened in read mode, passing
     * the cancellation signal to the resolver. Returns null when no descriptor is returned or I/O
     * fails.
     */
    public static ByteBuffer mapUri(Context context, CancellationSignal cancellationSignal, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (fd == null) {
                return null;
            } else {
                try (FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
                    FileChannel channel = fis.getChannel();
                    long size = channel.size();
                    return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static ByteBuffer mapResource(Context context, Resources resources, int id) {
        File file = createTempFile(context);
        if (file == null) {
            return null;
        } else {
            ByteBuffer resource;
            try {
                if (!copyResourceToFile(file, resources, id)) {
                    return null;
                }
                resource = mapFile(file);
            } finally {
                // Deletes the file after mapping, and also on failure.
                file.delete();
            }
            return resource;
        }
    }


    /**
     * Overwrites the file with everything read until end of stream. On IOException it logs and
     * returns false. The input stream is left open for the caller.
     */
    public static boolean copyStreamToFile(File file, InputStream callable) {
        // Permits disk writes on this thread under StrictMode. The previous policy is restored in
        // the finally block.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fos = null;
        boolean result;
        try {
            fos = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = callable.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }

            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            result = false;
        } finally {
            closeQuietly(fos);
            StrictMode.setThreadPolicy(oldPolicy);
        }
        return result;
    }

    /**
     * The resource stream is closed on every path once it opens. An unknown id throws
     * Resources.NotFoundException to the caller.
     */
    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        InputStream inputStream = null;
        boolean result;
        try {
            inputStream = resources.openRawResource(id);
            result = copyStreamToFile(file, inputStream);
        } finally {
            closeQuietly(inputStream);
        }

        return result;
    }

    /**
     * Ignores null and swallows any IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
