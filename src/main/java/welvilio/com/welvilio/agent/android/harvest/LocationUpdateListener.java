/*
 * Feeds location updates into the owning DeviceStateManager. Each fix overwrites its latitude and
 * longitude, and disabling the network provider makes the owner stop listening. Provider enabling
 * and status changes are ignored.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class LocationUpdateListener  implements LocationListener {
    private DeviceStateManager owner;

    LocationUpdateListener(DeviceStateManager ds) {
        this.owner = ds;
    }

    @Override
    public final void onLocationChanged(Location loc) {
        this.owner.gpsLatitude = loc.getLatitude();
        this.owner.gpsLongitude = loc.getLongitude();
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Disabling any other provider, such as GPS, is ignored.
        if(LocationManager.NETWORK_PROVIDER.equals(provider)) {
            this.owner.stopLocationListener();
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {}

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {}
}
