package com.bravalor.hsh.trafficpartner;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
