package com.zennevia.solide.ble;

import java.util.ArrayList;

/** The log of BLE events behind {@link BleService#connectionQueue}, shown by the Logs screen. */
final class CommandQueue extends ArrayList {
}
