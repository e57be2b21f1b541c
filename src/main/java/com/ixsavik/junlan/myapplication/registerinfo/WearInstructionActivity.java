/*
 * Shows wearing instructions full screen and offers buttons to open the instruction detail, start
 * a Bluetooth scan, go back, or skip to MainActivity. onCreate first asks the system to enable
 * Bluetooth if it is off, then reads the "isphysi" preference to decide which toolbar buttons
 * show. The scan button checks the stored "btMac". A non-empty value opens MainActivity and closes
 * this screen; otherwise ScanResultsActivity starts.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.ixsavik.junlan.bluetoothhandler.ScanResultsActivity;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.zhy.autolayout.AutoLayoutActivity;

public class WearInstructionActivity extends AutoLayoutActivity implements View.OnClickListener {
    private static final String TAG = "Login";

    private static final int REQUEST_ENABLE_BT = 1;

    private Button toolbackButton,instructionButton,startScanButton,passGoButton;
    ActionBar actionBar;
    /**
     * These flags let content lay out behind the status and navigation bars with stable insets,
     * and they add sticky immersive behaviour.
     */
    int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    String btMac="";
    String isphysi="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wearinstruction);
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        actionBar = getSupportActionBar();
        actionBar.hide();
        initBluetooth();
        // Holds an empty string when the key is absent, which leaves the buttons as the layout
        // declares them.
        isphysi = SharedPreferencesUtil.getValue(getApplicationContext(), "isphysi", "");
        initView();
    }
    private void initView() {
        this.toolbackButton = (Button) this.findViewById(R.id.toolbar_back);
        this.passGoButton  = (Button) this.findViewById(R.id.toolbar_passGo);
        this.instructionButton = (Button) this.findViewById(R.id.instructionButton);
        this.startScanButton = (Button) this.findViewById(R.id.startScanButton);

        // Only the exact value "isphysi" hides the skip button and shows the back button. Any
        // other value leaves the layout's visibility in place.
        if("isphysi".equals(isphysi)){
            //将写入完成按钮隐藏
            this.passGoButton.setVisibility(View.INVISIBLE);
            this.toolbackButton.setVisibility(View.VISIBLE);
        }
        // The skip button's label is replaced in every case, whether or not it was just hidden.
        this.passGoButton.setText("取消");
        this.toolbackButton.setOnClickListener(this);
        this.passGoButton.setOnClickListener(this);
        this.instructionButton.setOnClickListener(this);
        this.startScanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.instructionButton:
                Intent infoIntent = new Intent(this, ShowWearInfoActivity.class);
                startActivity(infoIntent);
                break;
            case R.id.startScanButton:
                // Re-read on each tap, so a value stored while ScanResultsActivity was open is
                // seen when the user returns here.
                btMac = SharedPreferencesUtil.getValue(getApplicationContext(),"btMac", "");
                if(btMac!=null&&!btMac.isEmpty()){
                    startScanButton.setText("状态栏：已经绑定成功");
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }else{
                    Intent scanIntent = new Intent();
                    scanIntent.setClass(this,ScanResultsActivity.class);
                    startActivity(scanIntent);
                }
                break;
            case R.id.toolbar_back:
                finish();
                break;
            // Skips scanning: opens MainActivity and finishes, so Back does not return to the
            // instructions.
            case R.id.toolbar_passGo:
                Intent it = new Intent();
                it.setClass(this,MainActivity.class);
                startActivity(it);
                finish();
                break;
        }

    }
    //打开蓝牙
    private void initBluetooth(){
        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on a device without Bluetooth; that case also takes the enable
        // request below.
        BluetoothAdapter mBtAdapter = bluetoothManager.getAdapter();
        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The request code REQUEST_ENABLE_BT (1) tags the reply that comes back through
            // onActivityResult.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

}
