package com.prisavan.activities;

/**
 * Order confirmation; opened by CourseNavigator.
 */
public class ConfirmationOrdersActivity extends SimpleScreenActivity {
}
