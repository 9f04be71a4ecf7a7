/*
 * Converts phone signal-strength callbacks into the owner's signal field: 1000 when the level is
 * below 22 on the 0–31 scale, otherwise 1.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalStrengthListener  extends PhoneStateListener {
    private DeviceStateManager owner;

    SignalStrengthListener(DeviceStateManager ds) {
        this.owner = ds;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        if (signalStrength.isGsm()) {
            if (signalStrength.getGsmSignalStrength() < 22) {
                this.owner.signal = 1000;
            } else {
                this.owner.signal = 1;
            }
        } else {
            int cdmadBm = signalStrength.getCdmaDbm();
            // CDMA dBm is mapped onto the same clamped 0–31 range as the GSM reading. For example,
            // -100 dBm gives 13 / 2 = 6, below 22, so 1000, while -60 dBm gives 26, so 1.
            int level = (cdmadBm + 113) / 2;

            if (level > 31) {
                level = 31;
            }

            if (level < 0) {
                level = 0;
            }

            if (level < 22) {
                this.owner.signal = 1000;
            } else {
                this.owner.signal = 1;
            }
        }
    }
}
