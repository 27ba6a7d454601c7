package com.prisavan.activities;

/**
 * Payment; opened by OrderListAdapter2 with orderguid, memberSystemid and the order.
 */
public class SafePaymentActivity extends SimpleScreenActivity {
}
