/*
 * Offers two entries: a physique measurement and a menstrual questionnaire. The physique entry
 * checks the stored "btMac". With a bound device it starts HeartRateActivity for a result; without
 * one it stores an "isphysi" flag and opens the wear instructions. workFile reads the sample file
 * into a payload and posts it as "UploadPulseWave", then caches the "physique" value from a
 * successful reply. WorkPressure sets the pressureValue that workFile sends, so it must run first
 * for a measured pressure to be used.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.bluetoothhandler.HeartRateActivity;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.FileUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @className: PhysiqueResultFragment
 * @classDescription: 体质检测结果Fragment
 */
public class PhysiqueResultFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "PhysiqueR";

    //开启蓝牙请求常数
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Both cards are bound again in initView on every onResume.
     */
    protected RelativeLayout physicqueLayout;
    protected RelativeLayout mensLayout;
    /**
     * This one helper does the file checks and reads for both workFile and WorkPressure.
     */
    FileUtils fileUtils = new FileUtils();
    private final String WRITE_PATH = "/mnt/sdcard/YmaiData/";
    private final String CACHE_PATH = "/mnt/sdcard/YmaiCache/";
    private final String PRESSURE_CACHE = "pressurecache.dat";
    private final String PRESSURE_DAT = "pressurevalue.dat";
    private final String DATA_DAT = "data.dat";
    private final String DATA_DAT_CACHE = "datacache.dat";
    /**
     * workfile keeps the last built upload content. physique keeps the last pwconditionid from a
     * successful reply.
     */
    String workfile = "";
    String mensInfo = "";
    String physique = "";
    String btMac = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_physiqueresult, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        physicqueLayout = (RelativeLayout) rootView.findViewById(R.id.physiqueR);
        mensLayout = (RelativeLayout) rootView.findViewById(R.id.mensR);
        physicqueLayout.setOnClickListener(this);
        mensLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rootView from onCreateView is reused, so this only looks up the same views again and
        // sets the same listeners again.
        initView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.physiqueR:
                btMac = SharedPreferencesUtil.getValue(getContext(), "btMac", "");
                // A null or an empty stored address both count as no bound device.
                if (btMac != null && !btMac.isEmpty()) {
                    //已绑定蓝牙
                    Intent it2 = new Intent(getActivity(), HeartRateActivity.class);
                    startActivityForResult(it2, HeartRateActivity.REQUEST_MEASURE);
                } else {
                    //未绑定蓝牙
                    Toast.makeText(getContext(),"请先绑定蓝牙设备",Toast.LENGTH_SHORT).show();
                    // The flag is stored before the instructions screen opens, so that screen can
                    // find it already saved.
                    SharedPreferencesUtil.cacheValue(getContext(), "isphysi", "isphysi");
                    Intent it1 = new Intent();
                    it1.setClass(getActivity(), WearInstructionActivity.class);
                    startActivity(it1);
                }
                break;
            case R.id.mensR:
                // ProxyActivity picks the fragment to host from the "fragment_tag" extra.
                Intent it1 = new Intent(getActivity(), ProxyActivity.class);
                it1.putExtra("fragment_tag", "MensQuesFragment");
                startActivity(it1);
                break;
            default:break;
        }
    }

    /**
     * Takes the text of data.dat after its first "++" and removes every "++". It then prefixes the
     * cached sample rate and "10". For example, "ab++12++34" with samplerate "500" gives "5001012"
     * + "34" = "500101234". A file without "++" (or no file) holds no samples, and nothing is sent.
     */
    public void workFile() {

        // The hand value is a fixed "r", sent as the "hand" field.
        final String hand = "r";

        String samplerate = "";
        String fileText = fileUtils.readSDFile(WRITE_PATH + DATA_DAT);
        if (!fileText.contains("++")) {
            return;
        }
        // The substring keeps the first "++" marker, and replace then strips it together with
        // every later one.
        String samples = fileText.substring(fileText.indexOf("++"));
        workfile = samples.replace("++", "");
        // If no sample rate is cached the empty default stays, so the content starts with "10".
        samplerate = SharedPreferencesUtil.getValue(getContext(), "samplerate", samplerate);
        workfile = samplerate + "10" + workfile;
        Log.d("ccc", workfile + samples);
        try {
            String sid = "YOUR_SID";
            // The stored sid overrides the literal; when no sid is stored, the literal is sent.
            sid = SharedPreferencesUtil.getValue(getContext(), "sid", sid);
            // This local btMac hides the field of the same name, so the field is not updated here.
            String btMac = SharedPreferencesUtil.getValue(getContext(), "btMac", "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "UploadPulseWave");
            jsonObject.put("hand", hand);
            jsonObject.put("sid", sid);
            // The field pressureValue holds "100" unless WorkPressure has run first and found a
            // pressure file.
            jsonObject.put("pressurevalue", pressureValue);
            jsonObject.put("macaddr", btMac);
            jsonObject.put("content", workfile);
            // The reply is handled in these listeners and not by workFile itself, so workfile and
            // pressureValue are already fixed when the request is built.
            Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                        Log.i(TAG, response.toString());
                        try {
                            // Only result "0" is processed. A "1" result is accepted and ignored,
                            // and any other value falls through silently.
                            if ("0".equals(response.getString("result"))) {
                                String phyResultStr = response.getString("pulseinfo");
                                JSONArray jsonArray = new JSONArray(phyResultStr);
                                // Each pass overwrites physique, so it ends with the last
                                // element's pwconditionid. The cached "physique" is the same
                                // top-level reply field on every pass.
                                for (int z = 0; z < jsonArray.length(); z++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(z);
                                    physique = jsonObject.getString("pwconditionid");
                                    SharedPreferencesUtil.cacheValue(getContext(), "physique", response.getString("physique"));
                                }
                            } else if ("1".equals(response.getString("result"))) {

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The fragment may be detached by the time the reply arrives, so the
                            // toast is shown only while an activity is attached.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "error =" + e, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "error =" + error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * pressureValue is "100" until WorkPressure finds a pressure file.
     */
    String pressureValue = "100";
    /**
     * Sets pressureValue to the integer average of the "|"-separated values in pressurevalue.dat, or "100"
     * when the file is absent. For example, "120|130|125" gives 375 / 3 = 125. Integer division
     * drops the remainder, so "120|131" gives 125.
     */
    public void WorkPressure(){
        if (fileUtils.isFileExists(WRITE_PATH + PRESSURE_DAT) == false) {
            pressureValue = "100";
        } else {
            String pressureText = fileUtils.readSDFile(WRITE_PATH + PRESSURE_DAT);
            int i = 0;
            // The bar is escaped because split takes a regular expression, and an unescaped "|"
            // would match the empty string.
            String pressures[] = pressureText.split("\\|");
            int sum = 0;
            for (i = 0; i < pressures.length; i++) {
                sum = sum + Integer.parseInt(pressures[i]);
            }
            int average = sum / pressures.length;
            pressureValue = Integer.toString(average);
            System.out.println("====wpwp=====" + "--" + sum + "--" + average);
        }
    }
}
