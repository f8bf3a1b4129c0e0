package com.plugin.fitcloudwatch;

public final class R {
    // Prevent instantiation
    private R() {}
}
