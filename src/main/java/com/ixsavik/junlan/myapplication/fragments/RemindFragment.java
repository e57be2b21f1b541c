/*
 * Shows the user's reminders in three sections (pulse, menstruation and health), loads them from
 * the server, and lets the user open, add or delete them. onResume calls getAllAlarm, which clears
 * and refills three lists of row maps that initView handed to RemindAdapter, then notifies the
 * adapter. Title clicks start ProxyActivity with a fragment tag. Row clicks also pass the row's
 * Remind and id. Delete clicks go through deleteItemAlarm, which asks the server to delete and, on
 * success, drops the row and cancels the matching system alarm. The options menu toggles the
 * adapter's delete mode, and onBackPress leaves that mode first.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.App;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.receivers.AlarmReceiver;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.myapplication.widgets.RemindAdapter;
import com.ixsavik.junlan.object.Remind;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindFragment extends BaseFragment {

    public static final String TAG = "RemindFragment";

    private RecyclerView rvRemindList;

    /**
     * Each list holds one map per row with the keys "id", "remind", "title" and "subtitle", built
     * in getAllAlarm. The lists are only cleared and refilled, never reassigned, so they stay the
     * same objects that were passed to RemindAdapter in initView.
     */
    private List<Map<String, Object>> pulseMapList = new ArrayList<>();
    private List<Map<String, Object>> menstruationMapList = new ArrayList<>();
    private List<Map<String, Object>> healthMapList = new ArrayList<>();

    private RemindAdapter adapter;

    /**
     * Shared by the fetch and delete requests: it is shown before a request and dismissed in that
     * request's callbacks.
     */
    private AlertDialog waittingDialog;

    public RemindFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the edit/confirm item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_remind, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        rvRemindList = (RecyclerView) rootView.findViewById(R.id.rv_remind_list);
        rvRemindList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRemindList.setHasFixedSize(false);
        rvRemindList.setItemAnimator(new DefaultItemAnimator());
        // The adapter takes the lists in the order pulse, menstruation, health. The same order
        // gives the codes 0, 1 and 2 that the delete listeners below pass to deleteItemAlarm.
        adapter = new RemindAdapter(getActivity(),pulseMapList, menstruationMapList, healthMapList);
        rvRemindList.setAdapter(adapter);
        // A section title click opens that section's add screen with only a "fragment_tag" extra,
        // and no "data" or "id" extra.
        adapter.setOnPulseTitleClickListener(new RemindAdapter.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "AddPulseRemindFragment");
                startActivity(intent);
            }
        });
        adapter.setOnMenstruationTitleClickListener(new RemindAdapter.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "AddMenstruationFragment");
                startActivity(intent);
            }
        });
        adapter.setOnHealthTitleClickListener(new RemindAdapter.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "AddHealthRemindFragment");
                startActivity(intent);
            }
        });

        // The first argument picks the list to delete from: 0 is pulse, 1 is menstruation and 2 is
        // health, matching the branches in deleteItemAlarm.
        adapter.setOnPulseItemDeleteClickListener(new RemindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                deleteItemAlarm(0, position);
            }
        });

        adapter.setOnMenstruationItemDeleteClickListener(new RemindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                deleteItemAlarm(1, position);
            }
        });

        adapter.setOnHealthItemDeleteClickListener(new RemindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                deleteItemAlarm(2, position);

            }
        });

        // Opening an existing row sends the same fragment tag as the title click, plus the row's
        // Remind as "data" and its server id as "id". The position indexes pulseMapList directly,
        // so it must be within that list's current size.
        adapter.setOnPulseItemClickListener(new RemindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Toast.makeText(getActivity(), "" + position, Toast.LENGTH_SHORT).show();
                Map<String, Object> itemMap = pulseMapList.get(position);
                Remind remind = (Remind) itemMap.get("remind");
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "AddPulseRemindFragment");
                intent.putExtra("data", remind);
                intent.putExtra("id", (String) itemMap.get("id"));
                startActivity(intent);
            }
        });

        // Same as the pulse handler, but it reads menstruationMapList and sends the menstruation
        // fragment tag.
        adapter.setOnMenstruationItemClickListener(new RemindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Toast.makeText(getActivity(), "" + position, Toast.LENGTH_SHORT).show();
                Map<String, Object> itemMap = menstruationMapList.get(position);
                Remind remind = (Remind) itemMap.get("remind");
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "AddMenstruationFragment");
                intent.putExtra("data", remind);
                intent.putExtra("id", (String) itemMap.get("id"));
                startActivity(intent);

            }
        });

        adapter.setOnHealthItemClickListener(new RemindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Toast.makeText(getActivity(), "" + position, Toast.LENGTH_SHORT).show();
                Map<String, Object> itemMap = healthMapList.get(position);
                Remind remind = (Remind) itemMap.get("remind");
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "AddHealthRemindFragment");
                intent.putExtra("data", remind);
                intent.putExtra("id", (String) itemMap.get("id"));
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches every reminder through getAlarm and sorts each into one of the three lists by its
     * type. A reply whose "result" is "0" must carry a "list" array. Each element's "v" is JSON
     * text that Gson turns into a Remind. Any other result shows the server's "reason", formatted
     * by ErrorStringUtils, as a toast.
     */
    private void getAllAlarm(){
        waittingDialog.show();
        getAlarm(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before anything else, so it also closes when the result is an error or
                // parsing throws.
                waittingDialog.dismiss();
                String resultCode = response.optString("result");
                Log.d("dddd", response.toString());
                if(TextUtils.equals(resultCode, "0")){
                    try {
                        JSONArray jsonArray = response.getJSONArray("list");
                        Gson gson = new Gson();
                        // Clearing first makes each call replace the rows instead of appending
                        // duplicates, which matters because every onResume calls this.
                        pulseMapList.clear();
                        menstruationMapList.clear();
                        healthMapList.clear();
                        for(int i = 0;i < jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.optString("id");
                            String v = jsonObject.optString("v");
                            // Elements with an empty "v", or with a type other than the three
                            // handled below, never become rows.
                            if(! TextUtils.isEmpty(v)){
                                Remind remind = gson.fromJson(v, Remind.class);
                                Map<String, Object> map = new HashMap<>();
                                Log.d("dddd", id + "");
                                map.put("id", id);
                                map.put("remind", remind);
                                if(TextUtils.equals(remind.getType(), "pulse")){
                                    map.put("title", remind.getTime());
                                    // Pulse rows show the time as the title and the repeat days as
                                    // the subtitle. For example, repeat "0100010" gives "周一 周五 ".
                                    map.put("subtitle", formatWeekDayString(toIntArray(remind.getRepeat())));
                                    pulseMapList.add(map);
                                }else if(TextUtils.equals(remind.getType(), "menstruation")){
                                    map.put("title", remind.getName());
                                    // The subtitle depends on the two day counts. Before 3 and
                                    // after 3 gives "开始和结束前3天". Before 2 and after -1 gives
                                    // "开始前2天". After 1 and before -1 gives "结束前1天". Both negative,
                                    // or both non-negative but different (before 2, after 5),
                                    // leaves it empty.
                                    int beforeDay = remind.getBeforeday();
                                    int afterDay = remind.getAfterday();
                                    String s = "";
                                    if(afterDay >= 0 && beforeDay >=0 && afterDay == beforeDay){
                                        s = "开始和结束前"+afterDay+"天";
                                    }else if( beforeDay >=0 && afterDay < 0){
                                        s = "开始前"+beforeDay+"天";

                                    }else if( afterDay >=0 && beforeDay < 0){
                                        s = "结束前"+afterDay+"天";
                                    }
                                    map.put("subtitle", s);
                                    menstruationMapList.add(map);
                                }else if(TextUtils.equals(remind.getType(), "health")){
                                    // Health titles join the time and the name with a single
                                    // space.
                                    map.put("title", remind.getTime() + " " + remind.getName());
                                    map.put("subtitle", formatWeekDayString(toIntArray(remind.getRepeat())));
                                    healthMapList.add(map);
                                }
                            }
                        }
                        // Called once after the whole array has been read, not once per element.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    String error = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                    Toast.makeText(getActivity(), ""+error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed. The lists keep their previous rows
                // and no message is shown.
                error.printStackTrace();
                waittingDialog.dismiss();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the lists after the user returns from the add or
        // edit screens started here.
        getAllAlarm();
    }



    /**
     * Deletes the row at position in the list chosen by type (0 pulse, 1 menstruation, 2 health)
     * by sending a "DeleteAlarm" request with the row id and the stored "sid". Any other type, or
     * an empty id, sends nothing and never shows the dialog. On a "0" result the row is removed
     * using the position captured at click time.
     */
    private void deleteItemAlarm(final int type, final int position){
        JSONObject jsonObject = new JSONObject();
        String id="";
        if(type == 0){
            id = (String) pulseMapList.get(position).get("id");
        }else if(type == 1){
            id = (String) menstruationMapList.get(position).get("id");
        }else if(type == 2){
            id = (String) healthMapList.get(position).get("id");
        }

        if(! TextUtils.isEmpty(id)){
            try {
                jsonObject.put("m", "DeleteAlarm");
                jsonObject.put("id", id);
                jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
                waittingDialog.show();
                // The reply may come after this fragment has left its activity.
                final String finalId = id;
                final Context context = getActivity().getApplicationContext();
                deleteAlarm(jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A closed list's dialog went with it.
                        if (getActivity() != null) {
                            waittingDialog.dismiss();
                        }
                        Log.d("dddd", response.toString());
                        if(TextUtils.equals(response.optString("result"), "0")){
                            if(type == 0){
                                pulseMapList.remove(position);
                            }else if(type == 1){
                                menstruationMapList.remove(position);
                            }else if(type == 2){
                                healthMapList.remove(position);
                            }
                            adapter.notifyDataSetChanged();
                            //删除成功后，取消系统中的相应提醒
                            Intent intent = new Intent(context, AlarmReceiver.class);
                            intent.setAction("com.ixsavik.junlan.myapplication.ALARM");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse(finalId));
                            // Cancelling only works if this PendingIntent matches the one used
                            // when the alarm was scheduled. Android compares the request code and
                            // the intent's action, data, categories and target class, so the
                            // action, category, id-as-data URI and numeric request code all serve
                            // that match. The id must parse as an int, or Integer.parseInt throws.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(finalId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            App.cancelAlarm( pendingIntent);
                        }else{
                            // Uses the application context captured before the request rather than
                            // getActivity(), so formatting and the toast do not depend on the
                            // fragment still being attached.
                            String error = ErrorStringUtils.formatString(context, response.optString("reason"));
                            Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        if (getActivity() != null) {
                            waittingDialog.dismiss();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                waittingDialog.dismiss();
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Home finishes the host activity, but the item is still passed on to the
                // superclass handler.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Kept so onBackPress can reset the title. It is set in onCreateOptionsMenu, and delete mode
     * can only be switched on from this item, so it is already set whenever onBackPress uses it.
     */
    private MenuItem menuItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item's title doubles as the mode flag. "编辑" turns delete mode on and changes the
        // title to "确定"; "确定" turns it off and changes it back. Returning true consumes the click.
        menuItem = menu.add("编辑").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(TextUtils.equals(menuItem.getTitle(), "编辑")){
                    if(adapter != null){
                        adapter.setEnableDelete(true);
                    }
                    menuItem.setTitle("确定");
                }else if(TextUtils.equals(menuItem.getTitle(), "确定")){
                    if(adapter != null){
                        adapter.setEnableDelete(false);
                    }
                    menuItem.setTitle("编辑");
                }

                return true;
            }
        });
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onBackPress() {
        // Returning true consumes the back press. The first back press only leaves delete mode,
        // and the next one reaches BaseFragment's handling.
        if(adapter != null && adapter.isEnableDelete()){
            adapter.setEnableDelete(false);
            menuItem.setTitle("编辑");
            return true;
        }
        return super.onBackPress();
    }

    /**
     * 转化成int数组
     */
    private int[] toIntArray(String data){
        // Converts the repeat string one character per day; for example, "0110000" gives
        // {0,1,1,0,0,0,0}. The array length equals the trimmed string length. A non-digit
        // character is logged and left as 0.
        char[] dataArray = data.trim().toCharArray();
        int[] intArray = new int[dataArray.length];
        for(int i =0; i < dataArray.length;i++){
            try{
                intArray[i] = Integer.parseInt(""+dataArray[i]);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return intArray;
    }

    private int[] repeatDay = new int[]{0, 0, 0, 0, 0, 0, 0};
    private String[] weekDayString = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Lists the names of the days whose value is exactly 1, with index 0 being Sunday, each
     * followed by a space; for example, {1,0,0,0,0,0,1} gives "周日 周六 ". Any length other than 7
     * returns "", and no selected day returns "从不". Each call also copies repeat into repeatDay.
     */
    private String formatWeekDayString(int[] repeat){
        if(repeat.length != 7){
            return "";
        }
        String s = "";
        for(int i = 0;i < 7; i++){
            repeatDay[i] = repeat[i];
            if(repeat[i] == 1){
                s = s + weekDayString[i] + " ";
            }
        }
        if(TextUtils.isEmpty(s)){
            s = "从不";
        }

        return s;
    }

}
