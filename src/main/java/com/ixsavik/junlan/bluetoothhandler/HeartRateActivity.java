/*
 * Drives one pulse measurement as a chain of GATT steps on the main thread. onCreate opens the
 * connection, and each callback only copies its data into a Message. handleGattMessage then steps
 * through connect, service discovery, an optional battery read and the notification descriptor
 * write, after which frames arrive. Each frame goes through addFrame into the samples and
 * pressures builders and the running sampleCount. A full measurement or the done button leads to
 * finishMeasurement or a cancel; both set finished and close the connection, so later queued
 * messages are ignored.
 */
package com.ixsavik.junlan.bluetoothhandler;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.utils.PermissionUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 把脉：连接 "btMac" 里的手环，读电量，打开脉搏数据通知并收集采样（帧格式见 BandProtocol）。
 * 采满 MEASURE_SECONDS 秒，或点“完成”时已有 MIN_SECONDS 秒，就写出 PhysiqueResultFragment 上传要读的
 * data.dat、pressurevalue.dat 和 "samplerate" 偏好，以 RESULT_OK 返回调用者；否则返回 RESULT_CANCELED。
 */
public class HeartRateActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "HeartRate";

    /** 调用者 startActivityForResult 用的请求码 */
    public static final int REQUEST_MEASURE = 100;

    /**
     * Request code for the storage permission prompt. This class does not handle the answer, and
     * measuring goes on either way.
     */
    private static final int REQUEST_STORAGE = 1;
    /** 一次测量采集的秒数 */
    private static final int MEASURE_SECONDS = 30;
    /** 提前点“完成”时至少要有的秒数，不足时作取消 */
    private static final int MIN_SECONDS = 10;

    /**
     * Both output files go into this fixed directory, which writeFile creates on demand.
     */
    private static final String WRITE_PATH = "/mnt/sdcard/YmaiData/";
    private static final String DATA_DAT = "data.dat";
    private static final String PRESSURE_DAT = "pressurevalue.dat";

    /**
     * Message codes for handleGattMessage. arg1 carries the GATT status, and for MSG_STATE arg2
     * carries the new connection state.
     */
    private static final int MSG_STATE = 1;
    private static final int MSG_SERVICES = 2;
    private static final int MSG_BATTERY = 3;
    private static final int MSG_NOTIFY = 4;
    private static final int MSG_FRAME = 5;

    private TextView stateText, progressText;
    private Button doneButton;
    /**
     * Set only in onCreate and reset to null by closeGatt. While it is null, handleGattMessage
     * drops every message.
     */
    private BluetoothGatt mGatt;
    private String btMac;
    /**
     * Once true, no further GATT message is processed. It is set before any result is returned.
     */
    private boolean finished;
    /**
     * Taken from the first accepted frame and kept for the whole measurement. It stays 0 until
     * then, and the done button treats 0 as no data.
     */
    private int sampleRate;
    /**
     * Total samples over all accepted frames; dividing it by sampleRate gives the elapsed seconds.
     */
    private int sampleCount;
    /** data.dat 帧头之后的部分：每帧一段 "++,采样,采样,..." */
    private final StringBuilder samples = new StringBuilder();
    /** pressurevalue.dat：每帧的压力，以 "|" 分隔 */
    private final StringBuilder pressures = new StringBuilder();

    // 蓝牙回调在 binder 线程，全部转到主线程处理
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handleGattMessage(msg);
            return true;
        }
    });

    /**
     * Runs on a binder thread, so each callback touches no view or field and only forwards the
     * status and copied bytes to mHandler.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.obtainMessage(MSG_STATE, status, newState).sendToTarget();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.obtainMessage(MSG_SERVICES, status, 0).sendToTarget();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            // Only the battery level is ever read, so any read result is treated as the battery
            // reply. The copy keeps the value stable until the main thread handles it.
            mHandler.obtainMessage(MSG_BATTERY, status, 0, value == null ? null : value.clone()).sendToTarget();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.obtainMessage(MSG_NOTIFY, status, 0).sendToTarget();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // 下一帧会覆盖特征值，先复制
            if (BandProtocol.PULSE_DATA.equals(characteristic.getUuid()) && value != null) {
                mHandler.obtainMessage(MSG_FRAME, value.clone()).sendToTarget();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        stateText = (TextView) findViewById(R.id.tv_heart_state);
        progressText = (TextView) findViewById(R.id.tv_heart_progress);
        doneButton = (Button) findViewById(R.id.btn_heart_done);
        doneButton.setOnClickListener(this);
        // 结果要写到 SD 卡；未授权时先请求，测量照常进行
        PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE, null);

        btMac = SharedPreferencesUtil.getValue(getApplicationContext(), "btMac", "");
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || TextUtils.isEmpty(btMac)
                || !BluetoothAdapter.checkBluetoothAddress(btMac)) {
            Toast.makeText(this, "请先打开蓝牙并绑定手环", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        stateText.setText("正在连接手环…");
        // autoConnect is false, so this is a direct connection attempt; the outcome arrives as
        // MSG_STATE.
        mGatt = adapter.getRemoteDevice(btMac).connectGatt(this, false, mGattCallback);
    }

    private void handleGattMessage(Message msg) {
        // Drops messages that were queued before the measurement ended or the connection was
        // closed.
        if (finished || mGatt == null) {
            return;
        }
        switch (msg.what) {
            case MSG_STATE:
                if (msg.arg2 == BluetoothProfile.STATE_CONNECTED) {
                    stateText.setText("已连接手环");
                    // Discovery starts only once the band is connected; its result comes back as
                    // MSG_SERVICES.
                    mGatt.discoverServices();
                } else if (msg.arg2 == BluetoothProfile.STATE_DISCONNECTED) {
                    // No reconnect is attempted. Collected samples are kept, and the done button
                    // can still finish or cancel.
                    stateText.setText("手环连接已断开");
                }
                break;
            case MSG_SERVICES:
                if (msg.arg1 != BluetoothGatt.GATT_SUCCESS) {
                    stateText.setText("读取手环服务失败");
                    break;
                }
                // 先读电量，读完（或没有电池服务）再打开脉搏通知：GATT 一次只做一个操作
                BluetoothGattService battery = mGatt.getService(BandProtocol.BATTERY_SERVICE);
                BluetoothGattCharacteristic level = battery == null ? null
                        : battery.getCharacteristic(BandProtocol.BATTERY_LEVEL);
                // If there is no battery level, or the read cannot be started, no read callback
                // will come. In that case the pulse notification is enabled right away instead.
                if (level == null || !mGatt.readCharacteristic(level)) {
                    enablePulseNotification();
                }
                break;
            case MSG_BATTERY:
                byte[] value = (byte[]) msg.obj;
                if (msg.arg1 == BluetoothGatt.GATT_SUCCESS && value != null && value.length > 0) {
                    // The first byte is stored unsigned, which gives the 0 to 100 level.
                    SharedPreferencesUtil.cacheValue(getApplicationContext(), "batteryLevel", value[0] & 0xff);
                }
                // Runs whether or not the read succeeded, so a failed battery read never blocks
                // the measurement.
                enablePulseNotification();
                break;
            case MSG_NOTIFY:
                stateText.setText(msg.arg1 == BluetoothGatt.GATT_SUCCESS
                        ? "正在把脉，请保持手腕不动" : "无法接收手环的脉搏数据");
                break;
            case MSG_FRAME:
                addFrame((byte[]) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Enabling takes two parts. setCharacteristicNotification turns on local delivery to
     * onCharacteristicChanged, and writing the 0x2902 descriptor tells the band to start sending.
     * The write result returns as MSG_NOTIFY.
     */
    private void enablePulseNotification() {
        BluetoothGattService service = mGatt.getService(BandProtocol.PULSE_SERVICE);
        BluetoothGattCharacteristic data = service == null ? null
                : service.getCharacteristic(BandProtocol.PULSE_DATA);
        BluetoothGattDescriptor config = data == null ? null
                : data.getDescriptor(BandProtocol.CLIENT_CONFIG);
        if (config == null || !mGatt.setCharacteristicNotification(data, true)) {
            stateText.setText("未找到手环的脉搏服务");
            return;
        }
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mGatt.writeDescriptor(config);
    }

    private void addFrame(byte[] frame) {
        // A frame must hold the 4-byte header plus at least one sample. A zero sample rate is
        // rejected because the progress text divides by it and the limits multiply by it.
        if (frame.length < BandProtocol.HEADER_SIZE + 2 || BandProtocol.sampleRate(frame) == 0) {
            return;
        }
        if (sampleRate == 0) {
            sampleRate = BandProtocol.sampleRate(frame);
        }
        // The separator goes only between values, so three frames give for example "82|85|83".
        if (pressures.length() > 0) {
            pressures.append('|');
        }
        pressures.append(BandProtocol.pressure(frame));
        // Each frame starts its own segment, so two frames append for example
        // "++,2048,2051,...++,2040,...".
        samples.append("++");
        int count = BandProtocol.sampleCount(frame);
        for (int i = 0; i < count; i++) {
            samples.append(',').append(BandProtocol.sample(frame, i));
        }
        sampleCount += count;
        // Example at 100 Hz with 8 samples per frame: after 125 frames sampleCount is 1000, and
        // this shows "10 / 30".
        progressText.setText("已采集 " + sampleCount / sampleRate + " / " + MEASURE_SECONDS + " 秒");
        // At 100 Hz this is reached at 1000 samples. From then on the done button finishes instead
        // of cancelling.
        if (sampleCount >= sampleRate * MIN_SECONDS) {
            doneButton.setText("完成");
        }
        // At 100 Hz the measurement ends by itself at 3000 samples, which is 375 frames of 8.
        if (sampleCount >= sampleRate * MEASURE_SECONDS) {
            finishMeasurement();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_heart_done) {
            // Uses the same threshold addFrame uses to relabel the button. sampleRate > 0 means at
            // least one frame was accepted.
            if (sampleRate > 0 && sampleCount >= sampleRate * MIN_SECONDS) {
                finishMeasurement();
            } else {
                // Marks the activity finished before closing, so pending frames are discarded.
                finished = true;
                closeGatt();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * 写出 data.dat（"地址,采样率" 后接各帧）、pressurevalue.dat 和 "samplerate"，以 RESULT_OK 返回。
     */
    private void finishMeasurement() {
        // finished is set and the connection closed first, so no frame changes the builders while
        // they are being written.
        finished = true;
        closeGatt();
        try {
            // The text begins with the band address and the rate, followed directly by the frame
            // segments, for example "address,100++,2048,...".
            writeFile(DATA_DAT, btMac + "," + sampleRate + samples);
            writeFile(PRESSURE_DAT, pressures.toString());
        } catch (IOException e) {
            Log.e(TAG, "write measurement", e);
            Toast.makeText(this, "保存测量数据失败", Toast.LENGTH_SHORT).show();
            // A write failure returns a cancel and leaves the "samplerate" preference unchanged.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Saved as text, and only after both files were written.
        SharedPreferencesUtil.cacheValue(getApplicationContext(), "samplerate", String.valueOf(sampleRate));
        setResult(RESULT_OK);
        finish();
    }

    private void writeFile(String name, String text) throws IOException {
        File dir = new File(WRITE_PATH);
        // An existing directory is reused. A failed mkdirs becomes an IOException, which
        // finishMeasurement handles.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + WRITE_PATH);
        }
        // FileOutputStream without append replaces any file from an earlier measurement.
        // try-with-resources closes the stream even if write throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void closeGatt() {
        if (mGatt != null) {
            // disconnect ends the link and close releases the client. Nulling the field makes
            // repeat calls do nothing.
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }

    @Override
    protected void onDestroy() {
        finished = true;
        closeGatt();
        // Removes messages still queued, so none are handled after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
