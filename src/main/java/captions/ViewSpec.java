/*
 * Constructors accept a view, an id and an optional role description, then discard all of them.
 */
package captions;

import android.view.View;

public final class ViewSpec {
  public ViewSpec(View view, int viewId)
  {
    this(view, viewId, null);
  }

  public ViewSpec(View view, int viewId, String roleDescription)
  {
    // The arguments are not kept.
  }
}
