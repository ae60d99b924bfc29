/*
 * Exposes two fixed integer identifiers, set once during class initialization.
 */
package captions;

public final class LayoutIds {
  public static final int leftId;
  public static final int rightId;
  static {
    leftId = 2131427336;
    rightId = 2131427337;
  }
}
