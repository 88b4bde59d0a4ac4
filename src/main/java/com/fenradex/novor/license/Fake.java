/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.fenradex.novor.license;

public abstract class Fake {
}
