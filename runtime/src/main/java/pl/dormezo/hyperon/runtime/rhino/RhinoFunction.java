/*
 * Holds one compiled Rhino function per script function and runs it through invoke. Each compile
 * and call enters a Rhino Context for the current thread and exits it in finally, so the pairing
 * holds even when the script throws. Arguments go into the shared scope through javaToJS, and
 * toJava turns the result back into plain Java values.
 */
package pl.dormezo.hyperon.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.smartparam.engine.core.context.ParamContext;
import org.smartparam.engine.core.function.Function;

import pl.dormezo.hyperon.runtime.core.HyperonEngine;

/**
 * A function's JavaScript body, compiled once, run with ctx, args and hyperon in scope.
 */
public class RhinoFunction implements Function {

    private static final ScriptableObject SCOPE = standardObjects();

    private final org.mozilla.javascript.Function function;
    private final RhinoHyperon hyperon;

    public RhinoFunction(String code, String body, HyperonEngine engine) {
        this.hyperon = new RhinoHyperon(engine);
        Context cx = Context.enter();
        try {
            function = cx.compileFunction(SCOPE, "function f(ctx, args, hyperon) {\n" + body + "\n}", code, 0, null);
        } finally {
            Context.exit();
        }
    }

    @Override
    public Object invoke(ParamContext ctx, Object... args) {
        Context cx = Context.enter();
        try {
            // this and the scope are both SCOPE; the three arguments arrive in order as ctx, args
            // and hyperon.
            Object result = function.call(cx, SCOPE, SCOPE, new Object[] {Context.javaToJS(ctx, SCOPE),
                    Context.javaToJS(args, SCOPE), Context.javaToJS(hyperon, SCOPE)});
            return toJava(result);
        } finally {
            Context.exit();
        }
    }

    private static Object toJava(Object result) {
        if (result instanceof Wrapper) {
            // Java objects returned by the script come back wrapped, and unwrap restores the
            // original object.
            return ((Wrapper) result).unwrap();
        }
        if (result == null || result instanceof Undefined) {
            return null;
        }
        // Rhino builds strings as CharSequences of its own.
        return result instanceof CharSequence ? result.toString() : result;
    }

    private static ScriptableObject standardObjects() {
        Context cx = Context.enter();
        try {
            // Sealed, so one scope serves every function and thread.
            return cx.initStandardObjects(null, true);
        } finally {
            Context.exit();
        }
    }
}
