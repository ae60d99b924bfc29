// Stand-in for LiquidCore's org.liquidplayer.javascript.JSError (LiquidCore is not served): the error a
// script threw in Rhino, as JSException hands it on.
package org.liquidplayer.javascript;

import org.mozilla.javascript.RhinoException;

public class JSError extends JSValue {
    private final String message;

    JSError(JSContext context, RhinoException e) {
        super(context, e instanceof org.mozilla.javascript.JavaScriptException ? ((org.mozilla.javascript.JavaScriptException) e).getValue() : e.details());
        this.message = e.details();
    }

    public String message() {
        return message;
    }
}
