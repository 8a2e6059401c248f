package app.fob.list;

import androidx.lifecycle.z_2;

/**
 * Observer adapter that forwards each value to a wrapped callback.
 */
public final class FunctionObserver implements z_2 {

    public final t1.l_2 callback;

    public FunctionObserver(LiveDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void a(Object value) {
        this.callback.invoke(value);
    }

    /**
     * Equality and hash depend only on the callback, so two wrappers of the same callback count as
     * one observer.
     */
    @Override
    public final boolean equals(Object other) {
        boolean result;
        FunctionObserver otherObserver;
        if (other instanceof z_2 && other instanceof FunctionObserver) {
            otherObserver = (FunctionObserver) other;
            result = u0.a_2.f(this.callback, otherObserver.callback);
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
