/*
 * Exposes one fixed integer identifier, assigned once in a static initializer.
 */
package captions;

public final class ColorIds {
  public static final int titleId;
  static
  {
    titleId = 2131099791;
  }
}
