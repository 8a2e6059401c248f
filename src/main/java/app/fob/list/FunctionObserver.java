/*
 * Adapts a Kotlin function to a lifecycle Observer: each changed value goes straight to the
 * callback, and the callback's result is ignored.
 */
package app.fob.list;

import androidx.lifecycle.Observer;

public final class FunctionObserver implements Observer {

    public final kotlin.jvm.functions.Function1 callback;

    public FunctionObserver(kotlin.jvm.functions.Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        this.callback.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        FunctionObserver otherObserver;
        // Two observers are equal when they wrap equal callbacks, matching hashCode, so wrappers
        // around the same function compare equal. Anything else, including null, is unequal.
        if (other instanceof Observer && other instanceof FunctionObserver) {
            otherObserver = (FunctionObserver) other;
            result = kotlin.jvm.internal.Intrinsics.areEqual(this.callback, otherObserver.callback);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        return this.callback.hashCode();
    }
}
