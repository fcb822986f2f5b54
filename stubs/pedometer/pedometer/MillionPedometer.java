// Stand-in for the MillionPedometer, the Bluetooth LE pedometer this app pairs with: a device, so a plain
// stand-in for Robolectric runs (the start and the tests). It answers LE scans at a fixed address, offers its
// service (COMMAND, DATA, battery) when the app connects, and answers the app's frames from the profile and the
// half-hour records it holds. Multi-byte numbers are little-endian.
package pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class MillionPedometer implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	public static final String ADDRESS = "C0:27:42:00:00:01";
	public static final String NAME = "MillionPedometer";
	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID COMMAND = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID DATA = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Where the device sends what it answers. */
	public interface Link {
		void indicate(UUID characteristic, byte[] value);
	}

	private static MillionPedometer inRange;

	public final BluetoothDevice device;
	/** Birth year (2), birth month, weight in tenths of kg (2), step target (4), stride in cm, unit. */
	public byte[] profile = { (byte) 0xC6, 0x07, 5, (byte) 0xBC, 0x02, 0x40, 0x1F, 0, 0, 70, 0 };
	/** The offset of the device's clock from the phone's. */
	public long clockOffsetMillis;
	public int battery = 80;
	/** When set, every connection fails. */
	public boolean refuseConnections;
	/** When set, the checksum it announces is one off. */
	public boolean wrongChecksum;
	/** Every frame the app wrote on COMMAND, oldest first. */
	public final List<byte[]> frames = new ArrayList<byte[]>();
	private final ByteArrayOutputStream records = new ByteArrayOutputStream();
	private final Set<BluetoothAdapter.LeScanCallback> answeredScans = new HashSet<BluetoothAdapter.LeScanCallback>();

	private MillionPedometer() {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(this);
	}

	/** Puts a new pedometer in range of the phone. */
	public static MillionPedometer putInRange() {
		inRange = new MillionPedometer();
		return inRange;
	}

	public static MillionPedometer inRange() {
		return inRange;
	}

	/** Answers each LE scan under way once, as a device advertising does. */
	public static void advertise() {
		if (inRange == null)
			return;
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			if (inRange.answeredScans.add(callback))
				callback.onLeScan(inRange.device, -60, new byte[0]);
		}
	}

	/** Walking: a half-hour record of the day (slot 0-47). */
	public void addRecord(int year, int month, int day, int slot, int steps, int kcal, int metres) {
		records.write(year - 2000);
		records.write(month);
		records.write(day);
		records.write(slot);
		writeShort(records, steps);
		writeShort(records, kcal);
		writeShort(records, metres);
	}

	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value & 0xFF);
		out.write((value >> 8) & 0xFF);
	}

	/** Answers one frame that the app wrote on COMMAND. */
	public void receive(byte[] frame, Link link) {
		frames.add(frame);
		if (frame.length < 3)
			return;
		if (frame[0] == 2) {
			ByteArrayOutputStream answer = header(2);
			Calendar now = clock();
			answer.write(now.get(Calendar.YEAR) - 2000);
			answer.write(now.get(Calendar.MONTH) + 1);
			answer.write(now.get(Calendar.DAY_OF_MONTH));
			answer.write(profile, 0, profile.length);
			answer.write(now.get(Calendar.HOUR_OF_DAY));
			answer.write(now.get(Calendar.MINUTE));
			answer.write(now.get(Calendar.SECOND));
			link.indicate(COMMAND, answer.toByteArray());
		} else if (frame[0] == 1 && frame.length >= 20) {
			System.arraycopy(frame, 6, profile, 0, profile.length);
			Calendar set = Calendar.getInstance();
			set.set(2000 + frame[3], frame[4] - 1, frame[5], frame[17], frame[18], frame[19]);
			clockOffsetMillis = set.getTimeInMillis() - System.currentTimeMillis();
			link.indicate(COMMAND, header(1).toByteArray());
		} else if (frame[0] == 6) {
			byte[] data = records.toByteArray();
			int sum = 0;
			for (byte b : data)
				sum += b & 0xFF;
			ByteArrayOutputStream answer = header(6);
			writeShort(answer, data.length);
			writeShort(answer, sum + (wrongChecksum ? 1 : 0));
			link.indicate(COMMAND, answer.toByteArray());
		} else if (frame[0] == 7) {
			byte[] data = records.toByteArray();
			for (int at = 0, seq = 0; at < data.length; at += 19, seq++) {
				int n = Math.min(19, data.length - at);
				byte[] packet = new byte[n + 1];
				packet[0] = (byte) seq;
				System.arraycopy(data, at, packet, 1, n);
				link.indicate(DATA, packet);
			}
			link.indicate(COMMAND, header(7).toByteArray());
		}
	}

	private static ByteArrayOutputStream header(int command) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x86);
		out.write(command);
		out.write(1);
		return out;
	}

	private Calendar clock() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis() + clockOffsetMillis);
		return now;
	}

	/** The app's connectGatt reached this device: offer the services and report the link up, or fail it. */
	@Override
	public void onNewGattConnection(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		final BluetoothGattCallback app = shadow.getGattCallback();
		if (refuseConnections) {
			app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
			return;
		}
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic command = indicating(COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE);
		final BluetoothGattCharacteristic data = indicating(DATA, 0);
		service.addCharacteristic(command);
		service.addCharacteristic(data);
		BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(BATTERY_LEVEL,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		level.setValue(new byte[] { (byte) battery });
		batteryService.addCharacteristic(level);
		shadow.addDiscoverableService(service);
		shadow.addDiscoverableService(batteryService);
		final Link link = new Link() {
			@Override
			public void indicate(UUID characteristic, byte[] value) {
				BluetoothGattCharacteristic c = characteristic.equals(COMMAND) ? command : data;
				c.setValue(value);
				// This indicates whether or not the app wrote CLIENT_CONFIG, though under the
				// Bluetooth GATT rules a device sends indications only after the client enables
				// them there.
				app.onCharacteristicChanged(gatt, c);
			}
		};
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicWrite(g, c, status);
				if (c.getUuid().equals(COMMAND))
					receive(c.getValue(), link);
			}
		});
		shadow.notifyConnection(ADDRESS);
	}

	private static BluetoothGattCharacteristic indicating(UUID uuid, int properties) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
				properties | BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		return c;
	}
}
