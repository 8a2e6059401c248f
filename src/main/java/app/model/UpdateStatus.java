/*
 * Fob update states, each of which FobModel.applyStatus maps to a display colour.
 */
package app.model;

public enum UpdateStatus {
    LOST,
    UPDATING,
    UPDATED,
    NOT_UPDATED,
    IDLE
}
