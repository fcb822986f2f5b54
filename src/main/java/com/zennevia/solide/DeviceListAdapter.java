/*
 * List adapter that renders the activity's shared devices list, reading it on every call so
 * changes appear after notifyDataSetChanged. Each row is labelled with defaultBleName and the row
 * position. The row whose address matches blueAddress is drawn as paired, in blue with the paired
 * icon shown; other rows are gray with that icon hidden and the white Bluetooth image set.
 */
package com.zennevia.solide;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennevia.craig.R;

final class DeviceListAdapter extends BaseAdapter {
    final DevicesListActivity activity;
    private LayoutInflater inflater;

    public DeviceListAdapter(DevicesListActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null for a null list or an index past the end instead of throwing.
     */
    private BluetoothDevice getDeviceAt(int index) {
        return (this.activity.devices == null || index >= this.activity.devices.size()) ? null : (BluetoothDevice) this.activity.devices.get(index);
    }

    @Override
    public final int getCount() {
        return this.activity.devices == null ? 0 : this.activity.devices.size();
    }

    @Override
    public final Object getItem(int position) {
        return getDeviceAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        getItemViewType(position);
        if (convertView == null) {
            // New rows come from the activity, which must store a DeviceViewHolder as the view's
            // tag for the cast below.
            convertView = this.activity.createItemView(this.inflater);
        }
        holder = (DeviceViewHolder) convertView.getTag();

        BluetoothDevice device = getDeviceAt(position);
        // The label uses the position, not the device's own name: the third row reads
        // defaultBleName followed by " 2".
        holder.nameView.setText(activity.defaultBleName + " " + position);
        if (device.getAddress().equals(this.activity.blueAddress)) {
            holder.statusView.setText("(" + activity.getResources().getString(R.string.paired) + ")");
            holder.nameView.setTextColor(Color.BLUE);
            holder.pairedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setText("");
            holder.nameView.setTextColor(Color.GRAY);
            holder.pairedIcon.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.blouetooth_white);
        }
        return convertView;
    }
}
