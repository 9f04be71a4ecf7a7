/*
 * Refreshes the owning DeviceStateManager's gpsOpen flag from LocationManager whenever the
 * observed content changes, and logs the new value by writing straight into the owner's fields.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;

final class GpsStateObserver extends ContentObserver {
    private DeviceStateManager owner;

    GpsStateObserver(DeviceStateManager ds, Handler handler) {
        super((Handler)null);
        this.owner = ds;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.owner.gpsOpen = this.owner.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        this.owner.logger.info("ContentObserver GPS enabled : " + this.owner.gpsOpen);
    }
}
