package com.prisavan.activities;

/**
 * Agreement signing; opened with "courseId", "from".
 */
public class SignAnAgreementActivity extends SimpleScreenActivity {
}
