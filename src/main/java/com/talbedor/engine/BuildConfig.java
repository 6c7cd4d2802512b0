package com.talbedor.engine;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
