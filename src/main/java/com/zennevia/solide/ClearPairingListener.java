/*
 * Dialog button handler that forgets the paired Bluetooth device. It deletes the stored address
 * and name through ConfigDao, blanks the activity's copies, disconnects the BLE service when one
 * is bound, then empties and refreshes the device list.
 */
package com.zennevia.solide;

import android.content.DialogInterface;

import com.zennevia.solide.data.ConfigDao;

final class ClearPairingListener implements DialogInterface.OnClickListener {
    final DevicesListActivity activity;

    ClearPairingListener(DevicesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfigDao configDao = new ConfigDao(this.activity);
        configDao.removeConfig("blue_address");
        configDao.removeConfig("bleName");
        // With blueAddress blank, the adapter no longer matches any row as paired when it redraws.
        this.activity.blueAddress = "";
        this.activity.bleName = "";
        this.activity.adapter.notifyDataSetChanged();
        if (this.activity.bleService != null) {
            this.activity.bleService.disconnect();
        }
        this.activity.devices.clear();
        this.activity.refreshDeviceList();
    }
}
