/*
 * isNotExcluded returns false only for the codes "5", "6", "293", "46" and "11", and true for
 * anything else, including null, since TextUtils.equals accepts null arguments.
 */
package com.prisavan;

import android.text.TextUtils;

public interface CodeFilters {
    class ExclusionFilter {
        // 判断编号是否不属于排除项
        public static boolean isNotExcluded(String code) {
            return !TextUtils.equals("5", code) &&
                    !TextUtils.equals("6", code) &&
                    !TextUtils.equals("293", code) &&
                    !TextUtils.equals("46", code) &&
                    !TextUtils.equals("11", code);
        }
    }
}
