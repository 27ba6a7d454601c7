package com.prisavan.activities;

/**
 * VIP benefit detail; opened by BenefitsAdapter with "title".
 */
public class VipCentreDetailsActivity extends SimpleScreenActivity {
}
