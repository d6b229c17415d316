package com.gallevia.djsoundboarddeepbass;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
