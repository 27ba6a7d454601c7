/*
 * Checks whether the running package name is in a fixed one-entry set; isWhitelisted is an alias,
 * and both need App created first.
 */
package com.prisavan.utils;

import com.prisavan.App;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds (by package name) that run the GrowingIO analytics.
 */
public class PackageWhitelist {

    private static final Set<String> PACKAGES = new HashSet<>(Arrays.asList(
            "com.cloudquestionbank_erjian"
    ));

    public static boolean isWhitelistedApp() {
        return PACKAGES.contains(App.getInstance().getPackageName());
    }

    public static boolean isWhitelisted() {
        return isWhitelistedApp();
    }
}
