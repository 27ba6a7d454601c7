/*
 * Declares an empty class whose instances hold no data and expose no methods.
 */
package com.prisavan.bean;

public class TryVideo {
}
