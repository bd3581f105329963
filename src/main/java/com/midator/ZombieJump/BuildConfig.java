package com.midator.ZombieJump;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
