package net.renlero.kinderzoo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
