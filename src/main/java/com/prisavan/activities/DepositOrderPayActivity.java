package com.prisavan.activities;

/**
 * Deposit payment; opened by OrderListAdapter2 with orderGuid, commodityId, isShowGif.
 */
public class DepositOrderPayActivity extends SimpleScreenActivity {
}
