package com.prisavan.activities;

/**
 * Goods detail; opened with "id", "courseId" (also couponId, categoryId, IsFreeCollarPage, toMyCourse).
 */
public class CommodityDetailsActivity extends SimpleScreenActivity {
}
