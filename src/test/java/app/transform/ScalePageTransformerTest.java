/*
 * Runs ScalePageTransformer over a list of page positions and checks the vertical scale it sets at
 * each one.
 */
package app.transform;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScalePageTransformerTest {

    @Test
    public void pagesShrinkWithTheirDistanceDownToNineTenths() {
        View page = new View(RuntimeEnvironment.getApplication());
        ScalePageTransformer scale = new ScalePageTransformer();
        // Each pair holds a position and the scale it should give: 1 − |position|, never below
        // 0.9. For example, −0.05 gives 0.95, and 0.5 and −3 both stop at 0.9.
        float[][] cases = {{-3f, 0.9f}, {-0.05f, 0.95f}, {0f, 1f}, {0.04f, 0.96f}, {0.5f, 0.9f}, {1f, 0.9f}, {2f, 0.9f}};
        for (float[] c : cases) {
            scale.transformPage(page, c[0]);
            assertEquals("position " + c[0], c[1], page.getScaleY(), 0.001f);
        }
    }
}
