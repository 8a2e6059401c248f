/*
 * Singleton zero-argument Kotlin function (arity 0 is passed to Lambda) whose invoke only calls
 * Logger.d and returns Unit.INSTANCE.
 */
package app.ble;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.log.AppLog;
import app.log.Logger;

public final class DefaultAction extends Lambda implements Function0 {
    public static final DefaultAction INSTANCE = new DefaultAction(0);

    public DefaultAction(int size) {
        super(size);
    }

    @Override
    public Object invoke() {
        Logger log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        Logger.d(empty);
        return Unit.INSTANCE;
    }
}
