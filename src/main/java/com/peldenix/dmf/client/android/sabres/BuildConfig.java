package com.peldenix.dmf.client.android.sabres;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
