// Stand-in for LiquidCore's org.liquidplayer.javascript.JSObject (LiquidCore is not served): a JavaScript
// object of a Rhino context. A subclass built with an interface exposes that interface's methods to the
// script, called on the subclass with the script's arguments converted to the parameter types.
package org.liquidplayer.javascript;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class JSObject extends JSValue {

    protected JSObject() { }

    JSObject(JSContext context, Scriptable object) {
        super(context, object);
    }

    public JSObject(JSContext context) {
        this(context, JSContext.<Scriptable>enter(cx -> cx.newObject(context.scope)));
    }

    public JSObject(JSContext context, Map<?, ?> map) {
        this(context, (Scriptable) context.toJS(map));
    }

    public JSObject(JSContext context, Class<?> iface) {
        this(context);
        for (Method method : iface.getMethods())
            ScriptableObject.putProperty((Scriptable) value, method.getName(), new JavaMethod(context, this, method));
    }

    public void property(String name, Object property) {
        Object js = context.toJS(property);
        JSContext.enter(cx -> {
            ScriptableObject.putProperty((Scriptable) value, name, js);
            return null;
        });
    }

    /** A script-callable function that calls a Java method on a target with converted arguments. */
    static final class JavaMethod extends BaseFunction {
        private final JSContext context;
        private final Object target;
        private final Method method;

        JavaMethod(JSContext context, Object target, Method method) {
            this.context = context;
            this.target = target;
            this.method = method;
            method.setAccessible(true);
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            Class<?>[] types = method.getParameterTypes();
            Object[] javaArgs = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                javaArgs[i] = context.toJava(i < args.length ? args[i] : Undefined.instance, types[i]);
            try {
                return context.toJS(method.invoke(target, javaArgs));
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof org.mozilla.javascript.RhinoException)
                    throw (RuntimeException) e.getCause();
                throw ScriptRuntime.throwError(cx, scope, method.getName() + ": " + e.getCause());
            } catch (IllegalAccessException e) {
                throw ScriptRuntime.throwError(cx, scope, method.getName() + ": " + e);
            }
        }
    }

    static Map<String, JSValue> toMap(JSContext context, Scriptable object) {
        Map<String, JSValue> map = new LinkedHashMap<>();
        for (Object id : object.getIds())
            map.put(String.valueOf(id), wrap(context, ScriptableObject.getProperty(object, String.valueOf(id))));
        return map;
    }
}
