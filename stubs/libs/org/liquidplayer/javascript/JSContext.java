// Stand-in for LiquidCore's org.liquidplayer.javascript.JSContext (LiquidCore is not served): a JavaScript
// global scope run by Rhino (org.mozilla:rhino, served). Scripts are evaluated in it; an exception of a
// script goes to the exception handler if one is set, else it is thrown as a JSException.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.util.List;
import java.util.Map;

public class JSContext extends JSObject {

    public interface IJSExceptionHandler {
        void handle(JSException exception);
    }

    final ScriptableObject scope;
    private IJSExceptionHandler exceptionHandler;

    public JSContext() {
        this.context = this;
        this.scope = enter(Context::initStandardObjects);
        this.value = scope;
    }

    public void setExceptionHandler(IJSExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

    public JSValue evaluateScript(String script) {
        return guard(cx -> wrap(this, cx.evaluateString(scope, script, "script", 1, null)));
    }

    interface Action<T> {
        T run(Context cx);
    }

    /** Runs the action in a Rhino context entered on the current thread. */
    static <T> T enter(Action<T> action) {
        Context cx = Context.enter();
        try {
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setOptimizationLevel(-1);
            return action.run(cx);
        } finally {
            Context.exit();
        }
    }

    /** Runs script code; a script exception goes to the handler (giving undefined) or is thrown. */
    JSValue guard(Action<JSValue> action) {
        try {
            return enter(action);
        } catch (RhinoException e) {
            JSException exception = new JSException(new JSError(this, e));
            if (exceptionHandler == null) throw exception;
            exceptionHandler.handle(exception);
            return new JSValue(this, Undefined.instance);
        }
    }

    /** A Java value as a script value: maps become objects, lists arrays, stand-in values their own value. */
    Object toJS(Object o) {
        if (o == null) return null;
        if (o instanceof JSValue) return ((JSValue) o).value;
        if (o instanceof CharSequence) return o.toString();
        if (o instanceof Number || o instanceof Boolean) return o;
        if (o instanceof Map) {
            return enter(cx -> {
                Scriptable object = cx.newObject(scope);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                    ScriptableObject.putProperty(object, String.valueOf(e.getKey()), toJS(e.getValue()));
                return object;
            });
        }
        if (o instanceof List) {
            return enter(cx -> {
                List<?> list = (List<?>) o;
                Object[] items = new Object[list.size()];
                for (int i = 0; i < items.length; i++) items[i] = toJS(list.get(i));
                return cx.newArray(scope, items);
            });
        }
        return String.valueOf(o);
    }

    /** A script value as the Java type a method parameter asks for. */
    Object toJava(Object v, Class<?> type) {
        boolean missing = v == null || v instanceof Undefined;
        if (type == JSFunction.class) return v instanceof Function ? new JSFunction(this, (Function) v) : null;
        if (type == JSObject.class) return v instanceof Scriptable ? new JSObject(this, (Scriptable) v) : null;
        if (type == JSValue.class) return missing ? null : wrap(this, v);
        if (type == String.class) return missing ? null : Context.toString(v);
        if (Map.class.isAssignableFrom(type)) return v instanceof Scriptable ? toMap(this, (Scriptable) v) : null;
        if (type == long.class || type == Long.class) return missing && type == Long.class ? null : (long) Context.toNumber(v);
        if (type == int.class || type == Integer.class) return missing && type == Integer.class ? null : (int) Context.toNumber(v);
        if (type == double.class || type == Double.class) return missing && type == Double.class ? null : Context.toNumber(v);
        if (type == boolean.class || type == Boolean.class) return missing && type == Boolean.class ? null : Context.toBoolean(v);
        return missing ? null : Context.jsToJava(v, Object.class);
    }
}
