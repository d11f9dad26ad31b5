/*
 * Exposes the app's declared permission name as a string constant.
 */
package kg.o.music;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "kg.o.music.permission.C2D_MESSAGE";
  }
}
