/*
 * Loads a questionnaire from the server, shows each question with its answers as selectable tags,
 * and posts the chosen answer ids back. onCreateView sets listView, waittingDialog and isMens, and
 * onActivityCreated then calls initMensData. The response is parsed into groups by initData or
 * initDataNotInMens depending on isMens, and Adapter renders one row per group. Tag picks are
 * recorded in selectItems, keyed by row position, by each row's select listener and read when next
 * is pressed. A result of "0" or "1" from the save sets MainActivity to show IndexFragment and
 * finishes; only "0" also stores the diagnosis.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.bluetoothhandler.HeartRateActivity;
import com.ixsavik.junlan.mensbean.Child;
import com.ixsavik.junlan.mensbean.Group;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MensQuesFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MensQuesFragment";
    private ListView listView;
    private List<Group> groups;
    private AlertDialog waittingDialog;
    /**
     * Receives the "diagnosis" field of a successful save before it is written to preferences.
     */
    String mensScore = "";
    /**
     * Replaced in initMensData by the stored "diseasetype" when one exists. It is also the prefix
     * initDataNotInMens filters on.
     */
    String diseaseid="A";
    /**
     * Read once in onCreateView. Only the exact string "true" selects the unfiltered question set.
     */
    String isMens="";
    boolean isChoice = true;
    String chose="";
    /**
     * These builders live as long as the fragment. Each press of next empties them before joining
     * the answers, so a retry after a failed save sends the same answers again.
     */
    final StringBuilder sb = new StringBuilder();
    final StringBuilder sbInfo = new StringBuilder();
    /**
     * Holds a row's title and tag layout in the recycled view's tag, so rebinding skips
     * findViewById.
     */
    private static class ViewHold {
        public TagFlowLayout tagFlowLayout;
        public TextView titleTextView;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so waittingDialog, listView and isMens are already set when the
        // request starts and when its response arrives.
        initMensData();
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        // A value of "1" makes the back button open HeartRateActivity when a device is bound.
        chose = getActivity().getIntent().getStringExtra("chose");
        Log.d("chose",chose+"1");
        listView = (ListView) rootView.findViewById(R.id.list_view);
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        //这里需要获取ismens的标志位 判断需要哪一套试题
         isMens = SharedPreferencesUtil.getValue(getContext(), "ismens", "");
            Button mensOk = (Button)rootView.findViewById(R.id.topbar_next);
            Button cancelButton  = (Button)rootView.findViewById(R.id.topbar_back);
            mensOk.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_next:
                // Emptying both builders first keeps a second press from appending to the previous
                // press's answers.
                sb.setLength(0);
                sbInfo.setLength(0);

                // isChoice ends true only when some group has a selected answer. "Z" is sent when
                // nothing is selected, also after every pick has been deselected again.
                isChoice = false;
                // The SparseArray is walked in ascending position order. For example, picks
                // {0:{1}, 2:{0}} whose answers have ids "A11" and "A31" build "A11|A31|", and the
                // trim below makes it "A11|A31".
                for (int i = 0 ; i < selectItems.size() ; i++)
                {
                    int position = selectItems.keyAt(i);

                    Set<Integer> itemSet = selectItems.get(position);
                    if (itemSet != null && itemSet.size() > 0) {
                        isChoice = true;
                        for (Integer item : itemSet) {
                            Group group = groups.get(position);
                            sb.append(group.getChilds().get(item).getAnswerId()).append("|");
                            sbInfo.append(group.getChilds().get(item).getAnswerDesc()).append("|");
                        }
                    }
                }

                if (sb.length() > 0) {
                    // Drops the trailing "|" left by the last appended answer.
                    sb.delete(sb.length() - 1, sb.length());
                }
                if (sbInfo.length() > 0) {
                    // The same trim for the answer descriptions.
                    sbInfo.delete(sbInfo.length() - 1, sbInfo.length());
                }
                String mensData = "";
                if (!isChoice){
                     mensData = "Z";
                }else{
                     mensData = sb.toString();
                }
                try {
                    // The session id stored in preferences, or "" when none is stored.
                    String sid = SharedPreferencesUtil.getValue(getContext(), "sid", "");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("m", "SaveMensAnswers");
                    jsonObject.put("sid", sid);
                    jsonObject.put("answers", mensData);
                    // Shown just before the request. Each callback dismisses it, except a response
                    // that arrives after the page is gone.
                    waittingDialog.show();
                    Log.i("mens","answers=="+mensData);
                    Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The page may have been left while the answers were being saved;
                            // its dialog went with it.
                            if (getActivity() == null) {
                                return;
                            }
                            waittingDialog.dismiss();
                            Log.i("mens", response.toString());
                            try {
                                // Only result "0" carries a diagnosis. If that field is missing,
                                // getString throws, the exception is caught, and the page stays
                                // open. Results other than "0" and "1" also leave the page open.
                                if ("0".equals(response.optString("result"))) {
                                  mensScore = response.getString("diagnosis");
                                    SharedPreferencesUtil.cacheValue(getContext(), "mensScore", mensScore);
                                    Log.i("mens",mensScore);
                                    // Tells MainActivity which fragment to show once this activity
                                    // finishes.
                                    MainActivity.setShowFragmentTag("IndexFragment");
                                    getActivity().finish();
                                }else if ("1".equals(response.optString("result"))){
                                    MainActivity.setShowFragmentTag("IndexFragment");
                                    getActivity().finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("mens",error.getMessage(),error);
                            waittingDialog.dismiss();
                            error.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.topbar_back:
                // With no stored device id the page just closes. Otherwise the "chose" extra
                // decides whether HeartRateActivity opens first.
                String btMac = SharedPreferencesUtil.getValue(getActivity(), "btMac", "");//获取蓝牙设备ID
                CommonUtil.getDateString(System.currentTimeMillis());

                if (btMac == null || btMac == "") {//如果没有蓝牙设备ID，关闭页面
                    getActivity().finish();
                } else {//如果已绑定了设备
                    if ("1".equals(chose)) {
                        Log.d("chose",chose+"2");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), HeartRateActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Groups questions like initData but skips every entry whose id contains diseaseid followed by
     * "1" or "2". With diseaseid "A", ids containing "A1" or "A2" are dropped, and this applies to
     * both questions and answers. Kept answers attach to the most recently kept question.
     */
    private void initDataNotInMens(String data) {

        groups = new ArrayList<>();
        JSONArray jsonArray = JSON.parseObject(data).getJSONArray("questions");
        Group group = null;
        for (int i = 0 ; i < jsonArray.size() ; i++) {
            com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
            // contains matches anywhere in the id, not only at its start.
            if (!object.get("mensquestionid").toString().contains(diseaseid+"1") & !object.get("mensquestionid").toString().contains(diseaseid+"2")) {
                if ("0".equals(object.get("level"))) {
                    group = new Group();
                    groups.add(group);
                    List<Child> children = new ArrayList<>();
                    group.setChilds(children);
                    group.setQuestionId((String) object.get("mensquestionid"));
                    group.setQuestionDesc((String) object.get("mensquestioninfo"));
                } else {
                    Child child = new Child();
                    child.setAnswerDesc((String) object.get("mensquestioninfo"));
                    child.setAnswerId((String) object.get("mensquestionid"));
                    group.getChilds().add(child);
                }
            }
        }
        // A fresh adapter is set on each load, so the list reflects the new groups.
        Adapter adapter = new Adapter();
        listView.setAdapter(adapter);
    }
    /**
     * Parses the "questions" array in order. An entry whose "level" is the string "0" starts a new
     * Group, and any other entry becomes an answer of the latest Group. The server must therefore
     * list each question before its answers.
     */
    private void initData(String data) {

        groups = new ArrayList<>();
        JSONArray jsonArray = JSON.parseObject(data).getJSONArray("questions");
        Group group = null;
        for (int i = 0 ; i < jsonArray.size() ; i++) {
            com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
            // The comparison is against a string, so a numeric level of 0 is treated as an answer.
            if ("0".equals(object.get("level"))) {
                group = new Group();
                groups.add(group);
                List<Child> children = new ArrayList<>();
                group.setChilds(children);
                group.setQuestionId((String) object.get("mensquestionid"));
                group.setQuestionDesc((String) object.get("mensquestioninfo"));
            } else {
                Child child = new Child();
                child.setAnswerDesc((String) object.get("mensquestioninfo"));
                child.setAnswerId((String) object.get("mensquestionid"));
                group.getChilds().add(child);
            }
        }
        Adapter adapter = new Adapter();
        listView.setAdapter(adapter);
    }
    private void initMensData() {
        try {
            String sid = "YOUR_DEFAULT_SID";
            // An empty stored type falls back to "A", the same as the field's starting value.
            if (!"".equals(SharedPreferencesUtil.getValue(getContext(), "diseasetype", "")) && SharedPreferencesUtil.getValue(getContext(), "diseasetype", "") != null) {
                diseaseid = SharedPreferencesUtil.getValue(getContext(), "diseasetype", "");
            }else{
                diseaseid = "A";
            }
            // The stored session id replaces the starting value only when one is stored.
            sid = SharedPreferencesUtil.getValue(getContext(), "sid", sid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "GetMensQuestions");
            jsonObject.put("sid", sid);
            jsonObject.put("diseaseid", diseaseid);
            waittingDialog.show();
            Log.i("mens","diseaseid=="+diseaseid);
            Network.POST(jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The page may have been left while the questions were loading; its dialog
                    // went with it.
                    if (getActivity() == null) {
                        return;
                    }
                    waittingDialog.dismiss();
                    Log.i("mens",SharedPreferencesUtil.getValue(getContext(), "ismens", ""));
                    // isMens was captured in onCreateView, so a change to "ismens" after that does
                    // not alter which parser runs.
                    if ("true".equals(isMens)){
                        Log.i("mens",SharedPreferencesUtil.getValue(getContext(), "ismens", ""));
                        initData(response.toString());
                    }else{
                        Log.i("mens",SharedPreferencesUtil.getValue(getContext(), "ismens", ""));
                        initDataNotInMens(response.toString());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("mens",error.getMessage(),error);
                    waittingDialog.dismiss();
                    error.printStackTrace();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Renders one row per Group: the question text as the title and its answers as tags in a
     * TagFlowLayout.
     */
    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Before the questions arrive, groups is null and the list shows no rows.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
             final ViewHold hold;
            // Inflates and caches a row only when no recycled view is offered. Otherwise it reuses
            // the cached holder.
            if (convertView == null) {
                hold = new ViewHold();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_event_test, parent, false);
                hold.tagFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
                hold.titleTextView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(hold);
            } else {
               hold = (ViewHold) convertView.getTag();
            }

            hold.titleTextView.setText((groups.get(position).getQuestionDesc()));
            // A new TagAdapter is set on every bind, so a recycled row shows this position's
            // answers rather than the previous position's.
            hold.tagFlowLayout.setAdapter(new TagAdapter<Child>(groups.get(position).getChilds()) {

                @Override
                public View getView(FlowLayout parent, int position, Child child) {
                    TextView tv = (TextView) LayoutInflater.from(getActivity())
                            .inflate(R.layout.tv, hold.tagFlowLayout , false);
                    tv.setText(child.getAnswerDesc());
                    return tv;
                }
            });
            // Reapplies the picks saved for this position, so a row scrolled back into view shows
            // its earlier selection.
            Set<Integer> selectPosSet = selectItems.get(position);
            if (selectPosSet != null)
            {
                hold.tagFlowLayout.getAdapter().setSelectedList(selectPosSet);
            }
            hold.tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                   // position is captured per bind, so each change replaces the whole pick set
                   // stored for this question.
                   selectItems.put(position, selectPosSet);
                }
            });
            return convertView;
        }
    }
    /**
     * Keyed by question position in groups. Entries outlive row recycling and are read by the next
     * button.
     */
    private SparseArray<Set<Integer>> selectItems = new SparseArray<>();

}
