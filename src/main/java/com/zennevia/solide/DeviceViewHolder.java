/*
 * Per-row view references for the device list, kept as a row view's tag so getView can reuse them.
 */
package com.zennevia.solide;

import android.widget.ImageView;
import android.widget.TextView;

public final class DeviceViewHolder {
    final DevicesListActivity activity;
    ImageView iconView;
    TextView nameView;
    ImageView pairedIcon;
    TextView statusView;

    protected DeviceViewHolder(DevicesListActivity activity) {
        this.activity = activity;
    }
}
