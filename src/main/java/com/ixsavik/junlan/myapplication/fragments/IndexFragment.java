/*
 * Drives the home screen: a circular calendar of predicted period days with a score and readings
 * for the selected date, a bar chart of the five highest category scores, and a paged line chart
 * of score history. getInfo fetches one combined record and stores its lists in fields, then calls
 * setDateData, setBarData, loadMensScore and caculateCycle to fill each view. Later date taps,
 * spinner choices and arrow taps redraw from those stored fields. The toolbar menu cycles
 * switchFlag through the calendar, bar and line views, and each chart view is rebuilt from shared
 * series and renderers whenever it is shown.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.bluetoothhandler.HeartRateActivity;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.myapplication.widgets.CircleCalendarView;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.object.Info;
import com.ixsavik.junlan.object.MensInfo;
import com.ixsavik.junlan.object.MensScore;
import com.ixsavik.junlan.object.PhyInfo;
import com.ixsavik.junlan.object.PulseWave;
import com.ixsavik.junlan.object.TeaInfo;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.Constant;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own view clicks in onClick. The list fields stay null until getInfo succeeds, and
 * the methods that read them check for null first.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "IndexFragment";

    private TextView tvCycleIng;



    private CircleCalendarView ccvMain;
    private View circleCalendarCenterView;
    private TextView tvDateCenter;
    private TextView tvScore;
    private TextView tvNearestCycle;

    /**
     * Second series of the line dataset, drawn by the hollow-ring renderer from buildLineRenderer;
     * both dataset builders clear it.
     */
    private XYSeries selectedSeries = new XYSeries("select");
    /**
     * Holds the bars at x 1 to 5. setBarData clears and refills this same object, so the bar
     * dataset and any chart view built later see the latest values.
     */
    private XYSeries barSeries = new XYSeries("bar");
    private XYMultipleSeriesRenderer lineRender;
    private XYMultipleSeriesDataset lineDataset;
    /**
     * Score points for the current page. setLineData clears and refills it in place, so
     * lineDataset and an existing chart view show the change after invalidate.
     */
    private XYSeries lineSeries = new XYSeries("line");
    private XYMultipleSeriesRenderer barRenderer;
    private XYMultipleSeriesDataset barDataset;
    private LinearLayout llChartContainer;
    /**
     * Whichever chart showBarView or showLineView created last. It stays null until the user first
     * leaves the calendar view, which is why setLineData checks it before invalidating.
     */
    private GraphicalView chartView;
    private AlertDialog waittingDialog;
    private RelativeLayout rlScoreContainer;
    private TextView tvNoScore;
    private TextView tvTitle;
    /**
     * Built in initView and attached to the calendar's center view in both branches of setScore.
     */
    private View.OnClickListener centerViewClickListener;

    /**
     * Current view: 0 is the circle calendar, 1 the bar chart and 2 the line chart.
     */
    private int switchFlag = 0;
    /**
     * Date selected on the calendar, with a 1-based month. initCircleCalendarView sets it to
     * today, and the center listener compares it with today's date.
     */
    private int clickYear;
    private int clickMonth;
    private int clickDay;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, because that field runs from 1 for Sunday to 7 for
     * Saturday.
     */
    private String[] weekDayString = new String[]{
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };
    private AppCompatSpinner acSpinner;
    private Info info;
    private TextView tvCycleDes;
    /**
     * Measurement that setDateData matched to the selected date, or null when that date has none.
     */
    private PulseWave pulseWave;
    private PhyInfo phyInfo;
    /**
     * Dialog texts for the four info rows. setInfo refreshes them on each date change and onClick
     * reads them; each is empty when its source record is null.
     */
    private String pulseWaveTooltip;
    private String heartRateTooltip;
    private String phyInfoTooltip;
    private String mensScoreTooltip;
    private LinearLayout llChordContainer;
    private LinearLayout llSyndromeTypeContainer;
    private TextView tvChordType;
    private LinearLayout llHeartRateContainer;
    private ImageView ivChordType;
    private ImageView ivHeartRate;
    private TextView tvHeartRate;
    private ImageView ivSyndromeType;
    private TextView tvSyndromeType;
    private ImageView ivConstitutionType;
    private LinearLayout llConstitutionContainer;
    private TextView tvConstitutionType;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvConditioning;
    private LinearLayout llConditioningContainer;
    private TextView tvRecommend;
    private LinearLayout llRecommendContainer;
    /**
     * Spinner label that chooses which score field getScores plots. It starts at the label of the
     * overall score, which is the first case handled there.
     */
    private String showMensScoreType = "整体";
    private ImageView ivMainBand;
    private TextView tvCycleEnd;
    private LinearLayout llCircleContainer;
    private RelativeLayout rlLineChartTitle;
    private TextView tvChartTitle;
    private LinearLayout llBandContainer;
    private ImageView ivMainSignal;
    private ImageView ivMainBattery;
    private TextView tvNoBand;
    private TextView tvTeaname;
    private TextView tvFunction;
    private TextView tvIndication;
    private TextView tvConstituent;
    private TextView tvPreparation;
    private TextView tvHealthreading;
    private TextView tvMainperform;
    private TextView tvMainPoint;

    private int batteryByte; //电池电量等级
    private MensInfo mensInfo;
    /**
     * Scores from the combined response. setDateData searches this list by date, and getInfo
     * passes its first element to setBarData.
     */
    private List<MensScore> mensScores;
    /**
     * Current line-chart page in plotted order. The arrow handlers use its first and last entries
     * as paging anchors, and loadMensScore replaces it only when a page request returns at least
     * one record.
     */
    private List<MensScore> lineDataMensScores = new ArrayList<>();
    /**
     * Measurements from the combined response. setDateData searches them by meastime, and setInfo
     * falls back to the first one when the selected date has none.
     */
    private List<PulseWave> pulseWaves;
    /**
     * Tea suggestions from the combined response; both tab handlers show only the first entry.
     */
    private List<TeaInfo> teaInfos;

    /**
     * Order matters here. initView creates centerViewClickListener and finds the containers that
     * initCircleCalendarView uses. The renderers from initLineView and initBarView must also exist
     * before setLineData or setBarData run from a response.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_index, container, false);
        initView(rootView);
        initCircleCalendarView();
        initLineView();
        initBarView();

        return rootView;
    }

    /**
     * Finds every view and wires the click and selection listeners. It then starts the first data
     * load with the waiting dialog shown and draws the wristband status from cached preferences.
     */
    private void initView(View rootView) {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.indexfragment_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Pre-increments, then wraps. From 2 the flag becomes 3 % 3 = 0, so successive
                // taps go calendar, bar, line, calendar.
                switchFlag = ++ switchFlag % 3;
                if(switchFlag == 0){
                    showCircleCalendarView();
                }else if(switchFlag == 1){
                    showBarView();
                }else if(switchFlag == 2){
                    showLineView();
                }

                return true;
            }
        });
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        centerViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when the selected date is today. The check compares strings, so it
                // matches only when getDateString returns the same zero-padded year-month-day text
                // as this format.
                String curDate = CommonUtil.getDateString(System.currentTimeMillis());
                String clickDate = String.format("%d-%02d-%02d",clickYear,clickMonth,clickDay);
                if(curDate.equals(clickDate)){
                    // A visible no-score hint means today has no score, so the tap starts a
                    // measurement. onClick repeats the same branch for tv_no_band.
                    if(tvNoScore.getVisibility() == View.VISIBLE){
                        String btMac = SharedPreferencesUtil.getValue(getContext(), "btMac", "");
                        // An empty stored Bluetooth address means no band is paired. The user is
                        // then sent to the wearing instructions with the isphysi flag cached,
                        // rather than to measurement.
                        if (TextUtils.isEmpty(btMac)) {
                            Toast.makeText(getContext(), "请先绑定蓝牙设备",
                                    Toast.LENGTH_SHORT).show();
                            SharedPreferencesUtil.cacheValue(getContext(),"isphysi","isphysi");
                            Intent it1 = new Intent();
                            it1.setClass(getActivity(), WearInstructionActivity.class);
                            startActivity(it1);
                        } else {
                            Intent it2 = new Intent(getActivity(), HeartRateActivity.class);
                            startActivityForResult(it2, HeartRateActivity.REQUEST_MEASURE);
                        }
                    }else {
                        // While the calendar is shown switchFlag is 0. Bumping it to 1 matches the
                        // bar view shown below, so the next menu tap moves on to the line chart.
                        switchFlag ++;
                        showBarView();

                    }

                }
            }
        };
        // ccvMain and the containers found here are used by initCircleCalendarView, which runs
        // after this method.
        ccvMain = (CircleCalendarView) rootView.findViewById(R.id.ccv_main);
        llChartContainer = (LinearLayout) rootView.findViewById(R.id.ll_chart_container);
        llCircleContainer = (LinearLayout) rootView.findViewById(R.id.ll_circle_container);

        rlLineChartTitle = (RelativeLayout) rootView.findViewById(R.id.rl_line_chart_title);
        tvChartTitle = (TextView) rootView.findViewById(R.id.tv_chart_title);
        llChordContainer = (LinearLayout) rootView.findViewById(R.id.ll_chord_container);
        llHeartRateContainer = (LinearLayout) rootView.findViewById(R.id.ll_heart_rate_container);
        llSyndromeTypeContainer = (LinearLayout) rootView.findViewById(R.id.ll_syndrome_type_container);
        llConstitutionContainer = (LinearLayout) rootView.findViewById(R.id.ll_constitution_container);

        tvChordType = (TextView) rootView.findViewById(R.id.tv_chord_type);
        tvHeartRate = (TextView) rootView.findViewById(R.id.tv_heart_rate);
        tvSyndromeType = (TextView) rootView.findViewById(R.id.tv_syndrome_type);
        tvConstitutionType = (TextView) rootView.findViewById(R.id.tv_constitution_type);
        tvCycleIng = (TextView) rootView.findViewById(R.id.tv_cycle_ing);
        tvCycleEnd = (TextView) rootView.findViewById(R.id.tv_cycle_end);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvCycleDes = (TextView) rootView.findViewById(R.id.tv_cycle_des);
        tvConditioning = (TextView) rootView.findViewById(R.id.tv_conditioning);
        tvRecommend = (TextView) rootView.findViewById(R.id.tv_recommend);
        llBandContainer = (LinearLayout) rootView.findViewById(R.id.ll_band_container);
        ivMainBand = (ImageView) rootView.findViewById(R.id.iv_main_band);
        ivMainSignal = (ImageView) rootView.findViewById(R.id.iv_main_signal);
        ivMainBattery = (ImageView) rootView.findViewById(R.id.iv_main_battery);
        tvNoBand = (TextView) rootView.findViewById(R.id.tv_no_band);
        ivLeft = (ImageView) rootView.findViewById(R.id.iv_left);
        ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
        ivChordType = (ImageView) rootView.findViewById(R.id.iv_chord_type);
        ivHeartRate = (ImageView) rootView.findViewById(R.id.iv_heart_rate);
        ivSyndromeType= (ImageView) rootView.findViewById(R.id.iv_syndrome_type);
        ivConstitutionType= (ImageView) rootView.findViewById(R.id.iv_constitution_type);
        llConditioningContainer = (LinearLayout) rootView.findViewById(R.id.ll_conditioning_container);
        llRecommendContainer= (LinearLayout) rootView.findViewById(R.id.ll_recommend_container);

        tvHealthreading = (TextView) rootView.findViewById(R.id.tv_healthreading);
        tvMainperform = (TextView) rootView.findViewById(R.id.tv_mainperform);
        tvMainPoint = (TextView) rootView.findViewById(R.id.tv_mainpoint);
        tvTeaname = (TextView) rootView.findViewById(R.id.tv_teaname);
        tvFunction = (TextView) rootView.findViewById(R.id.tv_function);
        tvIndication = (TextView) rootView.findViewById(R.id.tv_indication);
        tvConstituent = (TextView) rootView.findViewById(R.id.tv_constituent);
        tvPreparation = (TextView) rootView.findViewById(R.id.tv_preparation);
        // The fragment handles these clicks in onClick, which dispatches on the view id.
        llBandContainer.setOnClickListener(this);
        tvNoBand.setOnClickListener(this);
        llChordContainer.setOnClickListener(this);
        llHeartRateContainer.setOnClickListener(this);
        llSyndromeTypeContainer.setOnClickListener(this);
        llConstitutionContainer.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        // Spinner labels. The selected position indexes this array, and each label must equal a
        // case in getScores, or the line chart is left empty.
        final String[] items = getActivity().getResources().getStringArray(R.array.spinner_list);
        acSpinner = (AppCompatSpinner) rootView.findViewById(R.id.acSpinner);
        acSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                showMensScoreType = items[position];
                // Redraws from the stored page only, without a network request.
                setLineData(showMensScoreType,lineDataMensScores);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tvConditioning.setOnClickListener(this);
        tvRecommend.setOnClickListener(this);

        // The first load shows the waiting dialog; onHiddenChanged reloads later without it.
        getInfo(true);
        setBandInfo();


    }

    /**
     * Shows the band's battery icon when a Bluetooth address is stored, and the no-band prompt
     * otherwise. The cached level picks the icon: 0 is empty, 1-24 very low, 25-49 low, 50-74 mid,
     * 75-99 high and 100 full. For example, 60 fails the < 25 and < 50 tests and shows mid.
     * Negative levels fall into very low, and levels above 100 leave the icon unchanged.
     */
    private void setBandInfo() {
        batteryByte = SharedPreferencesUtil.getValue(getActivity(),
                "batteryLevel", batteryByte);
        String btMac = SharedPreferencesUtil.getValue(getActivity(), "btMac", "");
        if(TextUtils.isEmpty(btMac)){
            llBandContainer.setVisibility(View.GONE);
            tvNoBand.setVisibility(View.VISIBLE);
        }else {
            tvNoBand.setVisibility(View.GONE);
            if (batteryByte == 0) {
                ivMainBattery.setImageResource(R.drawable.battery_level_empty);
            } else if (batteryByte < 25) {
                ivMainBattery.setImageResource(R.drawable.battery_level_verylow);
            } else if (batteryByte < 50) {
                ivMainBattery.setImageResource(R.drawable.battery_level_low);
            } else if (batteryByte < 75) {
                ivMainBattery.setImageResource(R.drawable.battery_level_mid);
            } else if (batteryByte < 100) {
                ivMainBattery.setImageResource(R.drawable.battery_level_high);
            } else if (batteryByte == 100) {
                ivMainBattery.setImageResource(R.drawable.battery_level_full);
            }
            llBandContainer.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is switched with show or hide. Each time it becomes visible, it
        // reloads all data without the dialog and redraws the band status.
        if (!isHidden()) {
            //fragment is shown
            getInfo(false);
            setBandInfo();
        }
    }

    /***
     * 获取全部展示的数据
     */
    private void getInfo(boolean isWaittingShow) {
        if(isWaittingShow){
            waittingDialog.show();
        }
        loadInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed on every response, success or failure, including silent loads that
                // never showed it.
                waittingDialog.dismiss();

                Log.i("mens", "loadinfo==" + response.toString());
                Gson gson = new Gson();
                // The whole response maps onto Info. A result field equal to "0" marks success;
                // any other value shows the formatted reason as a toast.
                info = gson.fromJson(response.toString(), Info.class);
                if (TextUtils.equals(info.getResult(), "0")) {

                    mensScores = info.getMensScores();
                    pulseWaves = info.getPulseWave();
                    teaInfos = info.getTeaInfo();
                    Log.i("mens", "getTeaInfo==" + teaInfos);
                    mensInfo = info.getMensInfo();
                    // Passes the cycle data to BaseFragment's static updater before the local
                    // views use it.
                    BaseFragment.updateMENSINFO(mensInfo);
                    phyInfo = info.getPhyInfo();
                    if (phyInfo != null) {
                        // Cached as its toString text under "phyinfo", and only when the response
                        // carries one.
                        SharedPreferencesUtil.cacheValue(getActivity(), "phyinfo", phyInfo.toString());
                    }

                    try {
                        // Parsing today's date string back into a time drops the time of day.
                        // setDateData therefore gets a time that is not after now and searches the
                        // lists instead of bailing out.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        setDateData(sdf.parse(CommonUtil.getDateString(System.currentTimeMillis())).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if ((mensScores != null) && mensScores.size() > 0) {
                        // The bar chart shows the first score in the list, whatever date is
                        // selected on the calendar.
                        setBarData(mensScores.get(0));
                        // Loads the first line-chart page anchored at the current moment: 10
                        // records with direction code 1.
                        loadMensScore(CommonUtil.getDateStringWithMillis(System.currentTimeMillis()), 1, 10);
                    }
                    if (pulseWaves != null && pulseWaves.size() > 0) {
                        // Caches the first measurement's meastime under "pulsewaveTime".
                        String meastime = pulseWaves.get(0).getMeastime();
                        SharedPreferencesUtil.cacheValue(getActivity(), "pulsewaveTime", meastime);
                    }


                    // Runs after setDateData, so the cycle title and calendar marks are drawn on
                    // top of the already selected date data.
                    caculateCycle(mensInfo);
                    getAlarm(null, null);
                } else {
                    Toast.makeText(getActivity(), "" +
                            ErrorStringUtils.formatString(getActivity(), info.getReason()), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the fields keep their previous values and the views
                // stay as they were.
                error.printStackTrace();
                waittingDialog.dismiss();
            }
        });
    }

    private void setccvMainData(MensScore mensScore, PulseWave pulseWave) {

        // A null score becomes -1, which setScore treats as no score. The readings rows are filled
        // either way.
        if (mensScore != null) {
            setScore(mensScore.getScore());
        } else {
            setScore(-1);
        }
        setInfo(mensScore,pulseWave);
    }

    /**
     * Rebuilds lineSeries and its date labels from up to ten scores. Value i goes to x = i + 1 and
     * is labelled with that record's answertime as dd/MM. getScores takes the list's leading
     * entries in order, so index i refers to the same record in both lists. A date that fails to
     * parse leaves its point without a label.
     */
    private void setLineData(String type,List<MensScore> mensScores) {
        List<Double> dataList = getScores(type, mensScores);
        Log.i(TAG, "setLineData: "+dataList.size());
        // Clearing first means a shorter page does not leave points from the previous page behind.
        lineSeries.clear();
        lineRender.clearXTextLabels();
        for (int i = 0; i < dataList.size(); i++) {
            lineSeries.add(i+1,dataList.get(i));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            try {
                date = sdf.parse(mensScores.get(i).getAnswertime());
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM");
                // Labels are keyed by x position; those of an earlier page were cleared above.
                lineRender.addXTextLabel(i+1,sdf2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The series is changed in place, so an existing chart only needs a redraw.
        if(chartView != null){
            chartView.invalidate();
        }

    }

    /**
     * Extracts the field chosen by the spinner label from each record, rounded to two decimals. A
     * null list returns an empty list.
     */
    private List<Double> getScores(String type,List<MensScore> mensScores) {
        List<Double> scores = new ArrayList<>();
        if (mensScores != null) {
            int count = mensScores.size();
            // Matches the ten slots of the line chart's visible range. For example, 14 records
            // give 10 values, taken from the first ten.
            if(count > 10){
                count = 10;
            }
            // Labels that match no case return an empty list, which setLineData turns into an
            // empty chart.
            switch (type) {
                case "整体":
                    for (int i = 0; i < count; i++) {
                        // Rounding through a formatted string keeps two decimals for the value
                        // labels drawn on the points; Locale.US keeps the point that parsing needs.
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getScore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "肺":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getFeiscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "肝":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getGanscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "寒":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getHanscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "脾":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getPiscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "气虚":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getQixuscroe());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "气郁":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getQiyuscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "热":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getRescore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "肾":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getShenscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "湿热":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getShirescore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "痰湿":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getTanshiscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "胃":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getWeiscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "心":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getXinscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "血热":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getXuerescore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "血虚":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getXuexuscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "血瘀":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getXueyuscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "阳亢":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getYangkangscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "阳虚":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getYangxuscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
                case "阴虚":
                    for (int i = 0; i < count; i++) {
                        String temp = String.format(Locale.US, "%.2f", mensScores.get(i).getYinxuscore());
                        scores.add(Double.parseDouble(temp));
                    }
                    break;
            }
        }

        return scores;
    }


    /**
     * A negative score hides the score block and shows the no-score hint, which the center
     * listener uses to decide between measuring and opening the bar chart.
     */
    private void setScore(double score) {
        if (score < 0) {
            rlScoreContainer.setVisibility(View.INVISIBLE);
            tvNoScore.setVisibility(View.VISIBLE);
            circleCalendarCenterView.setOnClickListener(centerViewClickListener);
        } else {

            rlScoreContainer.setVisibility(View.VISIBLE);
            tvNoScore.setVisibility(View.GONE);
            // Uses one decimal in the default locale, so 87.46 shows as 87.5.
            tvScore.setText(String.format("%.01f", score));
            circleCalendarCenterView.setOnClickListener(centerViewClickListener);
        }
    }

    /**
     * Fills the pulse, constitution, heart-rate and syndrome rows, sets each dialog tooltip, and
     * refreshes whichever tea tab is active.
     */
    private void setInfo(MensScore mensScore,PulseWave pulseWave) {
        // When the selected date has no measurement, the first pulse wave in the list is shown
        // instead. The pulse and heart-rate rows therefore stay filled whenever the list is
        // non-empty.
        if(pulseWave == null && pulseWaves != null && pulseWaves.size()>0){
            pulseWave = pulseWaves.get(0);
        }
        if(pulseWave == null){
            tvChordType.setText("无");
            ivChordType.setVisibility(View.GONE);
            // Removing the listener makes an empty row inert; onClick also rejects the placeholder
            // text as a second guard.
            llChordContainer.setOnClickListener(null);
        }else {
            tvChordType.setText(pulseWave.getPwconditiondesc());
            ivChordType.setVisibility(View.VISIBLE);
            llChordContainer.setOnClickListener(this);
        }

        // phyInfo does not depend on the selected date, so this row shows the same value for every
        // day.
        if(phyInfo == null){
            tvConstitutionType.setText("无");
            ivConstitutionType.setVisibility(View.GONE);
            llConstitutionContainer.setOnClickListener(null);
        }else {
            tvConstitutionType.setText(phyInfo.getPhydesc());
            ivConstitutionType.setVisibility(View.VISIBLE);
            llConstitutionContainer.setOnClickListener(this);
        }

        if(pulseWave == null){
            tvHeartRate.setText("无");
            ivHeartRate.setVisibility(View.GONE);
            llHeartRateContainer.setOnClickListener(null);
        }else { //心率数值，次/分
            // The heart rate is shown with a per-minute unit appended.
            tvHeartRate.setText(pulseWave.getHeartrate()+"次/分");
            ivHeartRate.setVisibility(View.VISIBLE);
            llHeartRateContainer.setOnClickListener(this);
        }

        if(mensScore == null){
            tvSyndromeType.setText("无");
            ivSyndromeType.setVisibility(View.GONE);
            llSyndromeTypeContainer.setOnClickListener(null);
        }else {
            tvSyndromeType.setText(""+mensScore.getMaxfield());
            ivSyndromeType.setVisibility(View.VISIBLE);
            llSyndromeTypeContainer.setOnClickListener(this);
        }

        pulseWaveTooltip = pulseWave == null ? "" : pulseWave.getTooltip();
        heartRateTooltip = pulseWave == null ? "" : pulseWave.getHeartratetooltip();
        phyInfoTooltip = phyInfo == null ? "" : phyInfo.getTooltip();
        mensScoreTooltip = mensScore == null ? "" :mensScore.getTooltip();
        // The active tab is recognised by its white text, which only doConditioningClick and
        // doRecommendClick set. Changing those colours would break this check.
        if(tvConditioning.getCurrentTextColor() == Color.WHITE){
            doConditioningClick();
        }else {
            doRecommendClick();
        }

    }


    /**
     * 设置周期
     */
    private void caculateCycle(MensInfo mensInfo) {
        // Needs a positive cycle length, a positive period length and a last start date. Otherwise
        // the calendar keeps its previous marks, and the title and next-cycle text are left
        // untouched.
        if (mensInfo != null
                && mensInfo.getUsermenscycle() > 0
                && mensInfo.getUsermensday() > 0
                && !TextUtils.isEmpty(mensInfo.getUserlastmenstime())) {
            String userLastMensTime = mensInfo.getUserlastmenstime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(userLastMensTime);
                long currentTime = System.currentTimeMillis();
                long lastTime = date.getTime();
                // Whole days since the last recorded start, with the remainder dropped; for
                // example, 40 days and 5 hours gives 40.
                long dayCount = (currentTime - lastTime) / 1000 / (24 * 60 * 60);
                // Position within the current cycle, counting from 0. With a 28-day cycle, 40 days
                // gives 12. If the last date lies in the future, the difference is negative,
                // Java's % keeps the sign, and the else branch runs.
                int restDay = (int) (dayCount % mensInfo.getUsermenscycle());

                Calendar calendar = Calendar.getInstance();
                Log.i(TAG, "caculateCycle: " + restDay + ",getUsermenscycle:" + mensInfo.getUsermenscycle());
                ccvMain.clear();

                // Past the period days, the next period starts cycle − restDay days from now. With
                // a 28-day cycle, 5 period days and restDay 12, that is 16 days ahead, so days 16
                // to 20 from now are marked.
                if (restDay >= mensInfo.getUsermensday()) {
                    //需要延后显示
                    calendar.setTimeInMillis(currentTime);
                    ccvMain.setStartDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                    // The day count times 24 × 3600 is still an int and is multiplied by 1000L
                    // last, so the millisecond total is computed as a long.
                    long startDisplayDay = currentTime + (mensInfo.getUsermenscycle() - restDay) * 24 * 3600 * 1000L;
                    for (int i = 0; i < mensInfo.getUsermensday(); i++) {
                        calendar.setTimeInMillis(startDisplayDay + i * 24 * 3600 * 1000L);
                        ccvMain.addDisplayDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), Color.parseColor("#ffa17dcd"));
                    }
                    ccvMain.notifyChanged();
                    setCycle(userLastMensTime, mensInfo.getUsermenscycle(), mensInfo.getUsermensday(), currentTime);
                    // The marks are counted from the current instant, but the stored start is
                    // counted from today's date string converted by getTime. The stop time adds
                    // the period length in Constant.aDayGap units.
                    long nextCycle = getTime(CommonUtil.getDateString(System.currentTimeMillis())) + (mensInfo.getUsermenscycle() - restDay) * 24 * 3600 * 1000L;
                    calendar.setTimeInMillis(nextCycle);
                    tvNearestCycle.setText(String.format("%d月%d日", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
                    tvNearestCycle.setVisibility(View.VISIBLE);
                    SharedPreferencesUtil.cacheValue(getActivity(), "mensstarttime", nextCycle);
                    SharedPreferencesUtil.cacheValue(getActivity(), "mensstoptime", nextCycle + mensInfo.getUsermensday() * Constant.aDayGap);
                } else {
                    // Inside the period, which began restDay days ago. For example, restDay 2
                    // marks the full period length starting two days back, and the next start
                    // shown is that start plus one cycle.
                    long startDisplayDay = currentTime - (restDay) * 24 * 3600 * 1000L;
                    calendar.setTimeInMillis(startDisplayDay);
                    ccvMain.setStartDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                    for (int i = 0; i < mensInfo.getUsermensday(); i++) {
                        calendar.setTimeInMillis(startDisplayDay + i * 24 * 3600 * 1000L);
                        ccvMain.addDisplayDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), Color.parseColor("#ffa17dcd"));
                    }
                    ccvMain.notifyChanged();
                    setCycle(userLastMensTime, mensInfo.getUsermenscycle(), mensInfo.getUsermensday(), currentTime);
                    calendar.setTimeInMillis(startDisplayDay + (mensInfo.getUsermenscycle()) * 24 * 3600 * 1000L);
                    tvNearestCycle.setText(String.format("%d月%d日", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
                    tvNearestCycle.setVisibility(View.VISIBLE);
                    SharedPreferencesUtil.cacheValue(getActivity(), "mensstarttime", startDisplayDay);
                    SharedPreferencesUtil.cacheValue(getActivity(), "mensstoptime", mensInfo.getUsermensday() * Constant.aDayGap + startDisplayDay);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the title from a state and a count that getStateOrCount returns for the same inputs;
     * the state picks the template and the count fills it. A state outside 0 to 3 leaves the title
     * empty.
     */
    private void setCycle(String lastmenstime, int cycle, int days, long time) {
        String result = "";
        int state = getStateOrCount(lastmenstime, cycle, days, time, true);
        int count = getStateOrCount(lastmenstime, cycle, days, time, false);
        // MensQuesFragment asks the period-only questions while this is "true".
        SharedPreferencesUtil.cacheValue(getActivity(), "ismens", String.valueOf(state == 2));
        switch (state) {
            case 0:
                // The count is compared with 5. A count of 7 reads as day 7 with ovulation 2 days
                // past, and a count of 3 as 2 days still to go.
                if (count > 5) {
                    result = String.format("预测危险期第%d天，排卵日已过%d天", count, count - 5);
                } else {
                    result = String.format("预测危险期第%d天，距排卵日还有%d天", count, 5 - count);
                }
                break;
            case 1:
                // With a 28-day cycle, 5 period days and count 2, this prints day 3 and 28 − 5 − 2
                // − 14 = 7 days to ovulation.
                result = String.format("预测安全期第%d天，距排卵日还有%d天", count + 1, cycle - days - count - 14);
                break;
            case 2:
                // With 5 period days and count 1, this prints period day 2 with 5 − 1 − 1 = 3 days
                // left.
                result = String.format("预测经期第%d天，距离月经结束还有%d天", count + 1, days - count - 1);
                break;
            case 3:
                // Days to the next period are 9 − count, so count 4 gives 5.
                result = String.format("预测安全期第%d天，距下一次月经还有%d天", count + 1, 9 - count);
                break;
        }
        tvTitle.setText(result);
    }

    /**
     * Starts in calendar mode, builds the center view, styles the calendar, and selects today.
     */
    private void initCircleCalendarView() {
        llCircleContainer.setVisibility(View.VISIBLE);
        llChartContainer.setVisibility(View.GONE);
        tvChartTitle.setVisibility(View.GONE);
        // Inflated without a parent and handed to the calendar as its center. The score, no-score
        // and next-cycle views live inside it, not in rootView.
        circleCalendarCenterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_circle_calendar_center_view, null);
        rlScoreContainer = (RelativeLayout) circleCalendarCenterView.findViewById(R.id.rl_score_container);
        tvDateCenter = (TextView) circleCalendarCenterView.findViewById(R.id.tv_date_center);
        tvScore = (TextView) circleCalendarCenterView.findViewById(R.id.tv_score);
        tvNoScore = (TextView) circleCalendarCenterView.findViewById(R.id.tv_no_score);
        tvNearestCycle = (TextView) circleCalendarCenterView.findViewById(R.id.tv_next_cycle);
        // centerViewClickListener already exists at this point because onCreateView runs initView
        // first.
        circleCalendarCenterView.setOnClickListener(centerViewClickListener);

        ccvMain.clear();
        ccvMain.setCenterInnerView(circleCalendarCenterView);
        ccvMain.setItemCount(18);
        ccvMain.setStartPosition(17);
        ccvMain.setBackgroundArcColor(Color.parseColor("#ffe0d3f0"));
        ccvMain.setBorderColor(Color.parseColor("#ffa17dcd"));
        ccvMain.setCurrentItemColor(Color.parseColor("#ffa17dcd"));


        ccvMain.setOnCalendarItemViewClickListener(new CircleCalendarView.OnCalendarItemViewClickListener() {
            @Override
            public void onItemClick(View view, int position, int year, int month, int day) {

                Calendar calendar = Calendar.getInstance();
                // clear() zeroes the time fields, so setDateData receives that day's midnight,
                // which is not after now for today or past days. The listener's month is 1-based
                // while Calendar's is 0-based, hence month − 1.
                calendar.clear();
                calendar.set(year, month - 1, day);
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                tvDateCenter.setText(String.format("%d月%d日 %s", month, day, weekDayString[weekday - 1]));
                clickYear = year;
                clickMonth = month;
                clickDay = day;
                setDateData(calendar.getTimeInMillis());
            }
        });

        Calendar calendar = Calendar.getInstance();

        // Today starts as both the highlighted day and the clicked date used by the center
        // listener.
        ccvMain.setCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        clickYear = calendar.get(Calendar.YEAR);
        clickMonth = calendar.get(Calendar.MONTH) + 1;
        clickDay = calendar.get(Calendar.DATE);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        tvDateCenter.setText(String.format("%d月%d日 %s", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), weekDayString[weekday - 1]));
    }

    /**
     * Finds the score and the measurement whose date strings equal the given day and shows them.
     */
    private void setDateData(long currentTime) {
        MensScore mensScore = null;
        PulseWave pulseWave = null;
        int lastPosition = -1;
        String currentDate = CommonUtil.getDateString(currentTime);
        if (mensScores != null) {
            for (int i = 0; i < mensScores.size() ; i++) {
                // A date after now breaks at once with no match, so future days show no score and
                // fall back to the first pulse wave in setInfo.
                if(currentTime <= System.currentTimeMillis()){
                    // The first record with a matching date wins; later records for the same day
                    // are ignored.
                    if (TextUtils.equals(currentDate, mensScores.get(i).getAnswertime())) {
                        lastPosition = i;
                        break;
                    }
                }else {
                    lastPosition = -1;
                    break;
                }
            }
            if (lastPosition >= 0) {
                mensScore = mensScores.get(lastPosition);
            }
        }

        // Reused as the match index for the second list.
        lastPosition = -1;

        if (pulseWaves != null) {
            for (int i = 0; i < pulseWaves.size() ; i++) {
                if(currentTime <= System.currentTimeMillis()) {
                    if (TextUtils.equals(currentDate, pulseWaves.get(i).getMeastime())) {
                        lastPosition = i;
                        break;
                    }
                }else {
                    lastPosition = -1;
                    break;
                }
            }
            if (lastPosition >= 0) {
                pulseWave = pulseWaves.get(lastPosition);
            }
        }

        this.pulseWave = pulseWave;

        setccvMainData(mensScore, pulseWave);
    }


    /**
     * Creates the line renderer and dataset and sets the range, point size and margins used
     * whenever showLineView builds a chart.
     */
    private void initLineView() {
        lineRender = buildLineRenderer();
        lineDataset = buildLineDataset();
        tvChartTitle.setText("健康指数轨迹");
        setChartSettings(lineRender, "", "xtitle", "ytitle", 0, 100, 0, 110, Color.parseColor("#ffe0d3f0"), Color.parseColor("#ffbaa0db"));
        // Replaces the 0 to 100 x range set just above. The 0.5 to 10.5 window frames ten points
        // at x 1 to 10 with half a unit of space on each side.
        lineRender.setRange(new double[]{0.5, 10.5, 0, 110});
        lineRender.setPointSize(8f);
        lineRender.setSelectableBuffer(50);
        // Turns off numeric x labels, so only the dd/MM text labels from setLineData appear.
        lineRender.setXLabels(0);
        lineRender.setMargins(new int[]{0, 0, 0, 0});
        lineRender.setFitLegend(true);
    }

    /**
     * Creates the bar renderer and dataset and shows a value on each bar.
     */
    private void initBarView() {
        barRenderer = buildBarRender();
        barRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        tvChartTitle.setText("病位/病性详情");
        // Both init methods set this title, but it stays hidden until showBarView or showLineView
        // sets its own text.
        setChartSettings(barRenderer, "", "", "", 0, 6, 0, 100, Color.parseColor("#ffe0d3f0"), Color.parseColor("#ffbaa0db"));
        barDataset = buildBarDataset();

        barRenderer.setXLabels(0);
        barRenderer.setYLabels(18);
        // Room for bars at x 1 to 5; setBarData later raises the y maximum to fit the data.
        barRenderer.setRange(new double[]{0, 6, 0, 100});
        barRenderer.setClickEnabled(true);
        barRenderer.setFitLegend(false);
        barRenderer.setBarSpacing(0.9f);
        // buildBarRender adds a single series renderer, so this loop runs once.
        int length = barRenderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) barRenderer.getSeriesRendererAt(i);
            seriesRenderer.setDisplayChartValues(true);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * A new chart view is built on every switch from the shared dataset and renderer, so bars set
     * while another view was showing appear here.
     */
    private void showBarView() {
        llCircleContainer.setVisibility(View.GONE);
        llChartContainer.setVisibility(View.VISIBLE);
        tvChartTitle.setVisibility(View.VISIBLE);
        rlLineChartTitle.setVisibility(View.GONE);
        tvChartTitle.setText("病位/病性详情");
        chartView = ChartFactory.getBarChartView(getActivity(), barDataset, barRenderer, BarChart.Type.STACKED);
        llChartContainer.removeAllViews();
        llChartContainer.addView(chartView);
    }

    /**
     * removeAllViews also detaches the title row holding the spinner and arrows, so it is added
     * back first, above the chart.
     */
    private void showLineView() {
        llCircleContainer.setVisibility(View.GONE);
        llChartContainer.setVisibility(View.VISIBLE);
        tvChartTitle.setVisibility(View.VISIBLE);
        rlLineChartTitle.setVisibility(View.VISIBLE);
        tvChartTitle.setText("健康指数轨迹");
        chartView = ChartFactory.getLineChartView(getActivity(), lineDataset, lineRender);
        llChartContainer.removeAllViews();
        llChartContainer.addView(rlLineChartTitle);
        llChartContainer.addView(chartView);
    }

    /**
     * Only hides the chart container; chartView keeps its last value for setLineData.
     */
    private void showCircleCalendarView() {
        llCircleContainer.setVisibility(View.VISIBLE);
        llChartContainer.setVisibility(View.GONE);
        tvChartTitle.setVisibility(View.GONE);
    }

    /**
     * 图表的通用设置
     */
    private void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
                                  String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {

        // Shared base style for both charts. Callers then override parts of it, such as the range,
        // margins and legend fitting.
        renderer.setChartTitle(title); //图表的标题
        renderer.setShowGridX(false);
        renderer.setGridColor(Color.WHITE);
        renderer.setXAxisMin(xMin); //x轴的最小值
        renderer.setXAxisMax(xMax); //x轴的最大值
        renderer.setYAxisMin(yMin); //y轴的最小值
        renderer.setYAxisMax(yMax); //y轴的最大值
        renderer.setAxesColor(axesColor); //坐标轴的颜色
        renderer.setLabelsColor(labelsColor); //标签的颜色
        renderer.setFitLegend(true);
        renderer.setShowLegend(false);    //隐藏图例
        renderer.setZoomEnabled(false, false);  //禁止缩放
        renderer.setPanEnabled(true, false);   //只允许左右滑动
        //基本配置完成
        renderer.setMarginsColor(Color.WHITE);//去除边界的灰色
        renderer.setApplyBackgroundColor(true);

        renderer.setBackgroundColor(Color.parseColor("#ffe0d3f0"));
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsColor(0, Color.WHITE);
        renderer.setYLabelsPadding(10f);
        renderer.setYAxisColor(Color.WHITE);
        renderer.setXAxisColor(Color.WHITE);
        renderer.setXLabelsColor(labelsColor);

        renderer.setMargins(new int[]{0, 0, 0, 10});  //去除边界的空白
        // Replaces the white margins colour set above.
        renderer.setMarginsColor(Color.parseColor("#ffe0d3f0"));
        renderer.setClickEnabled(true);
        renderer.setDisplayValues(true);
    }

    /**
     * One purple series renderer with large value labels, matching the single bar series.
     */
    private XYMultipleSeriesRenderer buildBarRender() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(25f);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(25);
        renderer.setLegendTextSize(0.5f);
        renderer.setBarWidth(80);
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(getResources().getColor(R.color.purple));
        r.setChartValuesTextSize(30);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    /**
     * The bar dataset holds only barSeries; it also clears the shared selectedSeries.
     */
    private XYMultipleSeriesDataset buildBarDataset() {
        selectedSeries.clear();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(barSeries);

        return dataset;
    }

    /**
     * Plots the five highest category scores of the given record and sets the y maximum to 1.5
     * times the largest, so a top value of 40 gives a range up to 60. The guard checks the
     * mensScores field, not the argument.
     */
    private void setBarData(MensScore  mensScore) {
        if(mensScores != null && mensScores.size()>0){
            Map<String, Double> map = getMaxFiveValue(mensScore);
            barSeries.clear();
            double max = 0;
            int count = 1;
            // Bar positions follow the HashMap's iteration order, so bar 1 does not necessarily
            // show the highest score.
            for (String s:map.keySet()) {
                if(max < map.get(s)){
                    max = map.get(s);
                }
                barSeries.add(count, map.get(s));
                // Labels are keyed by x position, so each bar's label replaces the one at the same
                // x.
                barRenderer.addXTextLabel(count, s);
                count++;
            }

            barRenderer.setRange(new double[]{0, 6, 0, max*1.5});
        }
    }

    /**
     * The 18 labels and the 18 getter values are paired by index, so both arrays must keep the
     * same order. sort reorders them together, and the first five pairs are kept.
     */
    private Map<String, Double> getMaxFiveValue(MensScore mensScore) {
        String[] allKeys= {"肺", "肝", "寒", "脾", "气虚", "气郁", "热", "肾", "湿热", "痰湿", "胃", "心", "血热", "血虚", "血瘀", "阳亢", "阳虚", "阴虚"};
        double[] allValues = new double[]{mensScore.getFeiscore(),mensScore.getGanscore(),mensScore.getHanscore(),mensScore.getPiscore(),
                mensScore.getQixuscroe(),mensScore.getQiyuscore(),mensScore.getRescore(),mensScore.getShenscore(),mensScore.getShirescore(),
                mensScore.getTanshiscore(),mensScore.getWeiscore(),mensScore.getXinscore(),mensScore.getXuerescore(),mensScore.getXuexuscore(),
                mensScore.getXueyuscore(),mensScore.getYangkangscore(),mensScore.getYangxuscore(),mensScore.getYinxuscore()};
        sort(allValues,allKeys);
        Map<String, Double> map = new HashMap<>();
        for (int i = 0; i < 5; i++) {
            map.put(allKeys[i],allValues[i]);
        }

        return map;
    }

    /**
     * Sorts values in descending order in place and applies every swap to keys too. Each outer
     * pass brings the largest remaining value to position i, so [3, 7, 5] becomes [7, 3, 5] and
     * then [7, 5, 3]. Equal values are never swapped because the test is strict.
     */
    private void sort(double[] values, String[] keys){
        for (int i = 0; i < values.length; i++) {
            for (int j = i+1; j < values.length; j++) {
                if(values[i]<values[j]){
                    double temp = values[j];
                    values[j] = values[i];
                    values[i] = temp;
                    String tempString = keys[j];
                    keys[j] = keys[i];
                    keys[i] = tempString;
                }
            }
        }
    }



    /**
     * Seeds lineSeries with thirteen points at x 1 to 13, which stay until the first setLineData
     * clears them. lineSeries is added first and selectedSeries second, matching the order of the
     * two renderers from buildLineRenderer.
     */
    private XYMultipleSeriesDataset buildLineDataset() {
        selectedSeries.clear();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        lineSeries.add(1, 20);
        lineSeries.add(2, 50);
        lineSeries.add(3, 70);
        lineSeries.add(4, 20);
        lineSeries.add(5, 30);
        lineSeries.add(6, 5);
        lineSeries.add(7, 60);
        lineSeries.add(8, 9);
        lineSeries.add(9, 2);
        lineSeries.add(10, 24);
        lineSeries.add(11, 24);
        lineSeries.add(12, 23);
        lineSeries.add(13, 90);
        dataset.addSeries(lineSeries);
        dataset.addSeries(selectedSeries);

        return dataset;
    }

    /**
     * The renderer at index 0 draws the main line with filled points and values; the one at index
     * 1 draws the second series as semi-transparent hollow rings. Each renderer pairs with the
     * dataset series at the same index.
     */
    private XYMultipleSeriesRenderer buildLineRenderer() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        XYSeriesRenderer x = new XYSeriesRenderer();
        x.setColor(Color.WHITE);
        x.setFillPoints(true);
        x.setPointStyle(PointStyle.CIRCLE);
        x.setLineWidth(2f);
        x.setDisplayChartValues(true);
        x.setChartValuesTextSize(30);

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(Color.parseColor("#88ffffff"));
        r.setFillPoints(false);
        r.setPointStrokeWidth(18f);
        r.setDisplayBoundingPoints(true);
        r.setPointStyle(PointStyle.CIRCLE);

        renderer.addSeriesRenderer(x);
        renderer.addSeriesRenderer(r);
        renderer.setLabelsTextSize(25f);
        renderer.setChartTitleTextSize(35f);
        return renderer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens ProxyActivity, asking it through the fragment_tag extra to show the wristband
            // screen.
            case R.id.ll_band_container:
                Intent intent2 = new Intent(getActivity(), ProxyActivity.class);

                intent2.putExtra("fragment_tag",
                        "WristbandFragment");
                startActivity(intent2);
                break;
            case R.id.tv_no_band:
                // Same pairing check as the calendar center: with no stored address it opens the
                // wearing instructions, otherwise it starts a measurement.
                String btMac = SharedPreferencesUtil.getValue(getContext(), "btMac", "");
                if (TextUtils.isEmpty(btMac)) {
                    Toast.makeText(getContext(), "请先绑定蓝牙设备",
                            Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtil.cacheValue(getContext(),"isphysi","isphysi");
                    Intent it1 = new Intent();
                    it1.setClass(getActivity(), WearInstructionActivity.class);
                    startActivity(it1);
                } else {
                    Intent it2 = new Intent(getActivity(), HeartRateActivity.class);
                    startActivityForResult(it2, HeartRateActivity.REQUEST_MEASURE);
                }
                break;
            case R.id.iv_left:
                // Pages from the first plotted record's precisetime with direction code 1. Nothing
                // happens before a page has loaded.
                if(lineDataMensScores.size()>0){
                    loadMensScore(lineDataMensScores.get(0).getPrecisetime(),1,10);
                }
                break;
            case R.id.iv_right:
                // Pages from the last plotted record's precisetime with direction code 2.
                if(lineDataMensScores.size()>0){
                    loadMensScore(lineDataMensScores.get(lineDataMensScores.size()-1).getPrecisetime(),2,10);
                }
                break;
            case R.id.ll_chord_container:
                String title1 = tvChordType.getText().toString();
                // Skips the dialog when the row shows the placeholder, the same text setInfo
                // writes for missing data.
                if(!TextUtils.equals("无",title1)){
                    new AlertDialog.Builder(getActivity()).setTitle(title1)//设置对话框标题

                            .setMessage(pulseWaveTooltip)//设置显示的内容

                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    dialog.dismiss();
                                }

                            }).create().show();
                }
                break;
            case R.id.ll_heart_rate_container:
                String title2 = tvHeartRate.getText().toString();
                if(!TextUtils.equals("无",title2)){
                    new AlertDialog.Builder(getActivity()).setTitle(title2)//设置对话框标题

                            .setMessage(heartRateTooltip)//设置显示的内容

                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    dialog.dismiss();
                                }

                            }).create().show();
                }
                break;
            case R.id.ll_syndrome_type_container:
                String title3 = tvSyndromeType.getText().toString();
                if(!TextUtils.equals("无",title3)){
                    new AlertDialog.Builder(getActivity()).setTitle(title3)//设置对话框标题

                            .setMessage(mensScoreTooltip)//设置显示的内容

                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    dialog.dismiss();
                                }

                            }).create().show();
                }
                break;
            case R.id.ll_constitution_container:
                String title4 = tvConstitutionType.getText().toString();
                if(!TextUtils.equals("无",title4)){
                    new AlertDialog.Builder(getActivity()).setTitle(title4)//设置对话框标题

                            .setMessage(phyInfoTooltip)//设置显示的内容

                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    dialog.dismiss();
                                }

                            }).create().show();
                }
                break;
            case R.id.tv_conditioning:
                doConditioningClick();
                break;
            case R.id.tv_recommend:
                doRecommendClick();
                break;
        }
    }

    /**
     * Selects the recommendation tab by swapping backgrounds and text colours, then shows the
     * first tea's name, function, indication, constituents and preparation, or placeholders when
     * there is none.
     */
    private void doRecommendClick() {
        TeaInfo teaInfo = null;
        if(teaInfos !=null && teaInfos.size() >0){
            teaInfo = teaInfos.get(0);
        }
        tvRecommend.setBackgroundResource(R.drawable.button_bg_selected);
        tvConditioning.setBackgroundResource(R.drawable.button_bg_default);
        tvRecommend.setTextColor(Color.WHITE);
        tvConditioning.setTextColor(getResources().getColor(R.color.text_color_gray_1));
        llConditioningContainer.setVisibility(View.INVISIBLE);
        llRecommendContainer.setVisibility(View.VISIBLE);
        if(teaInfo != null){
            String teaname = teaInfo.getTeaname();
            String function = teaInfo.getFunction();
            String indication = teaInfo.getIndication();
            String constituent = teaInfo.getConstituent();
            String preparation = teaInfo.getPreparation();
            String administration = teaInfo.getAdministration();
            tvTeaname.setText(TextUtils.isEmpty(teaname) ? "" : teaname+"");
            tvFunction.setText(TextUtils.isEmpty(function) ? "" : function+"");
            tvIndication.setText(TextUtils.isEmpty(indication) ? "" : indication+"");
            tvConstituent.setText(TextUtils.isEmpty(constituent) ? "" : constituent+"");
            // Falls back to the administration text when the preparation is empty, and to an empty
            // string when both are.
            tvPreparation.setText(TextUtils.isEmpty(preparation) ? TextUtils.isEmpty(administration) ? "" : administration+"" : preparation+"");

        }else {
            tvTeaname.setText("无");
            tvFunction.setText("无");
            tvIndication.setText("无");
            tvConstituent.setText("无");
            tvPreparation.setText("无");

        }
    }

    /**
     * Selects the conditioning tab and shows the first tea's health reading, main symptoms and
     * main points. The white text set here is what setInfo checks to refresh this tab.
     */
    private void doConditioningClick() {
        TeaInfo teaInfo = null;
        if(teaInfos !=null && teaInfos.size() >0){
            teaInfo = teaInfos.get(0);
        }
        tvConditioning.setBackgroundResource(R.drawable.button_bg_selected);
        tvRecommend.setBackgroundResource(R.drawable.button_bg_default);
        tvConditioning.setTextColor(Color.WHITE);
        tvRecommend.setTextColor(getResources().getColor(R.color.text_color_gray_1));
        llConditioningContainer.setVisibility(View.VISIBLE);
        llRecommendContainer.setVisibility(View.INVISIBLE);

        if(teaInfo != null){
            String healthreading = teaInfo.getHealthreading();
            String mainperform = teaInfo.getMainperform();
            String mainpoint = teaInfo.getMainpoint();
            tvHealthreading.setText(TextUtils.isEmpty(healthreading) ? "" : healthreading+"");
            tvMainperform.setText(TextUtils.isEmpty(mainperform) ? "" : mainperform+"");
            tvMainPoint.setText(TextUtils.isEmpty(mainpoint) ? "" : mainpoint+"");
        }else {
            tvHealthreading.setText("无");
            tvMainperform.setText("无");
            tvMainPoint.setText("无");
        }
    }

    /**
     * Requests up to pagesize scores next to precisetime with direction code qtype and, on
     * success, rebuilds the line chart.
     */
    private void loadMensScore(String precisetime, int qtype, int pagesize) {
        Log.i("dddd",""+precisetime);
        getMensScore(precisetime,qtype,pagesize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resultCode = response.optString("result");
                Log.i("dddd",""+response.toString());
                if(TextUtils.equals(resultCode,"0")){
                    Gson gson = new Gson();
                    JSONArray mensScoreArray = response.optJSONArray("MensScores");
                    List<MensScore> mensScoreList = new ArrayList<>();
                    if(mensScoreArray!= null && mensScoreArray.length()>0){
                        // Walks the array from the end, so the plotted list is in the reverse of
                        // the response order; empty entries are skipped.
                        for (int i = mensScoreArray.length()-1; i >= 0 ; i--) {
                            String mens = mensScoreArray.optString(i);
                            Log.i("dddd",""+mens);
                            if(!TextUtils.isEmpty(mens)){
                                MensScore mensScore = gson.fromJson(mens, MensScore.class);
                                mensScoreList.add(mensScore);
                            }
                        }
                        // Runs only when the response holds records, so paging past the end leaves
                        // the current page and its arrow anchors unchanged.
                        lineDataMensScores.clear();
                        lineDataMensScores.addAll(mensScoreList);
                        setLineData(showMensScoreType,mensScoreList);
                    }


                }else {
                    // A non-zero result shows the server's reason as a toast.
                    String reason = response.optString("reason");
                    Toast.makeText(getActivity(), "" +
                            ErrorStringUtils.formatString(getActivity(), reason), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the chart keeps its current page.
                error.printStackTrace();
            }
        });
    }
}
