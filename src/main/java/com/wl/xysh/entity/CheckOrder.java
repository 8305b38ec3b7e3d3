/*
 * Declares an empty class with no fields or methods.
 */
package com.wl.xysh.entity;

public class CheckOrder {
}
