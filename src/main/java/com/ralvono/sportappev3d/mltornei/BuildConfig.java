package com.ralvono.sportappev3d.mltornei;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
