/*
 * Holds the app's custom permission names as string constants, so other code can reference them
 * without retyping.
 */
package com.galvavan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.galvavan.permission.JPUSH_MESSAGE";
    }
}
