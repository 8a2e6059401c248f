package app.ble;

import com.google.android.material.datepicker.j_2;

import app.core.UnitValue;
import app.function.NoArgFunction;
import app.lambda.LambdaBase;
import app.log.AppLog;

public final class DefaultAction extends LambdaBase implements NoArgFunction {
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
        return UnitValue.INSTANCE;
    }
}
