/*
 * Decides whether a value counts as empty: null, a zero-length CharSequence, a zero-length array
 * of any element type, or an empty collection, map or Android sparse container. Each check is an
 * independent type test, so the first matching empty case returns true, and a non-empty or
 * unrecognised object falls through to false.
 */
package com.prisavan.utils;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyUtils {
    @SuppressWarnings("all")
    public static boolean isEmpty2(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence && object.toString().length() == 0) {
            return true;
        }
        // Array.getLength works on primitive and object arrays alike, so an int[0] and a String[0]
        // are both empty.
        if (object.getClass().isArray() && Array.getLength(object) == 0) {
            return true;
        }
        if (object instanceof Collection && ((Collection) object).isEmpty()) {
            return true;
        }
        if (object instanceof Map && ((Map) object).isEmpty()) {
            return true;
        }
        if (object instanceof androidx.collection.SimpleArrayMap && ((androidx.collection.SimpleArrayMap) object).isEmpty()) {
            return true;
        }
        if (object instanceof SparseArray && ((SparseArray) object).size() == 0) {
            return true;
        }
        if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0) {
            return true;
        }
        if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0) {
            return true;
        }
        // SparseLongArray exists only from API 18, so the version test comes first and the &&
        // short-circuits the instanceof check on older devices.
        if (Build.VERSION.SDK_INT >= 18 && object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0) {
            return true;
        }
        if (object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 16 && object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0) {
            return true;
        }
        return false;
    }
}
