/*
 * Loads the physique questionnaire from the server, lets the user pick answers in an expandable
 * list, and submits the chosen answer ids. After the view exists, onActivityCreated sends
 * "GetPhsyiqueQuestions", and the reply is parsed by fastjson into PhysiqueObject. fillGroups
 * flattens that reply into Group and Child rows inside the list the adapter already holds. The
 * same list is exposed through the static lastgroups, which the Next handler walks to build a
 * "|"-joined id string for "SavePhsyiqueAnswers". From that reply, the diagnosis is kept in a
 * field and the physiqueScore value is cached in shared preferences.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.helper.Child;
import com.ixsavik.junlan.helper.EListAdapter;
import com.ixsavik.junlan.helper.Group;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.object.PhysiqueObject;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhysiqueQuestionFragment extends Fragment implements View.OnClickListener {
    private ExpandableListView physiqueQuestionElv;

    private TextView toptext;
    private Button backButton;
    private Button nextButton;
    private TextView testView;

    EListAdapter adapter;
    ArrayList<Group> groups;
    /**
     * Refers to the same list object as groups, reassigned on every onCreateView; onClick reads
     * selections through it.
     */
    public static ArrayList<Group> lastgroups;

    String physiquestion = "";
    /**
     * Both strings are rebuilt from empty on each Next press, and only answerIds is sent to the
     * server.
     */
    String answerIds = "";
    String answerDescriptions = "";
    String physiqueScore = "";

    private List<PhysiqueObject.Question> questionList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_physiquestion, container, false);
        backButton = (Button) view.findViewById(R.id.topbar_back);
        nextButton = (Button) view.findViewById(R.id.topbar_next);

        testView = (TextView) view.findViewById(R.id.pqtv);
        toptext = (TextView) view.findViewById(R.id.topbar_register);
        toptext.setText("基础问诊");

        physiqueQuestionElv = (ExpandableListView) view.findViewById(R.id.pqexlistView);
        // The list is created before the adapter so the adapter holds this exact object; later
        // fills mutate it in place.
        groups = new ArrayList<Group>();
        lastgroups = groups;
        adapter = new EListAdapter(getContext(), groups);
        physiqueQuestionElv.setAdapter(adapter);
        // The adapter doubles as the child-click listener, so selection state lives in the Group
        // and Child objects it is given.
        physiqueQuestionElv.setOnChildClickListener(adapter);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requesting here, after onCreateView, means groups and adapter already exist when the
        // response is parsed.
        initData();
    }

    private void initData() {
        // 初始化体质题目

        try {
            String sid = "DEFAULT_SID_PLACEHOLDER";
            // A stored "sid" preference replaces the literal, which is used only when none is
            // stored.
            sid = SharedPreferencesUtil.getValue(getContext(), "sid", sid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "GetPhsyiqueQuestions");
            jsonObject.put("sid", sid);
            Log.i("physique", "GetPhsyiqueQuestions");
            Network.POST(jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("physique", response.toString());
                            // fastjson parses text, so the org.json response is turned back into a
                            // string first.
                            parseJSON(response.toString());


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("physique", error.getMessage(), error);
                            error.printStackTrace();

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("===========" + physiquestion);
        Log.i("physique", physiquestion);
    }

    private void Compare() {
    }


    /**
     * The declared exception is fastjson's JSONException, distinct from the org.json one caught in
     * onClick.
     */
    private void parseJSON(String jsonData) throws JSONException {
        PhysiqueObject questions = JSON.parseObject(jsonData, PhysiqueObject.class);
        System.out.println("fastjson===" + questions.toString());

        questionList = questions.getQuestionList();
        // This value is only logged; it does not affect the list.
        String physiqueByLevel = questions.getPhysicqueByLevel();
        // Groups are appended without clearing, then notifyDataSetChanged redraws the expandable
        // list from the shared list.
        fillGroups();
        adapter.notifyDataSetChanged();

        System.out.println("fastjson111===" + physiqueByLevel);
    }

    /**
     * Each entry whose level contains "0" starts a new group, and every other entry becomes a
     * child of the latest group. Example: levels "0","1","1","0","1" give two groups holding two
     * and one children. A null questionList adds nothing.
     */
    public void fillGroups() {
        Group group = null;
        if (questionList != null) {
            int size = questionList.size();
            for (int i = 0; i < size; i++) {
                PhysiqueObject.Question question = questionList.get(i);
                // Children attach to whatever group was opened last, so entries before the first
                // "0" level have no group to join.
                if (!question.getLevel().contains("0")) { //正常每题子节点
                    Child child = new Child(question.getAnswerId(), question.getAnswerDescription());
                    group.addChildrenItem(child);
                } else {  //每题父节点不同等级
                    group = new Group(question.getAnswerId(), question.getAnswerDescription());
                    groups.add(group);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back:
                ((UserRegisterInfoActivity) getActivity()).toNextOrBack(false);
                break;
            case R.id.topbar_next:
                // 计算答案的ID
                answerIds = "";
                answerDescriptions = "";
                for (int i = 0; i < lastgroups.size(); i++) {
                    // A checked group contributes every child whatever their own flags; an
                    // unchecked group contributes only its checked children.
                    if (lastgroups.get(i).getChecked()) {

                        for (int m = 0; m < lastgroups.get(i).getChildrenCount(); m++) {
                            String separator = "";
                            // The separator test looks at the whole accumulated string, so joining
                            // spans groups. Example: group A checked with children 3 and 4, group
                            // B unchecked with child 9 checked gives "3|4|9".
                            if (answerIds.length() > 0) {
                                separator = "|";
                            }
                            answerIds += separator + lastgroups.get(i).getChildItem(m).getAnswerid();
                            // Descriptions reuse the same separator decision, so both strings stay
                            // aligned position by position.
                            answerDescriptions += separator + lastgroups.get(i).getChildItem(m).getAnswerdescription();
                        }

                    } else {
                        for (int n = 0; n < lastgroups.get(i).getChildrenCount(); n++) {
                            if (lastgroups.get(i).getChildItem(n).getChecked()) {
                                String separator = "";
                                if (answerIds.length() > 0) {
                                    separator = "|";
                                }
                                answerIds += separator + lastgroups.get(i).getChildItem(n).getAnswerid();
                                answerDescriptions += separator + lastgroups.get(i).getChildItem(n).getAnswerdescription();
                            }
                        }
                    }
                }

                // 提交所选答案，并接收体质评估
                try {
                    String sid = "DEFAULT_SID_PLACEHOLDER";
                    sid = SharedPreferencesUtil.getValue(getContext(), "sid", sid);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("m", "SavePhsyiqueAnswers");
                    jsonObject.put("sid", sid);
                    jsonObject.put("answers", answerIds);
                    Log.i("physique", "answers=" + answerIds);
                    // The step advance after this block does not wait for this reply;
                    // physiqueScore is filled in only when the callback runs.
                    Network.POST(jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.i("physique", response.toString());
                                    try {
                                        // The "diagnosis" field goes to the physiqueScore field,
                                        // while the reply's "physiqueScore" key goes to
                                        // preferences. A missing key throws
                                        // org.json.JSONException, which is caught.
                                        physiqueScore = response.getString("diagnosis");
                                        SharedPreferencesUtil.cacheValue(getContext(), "physiqueScore", response.getString("physiqueScore"));
                                        Log.i("physique", physiqueScore);
                                    } catch (org.json.JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("physique", error.getMessage(), error);
                                    error.printStackTrace();

                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((UserRegisterInfoActivity) getActivity()).toNextOrBack(true);
                break;

            default:
                break;
        }
    }
}
