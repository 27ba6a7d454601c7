package com.prisavan.activities;

/**
 * Agreement detail; opened with "Agreementid".
 */
public class SignAgreementDetailsActivity extends SimpleScreenActivity {
}
