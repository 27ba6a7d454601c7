/*
 * Checks which screen ModuleOpener starts for a module id, and with which extras, after logging
 * into 1003 and launching the main screen, where 3001 is the selected course. open calls
 * startTargetActivity and takes the next started intent from Robolectric. Targeted practice is
 * instead checked by settling on the activity in front.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.activities.FreeCollarActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MainScreen;
import com.prisavan.activities.PracticeActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleOpenerTest {

    private MainScreen screen;
    private MainActivity main;

    @Before
    public void setUp() {
        screen = new MainScreen().login("1003");
        main = screen.launch();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private Intent open(ModuleOpener opener) {
        opener.startTargetActivity();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void modulesOpenTheirScreensForTheSelectedCourse() {
        // Module 17 is given an empty title, yet typeTitle arrives filled in, so the opener
        // supplies its own title.
        Intent points = open(new ModuleOpener(17, "", main));
        assertEquals(ExaminationPointExercisesActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("3001", points.getStringExtra("courseId"));
        assertEquals("17", points.getStringExtra("type"));
        assertEquals("考点练习", points.getStringExtra("typeTitle"));
        // Module 12 sets isWrong false; the default of true in getBooleanExtra makes a missing
        // extra fail.
        Intent favourites = open(new ModuleOpener(12, "收藏练习", main));
        assertEquals(WrongTopicsAndCollectionActivity.class.getName(), favourites.getComponent().getClassName());
        assertFalse(favourites.getBooleanExtra("isWrong", true));
        // Module 4359 yields showtag 3.
        assertEquals(3, open(new ModuleOpener(4359, "", main)).getIntExtra("showtag", 0));

        ModuleOpener other = new ModuleOpener(11, "历年真题", main);
        // setCourseId replaces the selected course 3001 in the extras.
        other.setCourseId("3003");
        assertEquals("3003", open(other).getStringExtra("courseId"));
    }

    @Test
    public void targetedPracticeOpensAPaperOfTheWholeCourse() {
        new ModuleOpener(30, "", main).startTargetActivity();
        // Settles on the front activity rather than reading the next intent, then checks the type
        // "30" and unitId "-5" extras of the practice screen.
        Activity paper = screen.settle();
        assertEquals(PracticeActivity.class, paper.getClass());
        assertEquals("30", paper.getIntent().getStringExtra("type"));
        assertEquals("-5", paper.getIntent().getStringExtra("unitId"));
    }

    @Test
    public void otherModulesOpenSubjectChoiceWhenGivenTheCourses() {
        HomeSelectCourse.CourseListBean course = new HomeSelectCourse.CourseListBean();
        course.setId("3002");
        ModuleOpener opener = new ModuleOpener(999, "", main);
        // Given course data, the unlisted module 999 opens subject choice in mode 4, with the last
        // argument passed on as the index extra.
        opener.setCourseData(Collections.singletonList(course), "1003", 2);
        Intent choice = open(opener);
        assertEquals(SelectSubjectActivity.class.getName(), choice.getComponent().getClassName());
        assertEquals(4, choice.getIntExtra("mode", 0));
        assertEquals(2, choice.getIntExtra("index", 0));
    }
}
