/*
 * Checks the vertical scale a page transformer gives a page at several positions.
 */
package com.prisavan.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomPageTransformerTest {

    @Test
    public void centredPageKeepsItsHeightAndNeighboursShrinkToEightTenths() {
        View page = new View(RuntimeEnvironment.getApplication());
        ZoomPageTransformer zoom = new ZoomPageTransformer();
        // Each pair is {position, expected scaleY}: within [-1, 1] the scale is 1 - 0.2 *
        // |position| (0.25 gives 0.95), and beyond that range it stays at 0.8.
        float[][] cases = {{-2f, 0.8f}, {-1f, 0.8f}, {-0.5f, 0.9f}, {0f, 1f}, {0.25f, 0.95f}, {1f, 0.8f}, {3f, 0.8f}};
        for (float[] c : cases) {
            zoom.transformPage(page, c[0]);
            assertEquals("position " + c[0], c[1], page.getScaleY(), 0.001f);
        }
    }
}
