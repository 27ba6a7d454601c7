package com.prisavan.activities;

/**
 * Deposit payment result; opened by OrderListAdapter2 with orderGuid, commodityId, isShowGif.
 */
public class DepositOrderPayResultActivity extends SimpleScreenActivity {
}
