// Stand-in for LiquidCore's org.liquidplayer.javascript.JSValue (LiquidCore is not served): a value of a
// Rhino (org.mozilla:rhino) context, with the members the app calls.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import java.util.ArrayList;
import java.util.List;

public class JSValue {
    protected JSContext context;
    protected Object value;

    protected JSValue() { }

    JSValue(JSContext context, Object value) {
        this.context = context;
        this.value = value;
    }

    /** Wraps a Rhino value in the matching stand-in type. */
    static JSValue wrap(JSContext context, Object value) {
        if (value instanceof org.mozilla.javascript.Function) return new JSFunction(context, (org.mozilla.javascript.Function) value);
        if (value instanceof Scriptable) return new JSObject(context, (Scriptable) value);
        return new JSValue(context, value);
    }

    public boolean isString() {
        return value instanceof CharSequence;
    }

    public JSObject toObject() {
        if (value instanceof Scriptable) return new JSObject(context, (Scriptable) value);
        return JSContext.enter(cx -> new JSObject(context, Context.toObject(value, context.scope)));
    }

    /** JSON.stringify of the value; null where that gives undefined. */
    public String toJSON() {
        return JSContext.enter(cx -> {
            Object json = NativeJSON.stringify(cx, context.scope, value, null, null);
            return json instanceof Undefined ? null : json.toString();
        });
    }

    public List<JSValue> toJSArray() {
        List<JSValue> list = new ArrayList<>();
        if (value instanceof NativeArray) {
            NativeArray array = (NativeArray) value;
            for (int i = 0; i < array.getLength(); i++) list.add(wrap(context, array.get(i, array)));
        }
        return list;
    }

    @Override
    public String toString() {
        return Context.toString(value);
    }
}
