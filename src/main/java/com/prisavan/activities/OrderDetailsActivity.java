package com.prisavan.activities;

/**
 * Order detail; opened by the order adapters with "order".
 */
public class OrderDetailsActivity extends SimpleScreenActivity {
}
