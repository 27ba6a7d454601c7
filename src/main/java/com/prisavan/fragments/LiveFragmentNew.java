/*
 * Remembers the chosen category and replaces the shown data with a bundle holding only its
 * categoryId. That has no effect until the view exists. pageIndex and tabIndex are not read in
 * this class.
 */
package com.prisavan.fragments;

import android.os.Bundle;

import com.prisavan.bean.BuyedCategory;

/**
 * Live tab (MainActivity page 7). CategoryDropPopup switches its category.
 */
public class LiveFragmentNew extends SimpleFragment {

    public BuyedCategory.ListBean selectedCategory;
    public int pageIndex;
    public int tabIndex;

    public LiveFragmentNew() {
        super("直播");
    }

    public void switchCategory(BuyedCategory.ListBean category) {
        selectedCategory = category;
        Bundle data = new Bundle();
        data.putString("categoryId", category.getCategoryId());
        showData(data);
    }
}
