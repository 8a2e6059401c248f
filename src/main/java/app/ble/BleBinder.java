/*
 * Binder that gives its holder direct access to one BleService through its final service field.
 */
package app.ble;

import android.os.Binder;

import com.iloq.fobapplication.blemodule.BleService;

public final class BleBinder extends Binder {
    public final BleService service;

    public BleBinder(BleService bleService) {
        super();
        this.service = bleService;
    }
}
