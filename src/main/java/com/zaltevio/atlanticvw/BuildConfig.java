package com.zaltevio.atlanticvw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
