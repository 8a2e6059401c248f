package app.state;

/** The super state of a view with none: AbsSavedState.EMPTY_STATE is its only instance. */
public final class EmptyState extends AbsSavedState {
    EmptyState() {
    }
}
