package com.selsaria.GameEmpireUniverse.nd91;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
