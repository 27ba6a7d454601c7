/*
 * loadCategory replaces the shown data with a bundle holding only the given categoryId. It does
 * not set selectedCategory, and has no effect before the view exists.
 */
package com.prisavan.fragments;

import android.os.Bundle;

import com.prisavan.bean.BuyedCategory;

/**
 * The user's classes (MainActivity page 5). MyCategoryDropPopup switches its category.
 */
public class MyClassFragment extends SimpleFragment {

    public BuyedCategory.ListBean selectedCategory;
    public int pageIndex;

    public MyClassFragment() {
        super("我的班级");
    }

    public void loadCategory(String categoryId) {
        Bundle data = new Bundle();
        data.putString("categoryId", categoryId);
        showData(data);
    }
}
