package com.prisavan.activities;

/**
 * Live goods detail; opened by ShoppingAdapter2 with redCouponDetail, commodityId, bkwmess.
 */
public class LiveMerchandiseDetailActivity extends SimpleScreenActivity {
}
