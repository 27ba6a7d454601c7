package com.prisavan.activities;

/**
 * Catalogue of a commodity; opened with "commodityId".
 */
public class CourseCatalogueActivity extends SimpleScreenActivity {
}
