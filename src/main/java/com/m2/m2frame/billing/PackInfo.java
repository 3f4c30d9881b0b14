/*
 * Declares an empty public class in the billing package, with no fields or methods.
 */
package com.m2.m2frame.billing;

public class PackInfo {
}
