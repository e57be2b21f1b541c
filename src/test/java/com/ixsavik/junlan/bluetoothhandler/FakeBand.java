package com.ixsavik.junlan.bluetoothhandler;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Stands in for the pulse-measuring wristband, a Bluetooth LE device, through Robolectric's
 * Bluetooth shadows; written for this project, it is not the band's firmware. It is a device the
 * phone's LE scan finds, and the GATT connection the app opens to it offers the standard battery
 * service and the band's pulse service (see BandProtocol), whose notifications carry samples of a
 * seeded pulse-like wave (a sine and its second harmonic at the heart rate, plus a little noise).
 * Each step idles the main looper, so the app has handled it when the call returns.
 */
public class FakeBand {
    public static final String ADDRESS = "C8:0F:10:2A:3B:4C";
    public static final String NAME = "PulseBand";
    private static final int SAMPLES_PER_FRAME = 8;

    public final int sampleRate;
    public final int heartRate;
    public final int battery;
    private final Random random;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattService batteryService;
    private final BluetoothGattService pulseService;
    private final BluetoothGattCharacteristic pulseData;
    private BluetoothGatt gatt;
    private int samplesSent;
    private long pressureSum;
    private int framesSent;

    /** A band at 200 Hz, with a pulse of 72 beats a minute and 85% battery. */
    public FakeBand(long seed) {
        this(seed, 200, 72, 85);
    }

    public FakeBand(long seed, int sampleRate, int heartRate, int battery) {
        this.sampleRate = sampleRate;
        this.heartRate = heartRate;
        this.battery = battery;
        this.random = new Random(seed);
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // the phone's Bluetooth is on
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);

        batteryService = new BluetoothGattService(BandProtocol.BATTERY_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(BandProtocol.BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        level.setValue(new byte[] {(byte) battery});
        batteryService.addCharacteristic(level);

        pulseService = new BluetoothGattService(BandProtocol.PULSE_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        pulseData = new BluetoothGattCharacteristic(BandProtocol.PULSE_DATA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        pulseData.addDescriptor(new BluetoothGattDescriptor(BandProtocol.CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        pulseService.addCharacteristic(pulseData);

        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                gatt = newGatt;
                shadowOf(newGatt).addDiscoverableService(batteryService);
                shadowOf(newGatt).addDiscoverableService(pulseService);
                shadowOf(newGatt).allowCharacteristicNotification(pulseData);
            }
        });
    }

    /** Advertises once: every LE scan the app has running finds the band. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, new byte[0]);
        }
        idle();
    }

    /** Accepts the connection the app asked for with connectGatt; false when it asked for none. */
    public boolean acceptConnection() {
        if (gatt == null) {
            return false;
        }
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
        return true;
    }

    /**
     * Sends up to {@code seconds} of samples, one notification of 8 samples at a time, for as long
     * as the app keeps the connection open with notifications on.
     * @return the number of samples sent
     */
    public int stream(int seconds) {
        int sent = 0;
        while (sent < seconds * sampleRate && notifying()) {
            byte[] frame = new byte[BandProtocol.HEADER_SIZE + 2 * SAMPLES_PER_FRAME];
            int pressure = 100 + random.nextInt(7) - 3;
            put(frame, 0, sampleRate);
            put(frame, 2, pressure);
            for (int i = 0; i < SAMPLES_PER_FRAME; i++) {
                double t = 2 * Math.PI * heartRate / 60.0 * samplesSent / sampleRate;
                double wave = Math.sin(t) + 0.35 * Math.sin(2 * t + 0.8);
                put(frame, BandProtocol.HEADER_SIZE + 2 * i,
                        (int) Math.round(2048 + 700 * wave) + random.nextInt(21) - 10);
                samplesSent++;
            }
            sent += SAMPLES_PER_FRAME;
            pressureSum += pressure;
            framesSent++;
            pulseData.setValue(frame);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, pulseData);
            idle();
        }
        return sent;
    }

    /** The app has the band connected and its pulse notifications switched on. */
    public boolean notifying() {
        BluetoothGattDescriptor config = pulseData.getDescriptor(BandProtocol.CLIENT_CONFIG);
        return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()
                && Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** The integer average of the pressures sent so far, as the app's upload computes it. */
    public int averagePressure() {
        return framesSent == 0 ? 0 : (int) (pressureSum / framesSent);
    }

    private static void put(byte[] frame, int offset, int value) {
        frame[offset] = (byte) value;
        frame[offset + 1] = (byte) (value >> 8);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
