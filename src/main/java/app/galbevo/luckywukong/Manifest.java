/*
 * Holds the full name of the app's own C2D_MESSAGE permission as a constant.
 */
package app.galbevo.luckywukong;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "app.galbevo.luckywukong.website.permission.C2D_MESSAGE";
  }
}
