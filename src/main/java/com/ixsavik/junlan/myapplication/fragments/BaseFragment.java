/*
 * Base fragment that sends the app's server requests and turns the server's reminder list into
 * scheduled alarms. Each request is a JSON object in which "m" names the server method and "sid"
 * holds the session value stored in SharedPreferences, and Network.POST sends it to the caller's
 * listeners. A static MensInfo is shared by every subclass, and updateMENSINFO swaps it and then
 * calls each registered OnDataUpdateListener. It also works out the cycle phase and the day count
 * for a date, and styles NumberPicker dividers through reflection.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;

import com.android.volley.Response;
import com.ixsavik.junlan.myapplication.App;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.receivers.AlarmReceiver;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.object.MensInfo;
import com.ixsavik.junlan.object.Remind;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * Phase codes returned by getStateOrCount. Within a cycle the phases come in the order
     * MENS_STATE, SAFETY_STATE, DANGEROUS_STATE, SAFETY_STATE_SECOND, so the numeric values do not
     * follow cycle order.
     */
    public static final int DANGEROUS_STATE = 0;//危险期

    public static final int SAFETY_STATE = 1;//安全期

    public final static int MENS_STATE = 2;//月经期

    public final static int SAFETY_STATE_SECOND = 3;//安全期

    /**
     * Static, so one list serves every fragment instance, and entries stay until
     * unRegisterOnDataUpdateListener removes them. Subclasses should unregister at the lifecycle
     * point that matches registration.
     */
    private static List<OnDataUpdateListener> onDataUpdateListeners
            = new ArrayList<>();
    protected View rootView;
    /**
     * Shared by all subclasses. In this class it is assigned only in updateMENSINFO, so readers
     * should register a listener rather than cache the value.
     */
    protected static MensInfo MENSINFO;

    /**
     * Returns true to say the back press was handled. It finishes the host activity only when the
     * fragment is still attached.
     */
    public boolean onBackPress() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    /**
     * The host must be an AppCompatActivity or the cast throws. Calling setSupportActionBar first
     * is what makes getSupportActionBar return the toolbar-backed bar configured on the next
     * lines.
     */
    protected void setTooBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    /**
     * The field is replaced before any listener runs, so each callback reads the new value.
     * Listeners are called in registration order, and registering or unregistering from inside a
     * callback would change the list during iteration and throw ConcurrentModificationException.
     */
    protected static void updateMENSINFO(MensInfo mensInfo){
        MENSINFO = mensInfo;
        for(OnDataUpdateListener onDataUpdateListener : onDataUpdateListeners){
            onDataUpdateListener.onMENSINFOUpdate();
        }
    }

    protected void registerOnDataUpdateListener(OnDataUpdateListener onDataUpdateListener){
        // Duplicates are not checked, so a listener added twice is notified twice per update.
        onDataUpdateListeners.add(onDataUpdateListener);
    }

    protected void unRegisterOnDataUpdateListener(OnDataUpdateListener onDataUpdateListener){
        // List.remove drops only the first matching entry, so a listener registered twice needs
        // two calls.
        if(onDataUpdateListeners.contains(onDataUpdateListener)){
            onDataUpdateListeners.remove(onDataUpdateListener);
        }
    }

    protected void loadInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Builds the request body; a JSONException can only come from put, and then nothing is
        // sent and neither listener is called. If no session is stored, "sid" is sent as the empty
        // default.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m", "loadhome");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            Network.POST(jsonObject, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void loadCalendar(String from, String to, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m","loadcalendar");
            jsonObject.put("sid",SharedPreferencesUtil.getValue(getActivity(),"sid",""));
            // from and to go to the server exactly as given, with no format check here.
            jsonObject.put("from",from);
            jsonObject.put("to",to);
            Network.POST(jsonObject, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void getUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m","GetUserInfo");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(),"sid",""));
            Network.POST(jsonObject, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void saveUserInfo(JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Posts the caller's object unchanged, so the caller must put in "m" and "sid" itself.
        Network.POST(jsonObject, listener, errorListener);
    }

    protected void getAlarm(final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Needs an attached activity at call time, because getActivity() is read for the sid and
        // the context. The caller's listener receives the raw response first, and alarms are
        // scheduled only afterwards when result is "0".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m","GetAlarms");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(),"sid",""));
            Log.d("dddd", "sid:" + SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            // The reply may come after this fragment has left its activity.
            final Context context = getActivity().getApplicationContext();
            Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                    String resultCode = response.optString("result");
                    // Only the string "0" counts as success; any other or absent result leaves
                    // existing alarms as they are.
                    if(TextUtils.equals(resultCode, "0")){
                        JSONArray jsonArray = response.optJSONArray("list");
                        Gson gson = new Gson();
                        Calendar calendar =  Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        int currentWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
                        //1 - 7
                        if(jsonArray != null && jsonArray.length() >= 0){
                            for(int i = 0 ;i < jsonArray.length();i++){
                                JSONObject object = jsonArray.optJSONObject(i);
                                String id = object.optString("id");
                                String v = object.optString("v");
                                Remind remind = gson.fromJson(v,Remind.class);
                                Intent intent = new Intent(context, AlarmReceiver.class);
                                intent.setAction("com.ixsavik.junlan.myapplication.ALARM");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Using the id as the data URI and as the request code gives each
                                // reminder its own PendingIntent. FLAG_UPDATE_CURRENT then
                                // refreshes the extras, and setting an alarm with the same
                                // PendingIntent replaces that reminder's earlier alarm instead of
                                // adding one.
                                intent.setData(Uri.parse(id));
                                intent.putExtra("data",remind);
                                // Integer.parseInt throws NumberFormatException for a non-numeric
                                // id, and nothing in this callback catches it, so ids must be
                                // integer strings.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                String type = remind.getType();
                                String week = remind.getRepeat();
                                // repeat must be non-null, since toCharArray is called on it, even
                                // for types whose branch never reads days.
                                char[] days = week.toCharArray();
                                String time = remind.getTime();

                                long todayRemindTime = 0l;//当天的提醒时刻
                                try {
                                    // Joins today's date with the reminder's "HH:mm" time. For
                                    // example, time "08:30" gives today at 08:30 local time. A
                                    // time that does not parse skips this reminder, so no alarm is
                                    // set for it.
                                    todayRemindTime = sdf.parse(String.format("%d-%02d-%02d %s", calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), time)).getTime();

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                // pulse and health reminders repeat by weekday. menstruation
                                // reminders are tied to the stored period times, and any other
                                // type is skipped.
                                if(!TextUtils.equals(type, "pulse") && !TextUtils.equals(type, "health")){
                                    if(TextUtils.equals(type, "menstruation")){
                                        long mensstarttime = SharedPreferencesUtil.getValue(context, "mensstarttime", 0l);
                                        long mensstoptime = SharedPreferencesUtil.getValue(context, "mensstoptime", 0l);
                                        // A negative day count switches that side off, except when
                                        // both are equal, where the start is set while it lies
                                        // ahead and the stop once it has passed (both share one
                                        // PendingIntent, so one alarm at a time). Offsets are
                                        // subtracted from both stored times, so beforeday 2 means
                                        // 172,800,000 ms before the start, and afterday also
                                        // counts back from the stop. Stored times default to 0,
                                        // never in the future, so nothing is set before a period
                                        // is recorded.
                                        if(remind.getBeforeday() == remind.getAfterday()){
                                            if(mensstarttime > System.currentTimeMillis()){
                                                App.setExact(AlarmManager.RTC_WAKEUP, mensstarttime - remind.getBeforeday() * 24 * 60* 60 * 1000L, pendingIntent);
                                            }else if(mensstoptime > System.currentTimeMillis()){
                                                App.setExact(AlarmManager.RTC_WAKEUP, mensstoptime - remind.getAfterday() * 24 * 60* 60 * 1000L, pendingIntent);
                                            }
                                        }else if(remind.getBeforeday() >= 0 && remind.getAfterday() < 0){
                                            if(mensstarttime > System.currentTimeMillis()){
                                                App.setExact(AlarmManager.RTC_WAKEUP, mensstarttime - remind.getBeforeday() * 24 * 60* 60 * 1000L, pendingIntent);
                                            }
                                        } else if(remind.getBeforeday() < 0 && remind.getAfterday() >= 0){
                                            if(mensstoptime > System.currentTimeMillis()){
                                                App.setExact(AlarmManager.RTC_WAKEUP, mensstoptime - remind.getAfterday() * 24 * 60* 60 * 1000L, pendingIntent);
                                            }
                                        }
                                    }
                                }else{
                                    for(int dayOffset = 0;dayOffset <= 7;dayOffset ++){
                                        // Each offset adds whole days of 86,400,000 ms. For
                                        // example, dayOffset 3 gives todayRemindTime plus
                                        // 259,200,000 ms.
                                        long alarmTime = todayRemindTime + 24 * 60* 60 * 1000L * (dayOffset);
                                        // repeat needs at least 7 chars of '0'/'1', index 0 for
                                        // Sunday, since DAY_OF_WEEK runs 1 (Sunday) to 7. Only the
                                        // first future match in today and the next seven days is
                                        // set, so if today is the only marked day and its time has
                                        // passed, the same day next week is.
                                        if(days[(currentWeekDay - 1 + dayOffset) % 7] == '1' && alarmTime > System.currentTimeMillis()){
                                            // The break keeps one pending alarm per reminder. The
                                            // next occurrence is set only when getAlarm runs
                                            // again.
                                            App.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void saveAlarm(JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Pass-through like saveUserInfo: the caller's object must already carry "m", "sid" and
        // the alarm data.
        Network.POST(jsonObject, listener, errorListener);
    }

    protected void deleteAlarm(JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Pass-through as well; which alarm to delete is decided only by what the caller put in
        // the object.
        Network.POST(jsonObject, listener, errorListener);
    }
        protected void getHeaderImage(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Same request pattern as loadInfo, with "GetHeadImg" as the method.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m","GetHeadImg");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(),"sid",""));
            Network.POST(jsonObject, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void saveHeaderImage(JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Posts the caller's object unchanged, so the image data and method name come from the
        // caller.
        Network.POST(jsonObject, listener, errorListener);
    }

    protected void loadPhysiqueQuestion(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        try {
            JSONObject jsonObject = new JSONObject();
            // The method name is sent spelled as it stands; the request only works if the server
            // uses the same spelling.
            jsonObject.put("m", "GetPhsyiqueQuestions");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            Network.POST(jsonObject, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void loadMensType(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "GetMensQuestionsCategory");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            Network.POST(jsonObject, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void getMensScore(String precisetime,int qtype, int pagesize,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        try {
            JSONObject jsonObject = new JSONObject();
            // qtype and pagesize are sent as strings made by concatenation, so pagesize 20 goes
            // out as "20", not as a JSON number.
            jsonObject.put("m", "GetMensScore");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            jsonObject.put("precisetime",precisetime);
            jsonObject.put("qtype", ""+qtype);
            jsonObject.put("pagesize", "" + pagesize);
            Log.i("dddd",""+jsonObject.toString());
            Network.POST(jsonObject, listener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected long getTimeWithMillis(String str) {
        // Parses "yyyy-MM-dd" to local midnight in the default time zone and returns -1 when
        // parsing fails. DateFormat.parse reads from the start of the string, so text after a
        // valid date is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long t = -1;
        try {
            t = sdf.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }

    protected long getTime(String str) {
        // Same parse as getTimeWithMillis; getStateOrCount uses this one to turn the last period
        // date into milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long t = -1;
        try {
            t = sdf.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }


    protected void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Reads NumberPicker's private fields by name. If a platform version names them
        // differently, no branch matches and the picker keeps its default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // Replaces the divider drawable with a plain color from R.color.gray. Failures
                    // are only logged, so the picker keeps whatever state it had.
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.gray)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                //设置分割线的高度
            }else if(pf.getName().equals("mSelectionDividerHeight")){
                pf.setAccessible(true);
                int result = 1;//设置为1个px
                try {
                    // Sets the divider height in pixels, not dp, so the line is one physical pixel
                    // at every screen density.
                    pf.set(numberPicker, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // isState为true时返回当前所处阶段，否则返回在该阶段内已过的天数；参数无效时返回-1
    protected int getStateOrCount(String userlastmenstime, int usermenscycle, int usermensday, long currentTime, boolean isState) {
        try {
            // Empty dates and non-positive cycle length, period length or time all return -1
            // before any arithmetic.
            if(TextUtils.isEmpty(userlastmenstime) || usermenscycle <= 0 || usermensday <= 0
                    || currentTime <=0){
                return -1;
            }
            // Gives the day index within the current cycle: whole days since the last period date,
            // modulo the cycle. For example, with cycle 28 and period 5, days 0 to 4 are
            // MENS_STATE, days 5 to 9 are SAFETY_STATE, days 10 to 18 are DANGEROUS_STATE and days
            // 19 to 27 are SAFETY_STATE_SECOND.
            int checkTime = (int) ((currentTime - getTime(userlastmenstime)) / (24 * 60 * 60 * 1000l) % usermenscycle);
            // A current time before the last period date gives a negative remainder; adding one
            // cycle maps it into 0..cycle-1.
            if (checkTime < 0) {
                checkTime = checkTime + usermenscycle;
            }
            // Counts for cycle 28 and period 5: day 3 gives 3, day 5 gives 0 and day 19 gives 0.
            // Day 10 gives 1, because the dangerous phase subtracts cycle minus 19 rather than its
            // own first day, so that count starts at 1.
            if (checkTime < usermensday) {
                return isState ? MENS_STATE : checkTime;
            }else if (checkTime <= usermenscycle -14 - 5) {
                return isState ? BaseFragment.SAFETY_STATE : checkTime -usermensday;
            }else if(checkTime < usermenscycle -9) {
                return isState ? BaseFragment.DANGEROUS_STATE : checkTime - (usermenscycle -14 - 5);
            }else{
                return isState ? BaseFragment.SAFETY_STATE_SECOND : checkTime - (usermenscycle -9);
            }

        } catch (Exception e) {
            // Any exception is logged and ends in the -1 return below, the same value used for
            // invalid input.
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Called by updateMENSINFO after MENSINFO has been replaced, with no arguments, so
     * implementations read the static field themselves.
     */
    public interface OnDataUpdateListener{
        public void onMENSINFOUpdate();
    }
}
