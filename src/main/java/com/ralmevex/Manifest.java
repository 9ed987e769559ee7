package com.ralmevex;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Mirrors custom permissions declared in the app manifest, so rename them there.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ralmevex.permission.JPUSH_MESSAGE";
    }
}
