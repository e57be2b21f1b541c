/*
 * Runs a timed LE scan once location permission is available and collects each newly seen device
 * into two parallel lists. devices holds the BluetoothDevice objects and listAdapter holds the
 * shown text, in the same order, so a list position picks the device directly. scanLeDevice both
 * starts and stops the scan, keeping the scanning flag, the auto-stop timer and the button label
 * in step. Choosing a row stops the scan, saves its address as "btMac" and replaces this screen
 * with MainActivity.
 */
package com.ixsavik.junlan.bluetoothhandler;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.utils.PermissionUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索手环：蓝牙 LE 扫描附近的设备，列出名称和地址；点选一个后把地址存为 "btMac"，进入主界面。
 */
public class ScanResultsActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final int REQUEST_LOCATION = 1;
    /** 一次扫描的时长 */
    private static final long SCAN_PERIOD = 10000;

    private TextView stateText;
    private Button scanButton;
    private ArrayAdapter<String> listAdapter;
    /**
     * Kept in the same order as listAdapter's rows; onItemClick relies on the indexes matching.
     */
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BluetoothAdapter mBtAdapter;
    /**
     * True only while startLeScan has reported success and no stop has run. It decides what the
     * button does.
     */
    private boolean scanning;
    private final Handler mHandler = new Handler();

    /**
     * Posted for SCAN_PERIOD, 10 seconds, whenever a scan starts, so the scan stops itself.
     */
    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            scanLeDevice(false);
        }
    };

    // 扫描结果在 binder 线程回来，转到主线程加入列表
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDevice(device);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_results);
        stateText = (TextView) findViewById(R.id.tv_scan_state);
        scanButton = (Button) findViewById(R.id.btn_scan);
        ListView listView = (ListView) findViewById(R.id.lv_scan_results);
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        scanButton.setOnClickListener(this);

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBtAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        // Android 6.0 起 LE 扫描要有定位权限
        if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_LOCATION, null)) {
            // Reached only when checkPermission returns true. Otherwise onRequestPermissionsResult
            // starts the scan after the user answers.
            scanLeDevice(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanLeDevice(true);
            } else {
                stateText.setText("没有定位权限，无法搜索手环");
            }
        }
    }

    private void scanLeDevice(boolean enable) {
        if (enable) {
            if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
                stateText.setText("请先打开蓝牙");
                return;
            }
            // The stop timer is posted before starting, so a scan that does start cannot outlast
            // SCAN_PERIOD.
            mHandler.postDelayed(stopScanRunnable, SCAN_PERIOD);
            scanning = mBtAdapter.startLeScan(mLeScanCallback);
            stateText.setText(scanning ? "正在搜索手环…" : "无法开始搜索");
            scanButton.setText("停止");
        } else {
            // Cancels a pending timer so an old one cannot cut short a later scan.
            mHandler.removeCallbacks(stopScanRunnable);
            if (scanning) {
                mBtAdapter.stopLeScan(mLeScanCallback);
                scanning = false;
            }
            // The count covers every device found since the screen opened, because the lists are
            // never cleared.
            stateText.setText("找到 " + devices.size() + " 个设备，点选您的手环");
            scanButton.setText("重新搜索");
        }
    }

    private void addDevice(BluetoothDevice device) {
        // BluetoothDevice compares by address, so repeat advertisements from one band add only one
        // row.
        if (!devices.contains(device)) {
            devices.add(device);
            String name = device.getName();
            listAdapter.add((TextUtils.isEmpty(name) ? "未知设备" : name) + "\n" + device.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan) {
            // The button toggles: it stops a running scan and otherwise starts a new one.
            scanLeDevice(!scanning);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        scanLeDevice(false);
        // HeartRateActivity reads this stored address to connect.
        SharedPreferencesUtil.cacheValue(getApplicationContext(), "btMac", devices.get(position).getAddress());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the scan and its timer so no callback or delayed post runs after destruction.
        scanLeDevice(false);
        super.onDestroy();
    }
}
