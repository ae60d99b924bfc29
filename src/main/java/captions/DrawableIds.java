/*
 * Exposes three fixed integer identifiers, each set once during class initialization.
 */
package captions;

public final  class DrawableIds {
  public static final int topId;
  public static final int middleId;
  public static final int bottomId;
  static {
    topId = 2131558481;
    middleId = 2131558482;
    bottomId = 2131558483;
  }
}
