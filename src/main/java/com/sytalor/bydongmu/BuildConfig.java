package com.sytalor.bydongmu;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
