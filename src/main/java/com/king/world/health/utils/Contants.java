/*
 * Holds the app package name and a compile-time debug flag.
 */
package com.king.world.health.utils;

public class Contants {
    public static final String PACKAGE_NAME = "com.king.world.health";
	final public static boolean DEBUG = true;

}
