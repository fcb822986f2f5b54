/*
 * Lists Bluetooth devices for the user to pick and returns the chosen one to the caller as a
 * result. The list starts from bonded devices named MillionPedometer plus the device at the
 * address saved in ConfigDao. It grows as scan results arrive through a receiver registered for
 * the DevicesListActivity action, which reach handleScanResult via deliverScanResult. onCreate
 * starts and binds BleService; startScan and item clicks act only while bleService is non-null,
 * and each scan posts timeoutRunnable on the list view. Picking the saved device offers to clear
 * its pairing instead of returning it.
 */
package com.zennevia.solide;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.ValueUtils;
import com.zennevia.solide.ble.BleService;

import java.util.ArrayList;
import java.util.Set;

/**
 * @description: 显示配对设备列表的Activity
 */
public class DevicesListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected ListView listView;
	/**
	 * Raw list holding BluetoothDevice entries, created lazily in refreshDeviceList; item clicks
	 * index it by list position.
	 */
	protected ArrayList devices;
	protected DeviceListAdapter adapter;
	/**
	 * Obtained from BluetoothAdapter.getDefaultAdapter on the first refreshDeviceList call.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private Button refreshButton;
	/**
	 * Posted on listView after 10 s in onCreate and after 8 s in each startScan; removed in
	 * onDestroy.
	 */
	private Runnable timeoutRunnable;
	private DeviceEventReceiver scanReceiver;
	/**
	 * Created with the activity so onCreate can bind with it; set to null in onDestroy after
	 * unbinding.
	 */
	private ServiceConnection serviceConnection = new DeviceServiceConnection(this);
	/**
	 * Not assigned in this class; while it stays null, startScan only refreshes the list and item
	 * clicks are ignored.
	 */
	BleService bleService;
	ProgressBar progressBar;
	WaitDialog bondReceiver;
	String logTag;
	/**
	 * Saved device address, or an empty string when none is stored; compared with the clicked
	 * device's address.
	 */
	String blueAddress;
	String bleName;
	String defaultBleName = "CC427";

	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 is handled; a result other than RESULT_OK closes this screen.
		switch (requestCode) {
		case 2: // 蓝牙开启后
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Bluetooth has turned on ", Toast.LENGTH_SHORT).show();
            } else { // User did not enable Bluetooth or an error occurred
                Toast.makeText(this, "Problem in BT Turning ON ", Toast.LENGTH_SHORT).show();
                finish();
            }
            break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnRefresh:
				// Clearing first lets the refresh rebuild the list, since refreshDeviceList
				// appends bonded devices without a duplicate check.
				this.devices.clear();
				this.adapter.notifyDataSetInvalidated();
				this.startScan();
				break;
			case R.id.btnPre:
				this.finish();
				break;
		}

	}

	final void startScan() {
	     this.refreshDeviceList();
		if (this.bleService != null) {
		    // Removing before reposting keeps a single pending timeout, so repeated refreshes
		    // restart the 8 s window instead of stacking timers.
		    this.listView.removeCallbacks(this.timeoutRunnable);
			this.listView.postDelayed(this.timeoutRunnable, 8000);
			this.progressBar.setVisibility(View.VISIBLE);
			// The scan restart runs on its own thread, off the UI thread.
			new RestartScanThread(this).start();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list2);

		ConfigDao configDao = new ConfigDao(this);
		// Missing values become empty strings so later isBlank and equals checks never see null.
		this.blueAddress = configDao.getConfig("blue_address");
		/* 如果没有保存蓝牙设备的地址就是设置为空字符串 */
		if (this.blueAddress == null) this.blueAddress = "";
		this.bleName = configDao.getConfig("bleName");
		if (this.bleName == null) this.bleName = "";
		this.listView = (ListView) this.findViewById(R.id.lvFirst);
		View emptyView = this.findViewById(R.id.tvEmpty);
		this.listView.setEmptyView(emptyView);
		this.timeoutRunnable = new StopScanRunnable(this);
		// This first timeout is posted for 10 s before any scan has been started through
		// startScan.
		this.listView.postDelayed(this.timeoutRunnable, 10000);
		this.adapter = new DeviceListAdapter(this, this);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.findViewById(R.id.btnPre).setOnClickListener(this);
		this.refreshButton = ((Button) this.findViewById(R.id.btnRefresh));
		this.refreshButton.setOnClickListener(this);
		this.progressBar = ((ProgressBar) this.findViewById(R.id.progressBar1));
		this.refreshDeviceList();

		if (this.devices != null && this.devices.size() > 0)
			this.adapter.notifyDataSetChanged();
		else
			this.adapter.notifyDataSetInvalidated();
		this.logTag = "DevicesListActivity";
		this.scanReceiver = new DeviceEventReceiver(this);
		// The receiver listens for the custom DevicesListActivity action and is unregistered in
		// onDestroy.
		this.registerReceiver(this.scanReceiver, new IntentFilter("DevicesListActivity"));
		Intent intent = new Intent(this, BleService.class);
		// Starting before binding keeps the service running after it is unbound in onDestroy.
		this.startService(intent);
		this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * @description: 刷新所有已配对的蓝牙设备列表
	 */
	void refreshDeviceList() {
		if (this.devices == null) this.devices = new ArrayList();
		if (this.mBluetoothAdapter == null) this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Only bonded devices whose name equals MillionPedometer, ignoring case, are appended.
		Set<BluetoothDevice> bondedDevices = this.mBluetoothAdapter.getBondedDevices();

		if (!bondedDevices.isEmpty()) {
			for (BluetoothDevice dev : bondedDevices) {
				if ("MillionPedometer".equalsIgnoreCase(dev.getName()))
					this.devices.add(dev);
			}
		}
		// 已保存地址的蓝牙设备
		if (!ValueUtils.isBlank(this.blueAddress)) {
			BluetoothDevice device = this.mBluetoothAdapter.getRemoteDevice(this.blueAddress);
			if (device != null && !this.devices.contains(device)) this.devices.add(device);
		}
		if (this.devices.size() > 0)
			this.adapter.notifyDataSetChanged();
		else
			this.adapter.notifyDataSetInvalidated();
	}

	/**
	 * @description: 供扫描结果广播接收者调用
	 */
	static void deliverScanResult(DevicesListActivity activity, Intent intent) {
		// Static entry point that gives outside callers access to the private synchronized
		// handler.
		activity.handleScanResult(intent);
	}

	/**
	 * @description: 创建设备项的View用于ListView绘制
	 */
	protected final View createItemView(LayoutInflater infalter) {
		// The holder keeps the row's four child views and is stored as the view tag so they can be
		// fetched without findViewById.
		DeviceViewHolder holder = new DeviceViewHolder(this);
		View topView = infalter.inflate(R.layout.device_item, null);
		holder.nameView = ((TextView) topView.findViewById(R.id.tvBluetoothName));
		holder.statusView = ((TextView) topView.findViewById(R.id.tvPairStatus));
		holder.pairedIcon = ((ImageView) topView.findViewById(R.id.ivRemove));
		holder.iconView = ((ImageView) topView.findViewById(R.id.imageView2));
		topView.setTag(holder);
		return topView;
	}

	/**
	 * Synchronized so two deliveries cannot both pass the duplicate checks and add the same
	 * device.
	 */
	private synchronized void handleScanResult(Intent intent) {
		if (intent != null) {
			// The device arrives under the ID extra; a null intent or device is ignored.
			BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("ID");
			if (device != null && !this.devices.contains(device)) {
				String name = device.getName();
				if (!ValueUtils.isBlank(name) && name.equalsIgnoreCase("MillionPedometer")) {
					boolean found = false;
					// Second check by address: if devices holds A with address X and the new
					// object also has address X, found becomes true and i = count ends the loop.
					for (int i = 0, count = this.devices.size(); i < count; ++i) {
						BluetoothDevice dev = (BluetoothDevice) this.devices.get(i);
						if (dev != null && dev.getAddress().equals(device.getAddress())) {
							found = true;
							i = count;
						}
					}
					if (!found) {
						this.devices.add(device);
						this.adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	protected void onDestroy() {
		if (this.scanReceiver != null) {
			this.unregisterReceiver(this.scanReceiver);
			this.scanReceiver = null;
		}
		// Notifications are turned off before unbinding from the service.
		if (this.bleService != null) this.bleService.setNotifyEnabled(false);
		if (this.serviceConnection != null) {
			this.unbindService(this.serviceConnection);
			this.serviceConnection = null;
		}
		// Removing the pending timeout stops it from running after the activity is destroyed.
		if (this.listView != null && this.timeoutRunnable != null) this.listView.removeCallbacks(this.timeoutRunnable);
		super.onDestroy();
	}

	/**
	 * @description: 点击某一项蓝牙设备列表
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (this.bleService != null) {
			this.bleService.setNotifyEnabled(false);
			BluetoothDevice devide = (BluetoothDevice) this.devices.get(position);
			// A device matching the saved address asks whether to clear the pairing; any other
			// device is returned under the ID extra with RESULT_OK and the screen closes.
			boolean isBlueDevice = devide.getAddress().equals(this.blueAddress);
			/* 配对过的蓝牙设备是否清除配对 */
			if (isBlueDevice) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.remove_paried_device)
						.setPositiveButton(R.string.yes,
								new ClearPairingListener(this))
						.setNegativeButton(R.string.no,
								new NoOpDialogListener(this));
				builder.create().show();
			} else { // 选择配对蓝牙设备
				Intent intent = new Intent();
				intent.putExtra("ID", devide);
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
		}
	}

	/**
	 * Pause and resume add nothing beyond the framework behaviour.
	 */
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
