/*
 * Tracks one fob's display state. applyStatus records a new UpdateStatus and maps it to a colour
 * name, and an UPDATED status also stamps the attached parser's label with the current local time.
 */
package app.model;

import app.ble.ScanRecordParser;
import app.log.Logger;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class FobModel {
    public String name;
    public String color;
    public UpdateStatus status;
    public ScanRecordParser log;

    public FobModel(String stationName, ScanRecordParser log) {
        this.color = "fob_darkblue";
        this.name = stationName;
        this.log = log;
        this.status = UpdateStatus.IDLE;
    }

    public final void applyStatus(UpdateStatus newStatus) {
        // Calling toString first makes a null status throw before any field changes.
        newStatus.toString();
        Logger.d();

        this.status = newStatus;
        switch (newStatus) {
            case LOST:
                color = "fob_grey";
                return;
            case UPDATING:
                color = "fob_green";
                return;
            case UPDATED:
                ScanRecordParser scanRecordParser = log;
                // LocalDateTime.now uses the system default clock and time zone, and the pattern
                // gives day, month and year, then 24-hour time.
                String timestamp = LocalDateTime.now().format(
                        DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")
                );

                scanRecordParser.label = timestamp;
                color = "fob_darkblue";
                return;
            case NOT_UPDATED:
            case IDLE:
                color = "fob_darkblue";
                return;
            default:
                return;
        }
    }
}
