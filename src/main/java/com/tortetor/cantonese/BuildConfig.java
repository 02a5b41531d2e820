package com.tortetor.cantonese;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
