/*
 * Shows a vertically scrolling list of month calendars and, for one selected day, its pulse
 * reading, its menstrual entry and where that day falls in the user's cycle. The cycle settings
 * come from MENSINFO, held by BaseFragment; caculateCycle turns them into predicted period and
 * ovulation dates, and setMap splits the records fetched by loadCalendarData into per-date maps,
 * laying entered periods over the prediction in showDotViewColorMap. That map is shared by
 * reference with CalendarListAdapter, so the fragment edits it in place and then calls
 * notifyDataSetChanged to redraw the dots. A tap on a day travels from the adapter's holder
 * through OnItemClickListener to setInfo, which fills the detail panel, while the band status row
 * is reread from shared preferences whenever the fragment resumes or is shown again.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.bluetoothhandler.HeartRateActivity;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.listener.OnItemClickListener;
import com.ixsavik.junlan.myapplication.listener.OnItemDoubleClickListener;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.myapplication.widgets.CalendarItemView;
import com.ixsavik.junlan.myapplication.widgets.CalendarView;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.object.CalendarInfo;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.Constant;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CalendarFragment extends BaseFragment implements BaseFragment.OnDataUpdateListener, View.OnClickListener {
    public static final String TAG = "CalendarFragment";
    private TextView tvCycleDate;
    private TextView tvCycleDateEnd;
    private TextView tvCycleDateTip;
    private TextView tvCycleDateEndTip;
    private TextView tvPulseTip;
    private TextView tvMensTip;
    private TextView tvPulse;
    private TextView tvMens;
    private TextView tvDate;
    private TextView tvDateTip;
    /**
     * Weekday labels starting with Sunday, in the order Calendar.DAY_OF_WEEK counts the days.
     */
    private String[] weekDayString = {"周日", "周一", "周二", "周三", "周四", "周五", "周六",};
    private RecyclerView rvCalendarList;
    private CalendarListAdapter adapter;
    /**
     * Menstrual record per date string as sent by the server; setMap keeps only records whose max
     * field is non-empty.
     */
    private Map<String, CalendarInfo.MenslistBean> mensMap = new HashMap<>();
    /**
     * Pulse record per measurement date; an entry is kept only when its condition description or
     * its physique is non-empty, and the first record for a date wins.
     */
    private Map<String, CalendarInfo.PulselistBean> pulseMap = new HashMap<>();
    /**
     * Colour per date for each day of an entered period; rebuilt by setMap and laid over the
     * prediction again by onMENSINFOUpdate.
     */
    private Map<String, Integer> mensInputMap = new HashMap<>();
    /**
     * Date to dot colour for the whole calendar; the same instance is handed to the adapter in
     * initView, so it must be cleared and refilled in place, never replaced.
     */
    private Map<String, Integer> showDotViewColorMap = new HashMap<>();
    private AlertDialog waittingDialog;
    private ImageView ivMainBand;
    private ImageView ivMainSignal;
    private ImageView ivMainBattery;
    private LinearLayout llBandContainer;
    /**
     * Last battery level read; it is also the fallback passed to SharedPreferencesUtil.getValue,
     * so a missing key keeps the previous level, starting at 0.
     */
    private int batteryByte;
    private TextView tvNoBand;


    /**
     * Inflates the layout into rootView, a BaseFragment field, and wires up the views before
     * returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Registers for MENSINFO updates, finds the views and builds the adapter; the adapter is
     * attached to the list only once MENSINFO exists.
     */
    private void initView(View rootView) {
        registerOnDataUpdateListener(this);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.indexfragment_menu);
        // Any toolbar menu item click is consumed with no further action.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return true;
            }
        });
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        tvCycleDateTip = (TextView) rootView.findViewById(R.id.tv_cycle_date_tip);
        tvCycleDateEndTip = (TextView) rootView.findViewById(R.id.tv_cycle_date_end_tip);
        tvPulseTip = (TextView) rootView.findViewById(R.id.tv_pulse_tip);
        tvMensTip = (TextView) rootView.findViewById(R.id.tv_mens_tip);
        tvDateTip = (TextView) rootView.findViewById(R.id.tv_date_tip);
        tvCycleDate = (TextView) rootView.findViewById(R.id.tv_cycle_date);
        tvCycleDateEnd = (TextView) rootView.findViewById(R.id.tv_cycle_date_end);
        tvPulse = (TextView) rootView.findViewById(R.id.tv_pulse);
        tvMens = (TextView) rootView.findViewById(R.id.tv_mens);
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        llBandContainer = (LinearLayout) rootView.findViewById(R.id.ll_band_container);
        ivMainBand = (ImageView) rootView.findViewById(R.id.iv_main_band);
        ivMainSignal = (ImageView) rootView.findViewById(R.id.iv_main_signal);
        ivMainBattery = (ImageView) rootView.findViewById(R.id.iv_main_battery);
        tvNoBand = (TextView) rootView.findViewById(R.id.tv_no_band);
        rvCalendarList = (RecyclerView) rootView.findViewById(R.id.rv_calendar_list);
        rvCalendarList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCalendarList.setItemAnimator(new DefaultItemAnimator());
        rvCalendarList.setHasFixedSize(false);
        // Covers January 1970 up to December 2099; the start year 1970 is also hard-coded in
        // scrollBackCurrentDay, so the two must change together.
        adapter = new CalendarListAdapter(getActivity(), 1970, 2100);
        adapter.setShowDotViewColorMap(showDotViewColorMap);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int year, int month, int day) {

                // The adapter's month is zero-based, so year 2024, month 2, day 5 becomes
                // "2024-03-05", the key format the maps are looked up with.
                String dateString = String.format("%d-%02d-%02d", year, month + 1, day);
                setInfo(getTime(dateString));
            }
        });
        // The adapter is attached and the prediction drawn here when MENSINFO is already present
        // at view creation, else once it arrives (onMENSINFOUpdate).
        if (MENSINFO != null) {
            rvCalendarList.setAdapter(adapter);
            scrollBackCurrentDay();
            showDotViewColorMap.clear();
            // The prediction is drawn before the load starts, so dots appear while the request is
            // still running.
            showDotViewColorMap.putAll(caculateCycle(getTime(MENSINFO.getUserlastmenstime()), MENSINFO.getUsermenscycle(), MENSINFO.getUsermensday()));
            adapter.notifyDataSetChanged();
            // Only this first load shows the waiting dialog; the reloads from onHiddenChanged and
            // onMENSINFOUpdate pass false.
            loadCalendarData(true);
        }
    }

    /**
     * Band state is reread on each resume, so a band bound or a battery level stored while the
     * fragment was paused is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        setBandInfo();
    }

    private void setBandInfo() {
        batteryByte = SharedPreferencesUtil.getValue(getActivity(), "batteryLevel", batteryByte);
        String mac = SharedPreferencesUtil.getValue(getActivity(), "btMac", "");
        if (TextUtils.isEmpty(mac)) {
            llBandContainer.setVisibility(View.GONE);
            tvNoBand.setVisibility(View.VISIBLE);
        } else {
            tvNoBand.setVisibility(View.GONE);
            // Levels map as 0 empty, 1-24 very low (negative values land here too), 25-49 low,
            // 50-74 mid, 75-99 high and 100 full; a value above 100 keeps whichever icon was set
            // before.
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragment show and hide transactions call this instead of onResume, so on being shown
        // again the band row, the scroll position and the data are refreshed, without the dialog.
        if (!isHidden()) {
            setBandInfo();
            scrollBackCurrentDay();
            loadCalendarData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView registered this fragment; once its views are gone it must not be notified.
        unRegisterOnDataUpdateListener(this);
    }

    /**
     * Requests records from 180 steps of Constant.aDayGap before now up to now through
     * BaseFragment's loadCalendar; on success the maps are rebuilt and the detail panel is reset
     * to today.
     */
    private void loadCalendarData(boolean isShowDialog) {
        if (isShowDialog) {
            waittingDialog.show();
        }
        loadCalendar(CommonUtil.getDateString(System.currentTimeMillis() - Constant.aDayGap * 180), CommonUtil.getDateString(System.currentTimeMillis()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("mens", "calendar ===" + response.toString());
                Gson gson = new Gson();
                try {
                    CalendarInfo calendarInfo = gson.fromJson(response.toString(), CalendarInfo.class);
                    // A result of "0" marks success; any other result shows the server's reason as
                    // formatted by ErrorStringUtils.
                    if (TextUtils.equals(calendarInfo.getResult(), "0")) {
                        setMap(calendarInfo);
                        // The panel returns to today even if the user had selected another day,
                        // while the adapter keeps its own highlighted selection.
                        setInfo(getTime(CommonUtil.getDateString(System.currentTimeMillis())));
                    } else {
                        Toast.makeText(getActivity(), ErrorStringUtils.formatString(getActivity(), calendarInfo.getReason()), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } finally {
                    // Dismissing in finally closes the dialog after a parse failure too; the error
                    // listener below covers network failures.
                    waittingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                waittingDialog.dismiss();
            }
        });
    }

    /**
     * Fills the detail panel for the day containing time, looking both maps up by that day's date
     * string.
     */
    private void setInfo(long time) {
        String date = CommonUtil.getDateString(time);
        String pulse = null;
        String maxField = null;
        CalendarInfo.PulselistBean pulselistBean = pulseMap.get(date);
        // Both maps are keyed by the "yyyy-MM-dd" date, so the selected day shows its own entries.
        CalendarInfo.MenslistBean menslistBean = mensMap.get(date);
        if (pulselistBean != null) {
            pulse = pulselistBean.getPwconditiondesc();
        }
        if (menslistBean != null) {
            maxField = menslistBean.getMaxfield();
            Log.d("mens", maxField);
        }
        // Days without an entry show placeholder text instead of keeping the previously selected
        // day's value.
        tvMens.setText(TextUtils.isEmpty(maxField) ? "未输入" : maxField);
        // The placeholder "未把脉" is also what onClick compares tvPulse against before starting a
        // measurement, so both strings must stay identical.
        tvPulse.setText(TextUtils.isEmpty(pulse) ? "未把脉" : pulse);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        tvDateTip.setText(String.format("%d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
        // Subtracting one maps Calendar.SUNDAY (1) to index 0 and SATURDAY (7) to index 6.
        tvDate.setText(weekDayString[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        tvDate.setOnClickListener(this);
        tvPulse.setOnClickListener(this);
        // The cycle counters are filled only when all three cycle settings are usable; otherwise
        // they keep what they showed before.
        if (MENSINFO != null && MENSINFO.getUsermenscycle() > 0 && MENSINFO.getUsermensday() > 0 && !TextUtils.isEmpty(MENSINFO.getUserlastmenstime())) {
            setCycle(MENSINFO.getUserlastmenstime(), MENSINFO.getUsermenscycle(), MENSINFO.getUsermensday(), time);
        }

    }

    /**
     * State and count both come from BaseFragment's getStateOrCount for the same inputs; the
     * switch turns them into a phase label, a day number and a distance to the next event.
     */
    private void setCycle(String lastmenstime, int cycle, int days, long time) {
        tvMensTip.setText("病位/病性");
        int state = getStateOrCount(lastmenstime, cycle, days, time, true);
        int count = getStateOrCount(lastmenstime, cycle, days, time, false);
        // A state outside 0-3 leaves all four cycle views unchanged.
        switch (state) {
            case 0:
                tvCycleDateTip.setText("危险期");
                tvCycleDate.setText(count + "");
                // With count 3 the view shows 2 days to go, count 5 shows 0 under the same label,
                // and count 7 switches label and shows 2 days past.
                if (count < 5) {
                    tvCycleDateEndTip.setText("距排卵日");
                    tvCycleDateEnd.setText(5 - count + "");
                } else if (count == 5) {
                    tvCycleDateEndTip.setText("距排卵日");
                    tvCycleDateEnd.setText(5 - count + "");
                } else {
                    tvCycleDateEndTip.setText("排卵日已过");
                    tvCycleDateEnd.setText(count - 5 + "");
                }
                break;
            case 1:
                tvCycleDateTip.setText("安全期");
                tvCycleDate.setText((count + 1) + "");
                tvCycleDateEndTip.setText("距排卵日");
                // The day number is shown one-based, and the distance places ovulation 14 days
                // before the cycle ends: cycle 28, days 5 and count 2 give 28 - 5 - 2 - 14 = 7.
                tvCycleDateEnd.setText(cycle - days - count - 14 + "");
                break;
            case 2:
                tvCycleDateTip.setText("经期日");
                tvCycleDate.setText((count + 1) + "");
                tvCycleDateEndTip.setText("距月经结束");
                // Remaining period days: with days 5 and count 1, shown as day 2, this gives 3.
                tvCycleDateEnd.setText(days - count - 1 + "");
                break;
            case 3:
                tvCycleDateTip.setText("安全期");
                tvCycleDate.setText((count + 1) + "");
                tvCycleDateEndTip.setText("距下一次月经");
                // The distance to the next period is 9 minus count, whatever the cycle length.
                tvCycleDateEnd.setText((9 - count) + "");
                break;
        }
    }

    /**
     * Rebuilds the three record maps and the dot map from one server response; each map is cleared
     * first, so dates missing from this response lose their entries.
     */
    private void setMap(CalendarInfo calendarInfo) {
        List<CalendarInfo.PulselistBean> pulseList = calendarInfo.getPulselist();
        List<CalendarInfo.MenslistBean> mensList = calendarInfo.getMenslist();
        List<CalendarInfo.MensinputlistBean> mensinputlist = calendarInfo.getMensinputlist();
        pulseMap.clear();
        mensMap.clear();
        mensInputMap.clear();
        // The entered periods of the last load are dropped: only the prediction stays, and the
        // new entries are put over it below.
        showDotViewColorMap.clear();
        // Without MENSINFO only the entered periods get dots.
        if (MENSINFO != null) {
            showDotViewColorMap.putAll(caculateCycle(getTime(MENSINFO.getUserlastmenstime()), MENSINFO.getUsermenscycle(), MENSINFO.getUsermensday()));
        }
        for (int i = 0; i < pulseList.size(); i++) {
            CalendarInfo.PulselistBean pulselistBean = pulseList.get(i);
            if (!TextUtils.isEmpty(pulselistBean.getPwconditiondesc()) || !TextUtils.isEmpty(pulselistBean.getPhysique())) {
                if (!pulseMap.containsKey(pulselistBean.getMeastime()))
                    pulseMap.put(pulselistBean.getMeastime(), pulselistBean);
            }
        }

        for (int i = 0; i < mensList.size(); i++) {
            CalendarInfo.MenslistBean menslistBean = mensList.get(i);
            // Records with an empty max field are not stored, so setInfo shows the placeholder for
            // those dates.
            if (!TextUtils.isEmpty(menslistBean.getMaxfield()) || !TextUtils.isEmpty(menslistBean.getMaxfield())) {
                // As with the pulses, the first entry for a given time is kept.
                if (!mensMap.containsKey(menslistBean.getTime())) {
                    mensMap.put(menslistBean.getTime(), menslistBean);
                }
            }
            Log.i("mens", "setMap: " + menslistBean.toString());
        }

        for (int i = 0; i < mensinputlist.size(); i++) {
            CalendarInfo.MensinputlistBean mensinputlistBean = mensinputlist.get(i);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // An unparsable date or day count throws before any day is marked, so the catch
                // below skips that entry as a whole.
                long currentTime = sdf.parse(mensinputlistBean.getMeastime()).getTime();
                int mensDay = Integer.parseInt(mensinputlistBean.getMensday());
                // Marks mensDay consecutive dates from the entry: "2024-03-01" with mensday "3"
                // marks 03-01, 03-02 and 03-03, and a count of 0 or less marks nothing.
                for (int j = 0; j < mensDay; j++) {
                    mensInputMap.put(CommonUtil.getDateString((currentTime + j * Constant.aDayGap)), getResources().getColor(R.color.input_mens_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Entered periods override the predicted dots on the same date.
        showDotViewColorMap.putAll(mensInputMap);
        // Only the dots are redrawn here; the detail panel is refreshed by the caller.
        adapter.notifyDataSetChanged();
    }

    /**
     * @param lastMensTime 最近一次经期开始时间
     * @param mensCycle    经周期
     * @param mensDay      经期天数
     */
    private Map<String, Integer> caculateCycle(long lastMensTime, int mensCycle, int mensDay) {
        // Builds the predicted calendar: each cycle's period days get the prediction colour and
        // its ovulation day its own colour, keyed by date string.
        Map<String, Integer> map = new HashMap<>();
        Log.i("dddd", lastMensTime + "," + mensCycle + "," + mensDay);
        // Any zero or negative input returns the empty map, so nothing is predicted.
        if (lastMensTime > 0 && mensCycle > 0 && mensDay > 0) {
            long currentTime = System.currentTimeMillis();
            long cycleGap = mensCycle * Constant.aDayGap;
            // Prediction starts ten cycles before the last recorded period, so past months are
            // marked as well; with a 28-day cycle it begins 280 days earlier.
            long cycleStart = lastMensTime - mensCycle * 10 * Constant.aDayGap;
            // It ends one full cycle after now, so the next predicted period is visible.
            long displayEndTime = currentTime + mensCycle * 1 * Constant.aDayGap;
            // A cycle is drawn whenever its start lies before the end time, including period days
            // that run past that end.
            while (cycleStart < displayEndTime) {
                for (int j = 0; j < mensDay; j++) {
                    map.put(CommonUtil.getDateString(cycleStart + j * Constant.aDayGap), getResources().getColor(R.color.prediction_mens_color));
                }
                // Ovulation falls 14 days before the next cycle starts: with a 28-day cycle that
                // is 14 days after the period begins.
                long ovulationDay = cycleStart + cycleGap - (14 * Constant.aDayGap);
                // It is drawn only strictly after the period days: an 18-day cycle with 5 period
                // days puts it 4 days in, inside the period, so it is skipped.
                if (ovulationDay > cycleStart + mensDay * Constant.aDayGap) {
                    map.put(CommonUtil.getDateString(ovulationDay), getResources().getColor(R.color.ovulation_day_color));
                }
                cycleStart += cycleGap;
            }
        }

        return map;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Called through BaseFragment when MENSINFO changes; the first call that finds it set attaches
     * the adapter if initView could not.
     */
    @Override
    public void onMENSINFOUpdate() {
        if (MENSINFO != null) {
            if (rvCalendarList.getAdapter() == null) {
                rvCalendarList.setAdapter(adapter);
                scrollBackCurrentDay();
                loadCalendarData(false);
            }
            // Prediction goes in first and the entered periods from the last load second, so
            // entered days keep their own colour.
            showDotViewColorMap.clear();
            showDotViewColorMap.putAll(caculateCycle(getTime(MENSINFO.getUserlastmenstime()), MENSINFO.getUsermenscycle(), MENSINFO.getUsermensday()));
            showDotViewColorMap.putAll(mensInputMap);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * tv_date jumps the list back to the current month; tv_pulse starts a measurement, but only
     * for today and only while no pulse is shown for it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                scrollBackCurrentDay();
                break;
            case R.id.tv_pulse:
                // Built from the adapter's zero-based month the same way as the click listener, so
                // it can be compared with today's date string.
                String selected = String.format("%d-%02d-%02d", adapter.getSelectedYear(), adapter.getSelectedMonth() + 1, adapter.getSelectedDay());
                if (TextUtils.equals(CommonUtil.getDateString(System.currentTimeMillis()), selected)) {
                    if (TextUtils.equals("未把脉", tvPulse.getText().toString())) {
                        String btMac = SharedPreferencesUtil.getValue(getContext(), "btMac", "");
                        if (TextUtils.isEmpty(btMac)) {
                            Toast.makeText(getContext(), "请先绑定蓝牙设备", Toast.LENGTH_SHORT).show();
                            // Caches the "isphysi" preference, then sends the user to the wear
                            // instructions instead of a measurement.
                            SharedPreferencesUtil.cacheValue(getContext(), "isphysi", "isphysi");
                            Intent it = new Intent();
                            it.setClass(getActivity(), WearInstructionActivity.class);
                            startActivity(it);
                        } else {
                            Intent it = new Intent(getActivity(), HeartRateActivity.class);
                            // With a bound band the measurement screen is started for a result,
                            // using HeartRateActivity.REQUEST_MEASURE as request code.
                            startActivityForResult(it, HeartRateActivity.REQUEST_MEASURE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Scrolls to the current month, not the day; the position counts months since January 1970, so
     * March 2024 gives 54 * 12 + 2 = 650.
     */
    private void scrollBackCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int localPosition = (year - 1970) * 12 + (month);
        rvCalendarList.scrollToPosition(localPosition);
    }

    /**
     * One item per month from startYear; it holds a single selected day across all months and
     * passes taps to onItemClickListener.
     */
    class CalendarListAdapter extends RecyclerView.Adapter {

        private Context context;
        private int startYear;
        private int endYear;

        public void setShowDotViewColorMap(Map<String, Integer> showDotViewColorMap) {
            this.showDotViewColorMap = showDotViewColorMap;
        }

        /**
         * The fragment's own map, not a copy; each bind reads it afresh.
         */
        private Map<String, Integer> showDotViewColorMap;
        /**
         * Day view currently highlighted; it may belong to a month other than the one being bound.
         */
        private CalendarItemView selectedCalendarItemView;
        /**
         * Selected date with a zero-based month, starting at today.
         */
        private int selectedYear;
        private int selectedMonth;
        private int selectedDay;
        private OnItemClickListener onItemClickListener;
        private OnItemDoubleClickListener onItemDoubleClickListener;

        public CalendarListAdapter(Context context, int startYear, int endYear) {
            this.context = context;
            this.startYear = startYear;
            this.endYear = endYear;
            Calendar calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_calendar_list_item, parent, false);
            return new CalendarListItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Inverse of scrollBackCurrentDay: position 650 with startYear 1970 gives year 2024,
            // month 2 (March).
            int year = startYear + position / 12;
            int month = position % 12;
            ((CalendarListItemHolder) holder).calendarView.setSelectedYMD(selectedYear, selectedMonth, selectedDay);
            ((CalendarListItemHolder) holder).calendarView.setYearAndMonth(year, month);
            // Only the bound month's dates are copied by trying days 1-31; impossible dates such
            // as "2024-02-30" are never keys, so they just miss.
            Map<String, Integer> currentShowDotViewMap = new HashMap<>();
            if (showDotViewColorMap != null) {
                for (int i = 1; i < 32; i++) {
                    String key = String.format("%d-%02d-%02d", year, month + 1, i);
                    if (showDotViewColorMap.containsKey(key)) {
                        currentShowDotViewMap.put(key, showDotViewColorMap.get(key));
                    }
                }
                ((CalendarListItemHolder) holder).calendarView.setShowDotViewColorMap(currentShowDotViewMap);
            }
            // When the rebound month holds the selected day, its view becomes the one to clear on
            // the next tap.
            if (((CalendarListItemHolder) holder).calendarView.getCurrentSelectedView() != null) {
                selectedCalendarItemView = (CalendarItemView) ((CalendarListItemHolder) holder).calendarView.getCurrentSelectedView();
            }

        }

        @Override
        public int getItemCount() {
            // endYear itself is excluded: 1970 to 2100 gives 130 * 12 = 1560 months.
            return (endYear - startYear) * 12;
        }

        public int getSelectedDay() {
            return selectedDay;
        }

        public int getSelectedMonth() {
            return selectedMonth;
        }

        public int getSelectedYear() {
            return selectedYear;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void setOnItemDoubleClickListener(OnItemDoubleClickListener onItemDoubleClickListener) {
            this.onItemDoubleClickListener = onItemDoubleClickListener;
        }

        /**
         * Holder for one month's CalendarView; its day-click listener updates the selection shared
         * by all months.
         */
        class CalendarListItemHolder extends RecyclerView.ViewHolder {
            public CalendarView calendarView;

            public CalendarListItemHolder(View itemView) {
                super(itemView);
                calendarView = (CalendarView) itemView.findViewById(R.id.cv_list_item);
                calendarView.setOnDayClickListener(new CalendarView.OnDayClickListener() {
                    @Override
                    public void onClick(View view, int year, int month, int day) {
                        // Clears the old highlight; when the tap is in another month, the old
                        // month's CalendarView is handed the new date and its click position is
                        // reset.
                        if (selectedCalendarItemView != null) {
                            selectedCalendarItemView.selectContainer.setBackgroundColor(Color.TRANSPARENT);
                            if (selectedYear != year || selectedMonth != month) {
                                if (selectedCalendarItemView.getParent() != null) {
                                    ((CalendarView) (selectedCalendarItemView.getParent())).setSelectedYMD(year, month, day);
                                }
                                if (selectedCalendarItemView.getParent() != null) {
                                    ((CalendarView) (selectedCalendarItemView.getParent())).resetCurrentClickPosition();
                                }
                            }
                        }
                        // The casts here and below require the tapped day view's parent to be a
                        // CalendarView.
                        selectedCalendarItemView = (CalendarItemView) view;
                        selectedCalendarItemView.selectContainer.setBackgroundResource(R.drawable.calendar_selected_bg);
                        ((CalendarView) (selectedCalendarItemView.getParent())).setSelectedYMD(year, month, day);
                        // onItemClickListener must be set before any tap; it runs before the
                        // selected fields change, so getters called inside it still return the
                        // previous day.
                        onItemClickListener.onItemClick(view, getAdapterPosition(), year, month, day);
                        // Stored last, because the month comparison above needs the previous
                        // values.
                        selectedYear = year;
                        selectedMonth = month;
                        selectedDay = day;
                    }
                });
            }
        }
    }
}
