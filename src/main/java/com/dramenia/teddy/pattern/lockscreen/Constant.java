/*
 * Holds one mutable static string, LOCK_STATUS, and nothing else.
 */
package com.dramenia.teddy.pattern.lockscreen;

public class Constant {
    public static String LOCK_STATUS = "LockUnlock";
}
