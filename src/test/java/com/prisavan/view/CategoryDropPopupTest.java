/*
 * Drives the two category drop-down popups over the running main screen, signed in and with two
 * parsed categories, and checks how the current row is marked and what a row click changes. Each
 * test switches MainActivity to a tab and settles, then shows the popup under that tab's title
 * view. It clicks a row and reads back the popup state, the title, the visible texts and the
 * stored or global choice. The local server is stopped after every test.
 */
package com.prisavan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SignedInUser;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.utils.EncryptedSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryDropPopupTest {

    /**
     * settle() follows each tab switch and each popup show, before any view of them is read.
     */
    private final AppRunner runner = new AppRunner();
    private MainActivity main;
    private List<BuyedCategory.ListBean> categories;

    @Before
    public void setUp() throws Exception {
        SignedInUser.signIn();
        main = (MainActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showtag", 6));
        // Two categories, 1003 and 1004, parsed through a TypeToken so Gson fills the list with
        // ListBean objects and not maps.
        categories = new Gson().fromJson("[{\"categoryId\":\"1003\",\"title\":\"二级建造师\"},{\"categoryId\":\"1004\",\"title\":\"一级建造师\"}]",
                new TypeToken<List<BuyedCategory.ListBean>>() {}.getType());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void livePopupSwitchesTheLiveTabAndRemembersTheChoice() {
        main.switchFragment(7);
        runner.settle();
        // switchFragment(7) keeps the live tab in a local, so MainActivity.liveFragment stays null there.
        main.liveFragment = (LiveFragmentNew) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        // The fragment's selection is set to 1003, matching the current category handed to the
        // popup below.
        main.liveFragment.selectedCategory = categories.get(0);
        View anchor = main.liveFragment.titleView;
        CategoryDropPopup popup = new CategoryDropPopup(categories, categories.get(0), main);
        popup.showAsDropDown(anchor);
        ListView list = popup.getContentView().findViewById(R.id.home_list_drop_more);
        runner.settle();
        // The current category's row, 0, is drawn in g333333 and the other row in gb5b5b5.
        assertEquals(main.getResources().getColor(R.color.g333333), row(list, 0).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.gb5b5b5), row(list, 1).getCurrentTextColor());

        // performItemClick(view, position, id) with a null view picks row 1, category 1004; the
        // popup must close and the live fragment's selection and title follow the choice.
        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("1004", main.liveFragment.selectedCategory.getCategoryId());
        assertEquals("一级建造师", main.liveFragment.titleView.getText().toString());
        assertTrue(runner.visibleTexts().contains("categoryId：1004"));
        // The choice is read back from the encrypted preferences named after the signed-in
        // account's uid, under default_exam, as the Gson JSON of the chosen ListBean.
        String saved = new EncryptedSharedPreferences(main, "user_" + App.getAccount(main).getUid(), Context.MODE_PRIVATE)
                .getString("default_exam", null);
        assertEquals("1004", new Gson().fromJson(saved, BuyedCategory.ListBean.class).getCategoryId());
    }

    @Test
    public void myClassPopupLoadsTheChosenCategory() {
        main.switchFragment(5);
        runner.settle();
        // This popup opens with 1004, the second row, as current.
        MyCategoryDropPopup popup = new MyCategoryDropPopup(categories, categories.get(1), main);
        popup.showAsDropDown(MainActivity.myClassFragment.titleView);
        ListView list = popup.getContentView().findViewById(R.id.home_list_drop_more);
        runner.settle();
        // Here the current row is marked by its typeface, not its colour: row 1 bold, row 0
        // normal.
        assertEquals(Typeface.NORMAL, row(list, 0).getTypeface().getStyle());
        assertEquals(Typeface.BOLD, row(list, 1).getTypeface().getStyle());

        // Row 0 selects 1003, which must become App's buyedCategoryBean and the my-class title.
        list.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        assertEquals("二级建造师", MainActivity.myClassFragment.titleView.getText().toString());
        assertEquals("1003", App.getInstance().buyedCategoryBean.getCategoryId());
        assertTrue(runner.visibleTexts().contains("categoryId：1003"));
    }

    /**
     * Builds the row afresh from the adapter with no recycled view and returns its text view, so a
     * row's style can be read without laying the list out.
     */
    private static TextView row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list).findViewById(R.id.home_item_text_drop);
    }
}
