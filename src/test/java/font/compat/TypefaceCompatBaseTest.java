/*
 * Checks how TypefaceCompatBase picks one font from a set and builds a Typeface from it. From
 * FontInfo entries it loads the closest weight, then slant, to the requested style. From a font
 * family resource it loads the best file entry and keeps the family against the new Typeface. When
 * the chosen file or resource cannot be read the result is null; no other entry is tried.
 */
package font.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import com.cloudquestionbank_erjian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TypefaceCompatBaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TypefaceCompatBase compat = new TypefaceCompatBase();

    /** Only the chosen font can be read: a font whose file is missing yields no typeface. */
    @Test
    public void fontInfoOfTheClosestWeightThenSlantIsLoaded() throws Exception {
        // Four bytes written as the only readable font file, used by the 700-weight entry.
        File bold = new File(context.getCacheDir(), "bold.ttf");
        try (FileOutputStream out = new FileOutputStream(bold)) {
            out.write(new byte[]{0, 1, 0, 0});
        }
        Uri missing = Uri.fromFile(new File(context.getCacheDir(), "missing.ttf"));
        // Only the 700-weight upright entry points at a real file; the 400 and the 600-italic
        // entries point at a missing one.
        FontInfo[] fonts = {
                new FontInfo(missing, 0, 400, false, 0),
                new FontInfo(missing, 0, 600, true, 0),
                new FontInfo(Uri.fromFile(bold), 0, 700, false, 0)};

        // BOLD_ITALIC asks for 700 italic; weight decides first, so the 700 upright entry wins
        // over 600 italic and its file loads.
        assertNotNull(compat.createFromFontInfo(context, null, fonts, Typeface.BOLD_ITALIC));
        // NORMAL picks the 400 entry, whose file is missing, so null comes back.
        assertNull(compat.createFromFontInfo(context, null, fonts, Typeface.NORMAL));
        // An empty set gives null.
        assertNull(compat.createFromFontInfo(context, null, new FontInfo[0], Typeface.BOLD));
        // Loading copies the font into the cache folder under a name starting with .font; none may
        // remain afterwards.
        assertEquals("temp copies are deleted", 0, context.getCacheDir().list((dir, name) -> name.startsWith(".font")).length);
    }

    @Test
    public void familyTypefaceIsMadeFromItsBestFileAndRemembersTheFamily() {
        // Regular 400 has resource id 0; bold 700 points at R.mipmap.applog, the only entry with a
        // resource.
        FontFamilyFilesResourceEntry family = new FontFamilyFilesResourceEntry(new FontFileResourceEntry[]{
                new FontFileResourceEntry("regular", 400, false, null, 0, 0),
                new FontFileResourceEntry("bold", 700, false, null, 0, R.mipmap.applog)});

        Typeface bold = compat.createFromFontFamily(context, family, context.getResources(), Typeface.BOLD);
        assertNotNull(bold);
        // getFontFamily returns the very family object the typeface was made from.
        assertSame(family, compat.getFontFamily(bold));
        // NORMAL picks the regular entry, whose resource id is 0, so null comes back.
        assertNull(compat.createFromFontFamily(context, family, context.getResources(), Typeface.NORMAL));
        // A typeface not made by this class has no family.
        assertNull(compat.getFontFamily(Typeface.DEFAULT));
    }
}
