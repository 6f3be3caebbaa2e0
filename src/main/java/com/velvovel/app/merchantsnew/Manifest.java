/*
 * Holds the custom permission name as a string constant at permission.JPUSH_MESSAGE.
 */
package com.velvovel.app.merchantsnew;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.velvovel.app.merchants.permission.JPUSH_MESSAGE";
  }
}
