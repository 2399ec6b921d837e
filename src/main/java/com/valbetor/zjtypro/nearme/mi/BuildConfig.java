package com.valbetor.zjtypro.nearme.mi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
