// Stand-in for LiquidCore's org.liquidplayer.javascript.JSFunction (LiquidCore is not served): a function of
// a Rhino context. Built with a method name, it runs the subclass's method of that name when the script
// calls it; a function the script hands over is called back with call().
package org.liquidplayer.javascript;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import java.lang.reflect.Method;

public class JSFunction extends JSObject {

    JSFunction(JSContext context, Function function) {
        super(context, function);
    }

    public JSFunction(JSContext context, String methodName) {
        this.context = context;
        Method found = null;
        for (Method m : getClass().getMethods()) if (m.getName().equals(methodName)) found = m;
        if (found == null)
            for (Method m : getClass().getDeclaredMethods()) if (m.getName().equals(methodName)) found = m;
        if (found == null) throw new IllegalArgumentException("No method " + methodName + " in " + getClass());
        JavaMethod function = new JavaMethod(context, this, found);
        JSContext.enter(cx -> {
            org.mozilla.javascript.ScriptRuntime.setFunctionProtoAndParent(function, cx, context.scope);
            return null;
        });
        value = function;
    }

    public JSValue call() {
        return call(null);
    }

    /** Calls the function; an exception of the script goes to the context's exception handler. */
    public JSValue call(JSObject thiz, Object... args) {
        Object[] jsArgs = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < jsArgs.length; i++) jsArgs[i] = context.toJS(args[i]);
        Scriptable self = thiz == null ? context.scope : (Scriptable) thiz.value;
        return context.guard(cx -> wrap(context, ((Function) value).call(cx, context.scope, self, jsArgs)));
    }
}
