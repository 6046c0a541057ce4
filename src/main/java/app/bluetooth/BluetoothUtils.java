package app.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * {@link BluetoothAdapter} 관련 기능 제공
 */
public class BluetoothUtils {

    /**
     * Check if the Bluetooth is enabled.
     *
     * @return {@code true} if Bluetooth is enabled, otherwise {@code false}.
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH)
    public static boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as disabled
        // here.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Returns a set of paired bluetooth devices.
     *
     * @return A set of paired bluetooth devices. Returns {@code null} if Bluetooth is not available, or there is no
     * paired devices.
     */
    @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
    public static Set<DeviceInfo> getBondedDevices() {
        // Returns null rather than an empty set in both the no-adapter and no-paired-device cases,
        // so callers must null-check.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }

        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null || devices.isEmpty()) {
            return null;
        }

        Set<DeviceInfo> bondedDevices = new HashSet<>();
        for (BluetoothDevice bluetoothDevice : devices) {
            bondedDevices.add(new DeviceInfo(bluetoothDevice));
        }

        // The returned set cannot be modified by callers.
        return Collections.unmodifiableSet(bondedDevices);
    }

    /**
     * Bluetooth device 를 표현
     */
    public static class DeviceInfo {
        
        /**
         * Every accessor below delegates to this device, so the Bluetooth permissions apply to
         * them as well.
         */
        public final BluetoothDevice device;

        public DeviceInfo(@NonNull BluetoothDevice device) {
            this.device = device;
        }

        /**
         * Get hardware address of this Bluetooth device.
         *
         * @return Bluetooth hardware address as string.
         */
        public String getAddress() {
            return device.getAddress();
        }

        /**
         * Read the paired state of the remote device.
         *
         * @return one of {@link BluetoothDevice#BOND_NONE}, {@link BluetoothDevice#BOND_BONDING}, or {@link BluetoothDevice#BOND_BONDED}.
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public int getBondState() {
            return device.getBondState();
        }

        /**
         * Major classes of Bluetooth devices.
         *
         * @return an integer constant for the major device class to which this class belongs.
         * @see BluetoothClass.Device.Major
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public int getMajorDeviceClass() {
            // getBluetoothClass can return null, which would make this throw.
            return device.getBluetoothClass().getMajorDeviceClass();
        }

        /**
         * Device Class. The possible constants are specified in the {@link BluetoothClass.Device}.
         *
         * @return an integer constant for the device class to which this class belongs.
         * @see BluetoothClass.Device
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public int getDeviceClass() {
            return device.getBluetoothClass().getDeviceClass();
        }

        /**
         * Returns the friendly Bluetooth name of the remote device.
         *
         * @return The Bluetooth name, or null if there was a problem.
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public String getName() {
            return device.getName();
        }

        /**
         * Returns the supported features (UUIDs) of the remote device.
         *
         * @return The UUIDs of the bluetooth device, or null if there was a problem.
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public ParcelUuid[] getUuids() {
            return device.getUuids();
        }

        /**
         * Get the type of remote device.
         *
         * @return device type which can be {@link BluetoothDevice#DEVICE_TYPE_CLASSIC},
         * {@link BluetoothDevice#DEVICE_TYPE_LE}, {@link BluetoothDevice#DEVICE_TYPE_DUAL},
         * or {@link BluetoothDevice#DEVICE_TYPE_UNKNOWN}
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public int getType() {
            // Before API 18 getType does not exist, so 0 is returned, which matches the
            // DEVICE_TYPE_UNKNOWN value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return 0;
            }

            return device.getType();
        }
    }
}
