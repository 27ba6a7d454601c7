/*
 * Checks the page indicator that a RecyclerView item decoration draws under a horizontal list of
 * nine course icons, measured to 400 by 300 pixels. The decoration reserves a strip under every
 * item, and onDrawOver draws one grey segment per page, then a highlight over the shown part. A
 * Canvas subclass records each drawLine, so positions and colours are compared as numbers. A
 * scroll of half the width shows how the highlight splits across two pages.
 */
package com.prisavan.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prisavan.bean.MyCourseNewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.CourseIconAdapter;
import app.adapter.IntelligentQuesbankAdapter;

@RunWith(RobolectricTestRunner.class)
public class DotIndicatorDecorationTest {

    /** The screen holding the course-icon pages takes the course clicks. */
    public static class Host extends Activity implements CourseIconAdapter.OnCourseClickListener {
        @Override
        public void onItemClick(View v, int pos, MyCourseNewModel course) {
        }
    }

    /** Keeps the lines drawn on it as {x0, y0, x1, y1, color}. */
    static class Lines extends Canvas {
        /**
         * One entry per drawLine call, in call order; the colour is stored as a float and cast
         * back to int when compared.
         */
        final List<float[]> drawn = new ArrayList<>();

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            drawn.add(new float[]{x0, y0, x1, y1, paint.getColor()});
        }
    }

    /**
     * Density of the system display, used to turn the dp sizes into the pixel values the
     * decoration should use.
     */
    private final float d = Resources.getSystem().getDisplayMetrics().density;
    private RecyclerView pages;
    private DotIndicatorDecoration decoration;

    @Before
    public void setUp() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        pages = new RecyclerView(host);
        pages.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        IntelligentQuesbankAdapter adapter = new IntelligentQuesbankAdapter();
        List<MyCourseNewModel> courses = new ArrayList<>();
        // Nine courses, each with only a title, parsed with Gson.
        for (int i = 0; i < 9; i++)
            courses.add(new Gson().fromJson("{\"title\":\"课程" + i + "\"}", MyCourseNewModel.class));
        adapter.setCourses(courses, "home");
        pages.setAdapter(adapter);
        decoration = new DotIndicatorDecoration(host, adapter);
        pages.addItemDecoration(decoration);
        host.setContentView(pages);
        // Measured and laid out by hand at 400 by 300 px so the children and the decoration's
        // coordinates are fixed.
        pages.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 400, 300);
    }

    @Test
    public void drawsOneSegmentPerPageUnderThePagesAndHighlightsTheShownOne() {
        Rect offsets = new Rect();
        // Every item gets only a bottom offset of 16 dp truncated to int pixels; at density 1 that
        // is Rect(0, 0, 0, 16).
        decoration.getItemOffsets(offsets, pages.getChildAt(0), pages, new RecyclerView.State());
        assertEquals(new Rect(0, 0, 0, (int) (16 * d)), offsets);

        // Two 16 dp segments with a 4 dp gap, centred in the 400 px width: at density 1, start =
        // (400 - 36) / 2 = 182.
        float start = (400 - (2 * 16 * d + 4 * d)) / 2f;
        // The line sits in the middle of the bottom strip: at density 1, y = 300 - 16 / 2 = 292.
        float y = 300 - (int) (16 * d) / 2f;
        Lines lines = new Lines();
        decoration.onDrawOver(lines, pages, new RecyclerView.State());
        // Three lines: the two grey track segments, then the highlight over the first page's
        // segment.
        assertEquals(3, lines.drawn.size());
        assertLine(lines.drawn.get(0), start, y, start + 16 * d, 0xFFF2F2F2);
        assertLine(lines.drawn.get(1), start + 20 * d, y, start + 36 * d, 0xFFF2F2F2);
        assertLine(lines.drawn.get(2), start, y, start + 16 * d, 0xFFF3C617);

        // 200 px is half of the 400 px width, so two pages are each half visible.
        pages.scrollBy(200, 0);
        lines = new Lines();
        decoration.onDrawOver(lines, pages, new RecyclerView.State());
        // Half way: the second half of page 1's segment and the first half of page 2's.
        assertLine(lines.drawn.get(2), start + 8 * d, y, start + 16 * d, 0xFFF3C617);
        // At density 1 the two highlight lines run from 190 to 198 and from 202 to 210.
        assertLine(lines.drawn.get(3), start + 20 * d, y, start + 28 * d, 0xFFF3C617);
    }

    private static void assertLine(float[] line, float x0, float y, float x1, int color) {
        // Compared as strings so a failure prints both lines in full; the same y is used at both
        // ends, so only horizontal lines match.
        assertEquals(Arrays.toString(new float[]{x0, y, x1, y, color}), Arrays.toString(new float[]{line[0], line[1], line[2], line[3], (int) line[4]}));
    }
}
