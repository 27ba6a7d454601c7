/*
 * Builds Typeface objects from downloadable-font results or font-family resources. It picks the
 * face closest to a requested style, copies that face's bytes to a temporary cache file and loads
 * the file. findBestFont and findBestFontFile both hand their entry types to one scoring routine,
 * findBestMatch. createFromFontFamily records which family each typeface came from in a concurrent
 * map keyed by the typeface's native handle, and getFontFamily reads that map back. Temporary
 * files come from TypefaceCompatUtil and are deleted once loading ends, whether or not it
 * succeeded.
 */
package font.compat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

class TypefaceCompatBase {

    /**
     * Maps a typeface's native handle to the family it was built from. A handle of 0 is never
     * stored.
     */
    private ConcurrentHashMap<Long, FontResourcesParserCompat.FontFamilyFilesResourceEntry> cache = new ConcurrentHashMap<>();

    private interface FontScorer<T> {

        boolean isItalic(T font);

        int getWeight(T font);
    }

    /**
     * Scores each font as twice the gap between its weight and the target, plus 1 for an italic
     * mismatch, and returns the lowest score. Ties keep the earlier font, and an empty array
     * yields null. Because the weight gap is doubled, italic only decides between faces at the
     * same distance. For style 3 the target is weight 700 italic: a 700 upright face scores 0*2+1
     * = 1, a 400 italic face scores 300*2+0 = 600, and the upright bold wins.
     */
    private static <T> T findBestMatch(T[] fonts, int style, FontScorer<T> scorer) {
        // Bit 0 of style selects bold (700), otherwise normal (400). Bit 1 selects italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean targetItalic = (style & 2) != 0;
        Object best = null;
        int bestScore = 2147483647;
        T[] result = fonts;
        int checkWeight = fonts.length;

        for (int bestWeightDistance = 0; bestWeightDistance < checkWeight; ++bestWeightDistance) {
            T candidate = result[bestWeightDistance];
            int score = Math.abs(scorer.getWeight(candidate) - targetWeight) * 2;
            score += scorer.isItalic(candidate) == targetItalic ? 0 : 1;
            if (best == null || bestScore > score) {
                best = candidate;
                bestScore = score;
            }
        }

        return (T) best;
    }

    /**
     * Reads the private native_instance field by reflection to get a per-typeface key. It returns
     * 0 for a null typeface or when the field is missing or inaccessible, and callers treat 0 as
     * no key.
     */
    private static long getNativeInstance(Typeface typeface) {
        if (typeface == null) {
            return 0;
        }
        try {
            Field field = Typeface.class.getDeclaredField("native_instance");
            field.setAccessible(true);
            return ((Number) field.get(typeface)).longValue();
        } catch (NoSuchFieldException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            return 0L;
        } catch (IllegalAccessException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            return 0L;
        }
    }

    protected FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int style) {
        return (FontsContractCompat.FontInfo) findBestMatch(fonts, style, new FontScorer() {

            @Override
            public boolean isItalic(Object font) {
                return isItalic((FontsContractCompat.FontInfo) font);
            }

            @Override
            public int getWeight(Object font) {
                return getWeight((FontsContractCompat.FontInfo) font);
            }

            public int getWeight(FontsContractCompat.FontInfo font) {
                return font.getWeight();
            }

            public boolean isItalic(FontsContractCompat.FontInfo font) {
                return font.isItalic();
            }
        });
    }

    /**
     * Returns null when no temp file can be made, the copy fails, or Typeface.createFromFile
     * throws a runtime exception. The stream is not closed here, so the caller still owns it.
     */
    protected Typeface createFromStream(Context context, InputStream is) {
        File tmpFile = TypefaceCompatUtil.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        boolean success = false;
        try {
            success = TypefaceCompatUtil.copyStreamToFile(tmpFile, is);
            if (!success) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every exit after the file was created, so a failed load leaves no file in
            // the cache directory.
            tmpFile.delete();
        }
    }

    /**
     * Returns null for an empty array or when the chosen font's URI cannot be opened.
     */
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        if (fonts.length < 1) {
            return null;
        }

        FontsContractCompat.FontInfo font = findBestFont(fonts, style);
        InputStream is = null;
        Object result;
        // Opening the URI can throw IOException, which is caught below and becomes a null result.
        try {
            is = context.getContentResolver().openInputStream(font.getUri());
            result = this.createFromStream(context, is);
            return (Typeface) result;
        } catch (IOException e) {
            result = null;
        } finally {
            // Closes the stream on every path, including the return from inside the try block.
            TypefaceCompatUtil.closeQuietly(is);
        }

        return (Typeface) result;
    }

    private FontResourcesParserCompat.FontFileResourceEntry findBestFontFile(FontResourcesParserCompat.FontFamilyFilesResourceEntry family, int style) {
        return (FontResourcesParserCompat.FontFileResourceEntry) findBestMatch(family.getEntries(), style, new FontScorer() {

            @Override
            public boolean isItalic(Object font) {
                return this.isItalic((FontResourcesParserCompat.FontFileResourceEntry) font);
            }

            @Override
            public int getWeight(Object font) {
                return this.getWeight((FontResourcesParserCompat.FontFileResourceEntry) font);
            }

            public int getWeight(FontResourcesParserCompat.FontFileResourceEntry file) {
                return file.getWeight();
            }

            public boolean isItalic(FontResourcesParserCompat.FontFileResourceEntry file) {
                return file.isItalic();
            }
        });
    }

    public Typeface createFromFontFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry family, Resources resources, int style) {
        FontResourcesParserCompat.FontFileResourceEntry best = this.findBestFontFile(family, style);
        // A family with no entries gives no typeface, and nothing is cached.
        if (best == null) {
            return null;
        }
        Typeface typeface = createFromResource(context, resources, best.getResourceId(), best.getFileName(), style);
        // A null typeface or an unreadable handle makes this a no-op, so only typefaces that
        // loaded can later be mapped back to this family.
        putFontFamily(typeface, family);
        return typeface;
    }

    public Typeface createFromResource(Context context, Resources resources, int id, String path, int style) {
        File tmpFile = TypefaceCompatUtil.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }

        boolean success = false;
        try {
            success = TypefaceCompatUtil.copyResourceToFile(tmpFile, resources, id);
            if (!success) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Returns the family that createFromFontFamily recorded for this typeface. Returns null when
     * the handle is 0 or nothing was recorded.
     */
    FontResourcesParserCompat.FontFamilyFilesResourceEntry getFontFamily(Typeface typeface) {
        long nativeInstance = getNativeInstance(typeface);
        if (nativeInstance == 0) {
            return null;
        }
        return cache.get(nativeInstance);
    }

    private void putFontFamily(Typeface typeface, FontResourcesParserCompat.FontFamilyFilesResourceEntry family) {
        long nativeInstance = getNativeInstance(typeface);
        if (nativeInstance == 0) {
            return;
        }
        cache.put(nativeInstance, family);
    }
}
