// Stand-in for LiquidCore's org.liquidplayer.javascript.JSException (LiquidCore is not served): an exception
// thrown by a script run in Rhino, carrying the script's error.
package org.liquidplayer.javascript;

public class JSException extends RuntimeException {
    private final JSError error;

    JSException(JSError error) {
        super(error.message());
        this.error = error;
    }

    public JSError getError() {
        return error;
    }
}
