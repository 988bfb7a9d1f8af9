/*
 * Holds the app's custom permission names as string constants.
 */
package com.dradario.rhy.XJSJ;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.dradario.rhy.XJSJ.permission.C2D_MESSAGE";
    public static final String RECEIVE_MSG="com.dradario.rhy.XJSJ.permission.RECEIVE_MSG";
  }
}
