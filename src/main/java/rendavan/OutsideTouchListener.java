/*
 * Decides whether a touch falls outside the dialog's content area and, if so, forwards a modified
 * copy to the dialog. The window's left and top offsets and the scaled window touch slop are
 * captured once at construction. Each touch rebuilds the content rectangle from the current
 * layout. Inside touches are left unconsumed; outside ones call performClick and return the
 * dialog's own touch result.
 */
package rendavan;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A {@code View.OnTouchListener} that forwards touches outside the dialog's content view to the
 * dialog.
 */
public class OutsideTouchListener implements View.OnTouchListener {

  private final Dialog dialog;
  private final int windowLeft;
  private final int windowTop;
  private final int touchSlop;

  public OutsideTouchListener(Dialog dialog, Rect window)
  {
    this.dialog = dialog;
    windowLeft = window.left;
    windowTop = window.top;
    touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();

  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent)
  {
    // The touched view must contain a view with android.R.id.content, whose position and size
    // define the area treated as inside.
    View contentView = view.findViewById(android.R.id.content);
    // Bounds of the content view, offset by the window position.
    int contentTop = windowTop + contentView.getTop();
    int contentHeight = contentView.getHeight();
    int contentLeft = windowLeft + contentView.getLeft();
    int contentWidth = contentView.getWidth();
    RectF contentFrame = new RectF(contentLeft, contentTop, contentLeft + contentWidth, contentTop + contentHeight);
    if (contentFrame.contains(motionEvent.getX(), motionEvent.getY()))
    {
      // Touch was inside the dialog, ignore.
      return false;
    } else
      {
      // Forward a copy of the event to the dialog.
      MotionEvent copy = MotionEvent.obtain(motionEvent);
      if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
        // A release outside the content is forwarded as ACTION_OUTSIDE.
        copy.setAction(MotionEvent.ACTION_OUTSIDE);
      }
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
      {
        // Before API 28, send a down event placed just beyond the window touch slop.
        copy.setAction(MotionEvent.ACTION_DOWN);
        copy.setLocation(-touchSlop - 1, -touchSlop - 1);
      }
      view.performClick();
      return dialog.onTouchEvent(copy);
    }
  }

}
