package app.ble;

import com.google.android.material.datepicker.j_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.log.AppLog;

public final class DefaultAction extends Lambda implements Function0 {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final DefaultAction INSTANCE = new DefaultAction(0);

    public DefaultAction(int size) {
        super(size);
    }

    @Override
    public Object invoke() {
        j_2 log = AppLog.tree;
        Object[] empty = new Object[0];
        log.getClass();
        j_2.h(empty);
        return Unit.INSTANCE;
    }
}
