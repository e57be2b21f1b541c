/*
 * Shows the user's constitution result and a list of questionnaire sections, lets the user answer
 * each section on a separate screen, and sends the collected answers for a new diagnosis. When the
 * view is created, it fills the result text from the cached "phyinfo" JSON and requests the
 * question list. Entries with level "0" become list rows, and the entries after each one form that
 * row's sub-question list. Three collections run in parallel by row index: the rows, their
 * answered flags and their answer text, and the row index doubles as the request code for the
 * answer screen. The finish menu item appears once any row is answered and posts the joined
 * answers, then shows the returned diagnosis and writes it back to the cache.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.listener.OnItemClickListener;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.object.PhyInfo;
import com.ixsavik.junlan.object.PhysiqueQuestionBean;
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

public class MyConstitutionFragment extends BaseFragment {
    public static final String TAG = "MyConstitutionFragment";
    private TextView tvPhyType;
    private TextView tvDesc;
    private RecyclerView rvList;
    /**
     * Holds top-level rows only (entries whose level is "0"), in server order. The adapter holds
     * this same list object, so it is cleared and refilled in place rather than replaced.
     */
    private List<PhysiqueQuestionBean> physiqueQuestionBeanList = new ArrayList<>();
    /**
     * Maps each row's answerid to the entries that followed it in the response; a repeated
     * answerid would replace the earlier row's sub-list here.
     */
    private Map<String, List<PhysiqueQuestionBean>> map = new HashMap<>();
    private ListAdapter adapter;
    /**
     * Answered flag per row, at the same index as physiqueQuestionBeanList; it is also shared with
     * the adapter by reference.
     */
    private List<Boolean> booleanList = new ArrayList<>();
    /**
     * Answer text per row, sized when the list loads; a slot stays null until its row returns a
     * result.
     */
    private String[] dataStrings;
    private AlertDialog waittingDialog;
    /**
     * Assigned in onCreateOptionsMenu and read in onActivityResult to show the item once any row
     * is answered.
     */
    private MenuItem finishMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the finish item gets added.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_constitution, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);
        tvPhyType = (TextView) rootView.findViewById(R.id.tv_phy_type);
        tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);
        rvList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        rvList.setHasFixedSize(false);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setItemAnimator(new DefaultItemAnimator());
        // Both lists are empty at this point, so the adapter's equal-size check passes; later
        // changes reach the adapter because it holds these same list objects.
        adapter = new ListAdapter(getActivity(), physiqueQuestionBeanList, booleanList);
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "QuestionFragment");
                // The map's values are created as ArrayList, so the cast holds; it sends this
                // row's grouped sub-questions through putExtra's Serializable overload.
                intent.putExtra("data", (ArrayList)map.get(physiqueQuestionBeanList.get(position).getAnswerid()));
                intent.putExtra("description", physiqueQuestionBeanList.get(position).getAnswerdescription());
                // The row position is the request code, which onActivityResult uses as the index
                // into booleanList and dataStrings.
                startActivityForResult(intent, position);
            }
        });

        // Shows the last cached result; with no cache, or with an empty description, the type text
        // falls back to "无" and the tip to an empty string.
        String phyinfoString = SharedPreferencesUtil.getValue(getActivity(), "phyinfo", "");
        if (!TextUtils.isEmpty(phyinfoString)) {
            Gson gson = new Gson();
            PhyInfo phyInfo = gson.fromJson(phyinfoString, PhyInfo.class);
            tvPhyType.setText(TextUtils.isEmpty(phyInfo.getPhydesc()) ? "无" : phyInfo.getPhydesc());
            tvDesc.setText(TextUtils.isEmpty(phyInfo.getTooltip()) ? "" : phyInfo.getTooltip());
        }else{
            tvPhyType.setText("无");
            tvDesc.setText("");
        }

        waittingDialog = Dialogs.getWaittingDialog(getActivity());

        // The success handler treats a "result" of "0" as success; any other code shows the
        // server's "reason" text as a toast, and a transport error is only logged.
        loadPhysiqueQuestion(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resultCode = response.optString("result");
                Gson gson = new Gson();
                if (TextUtils.equals(resultCode, "0")) {
                    JSONArray jsonArray = response.optJSONArray("questions");
                    if (jsonArray != null) {
                        // All three collections are reset together so their indexes stay aligned
                        // with the new rows.
                        physiqueQuestionBeanList.clear();
                        map.clear();
                        booleanList.clear();
                        // The sub-list of the most recent level "0" entry; entries that arrive
                        // before any level "0" entry have no list to join and are dropped.
                        List<PhysiqueQuestionBean> objectList = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                String objectString = jsonArray.getString(i);
                                PhysiqueQuestionBean physiqueQuestionBean = gson.fromJson(objectString, PhysiqueQuestionBean.class);
                                // Example: levels 0, 1, 1, 0, 1 give two rows, with two
                                // sub-entries under the first and one under the second.
                                if (TextUtils.equals(physiqueQuestionBean.getLevel(), "0")) {
                                    objectList = new ArrayList<>();
                                    physiqueQuestionBeanList.add(physiqueQuestionBean);
                                    map.put(physiqueQuestionBean.getAnswerid(), objectList);
                                    booleanList.add(false);
                                } else {
                                    if (objectList != null) {
                                        objectList.add(physiqueQuestionBean);
                                    }
                                }
                            } catch (JSONException e) {
                                // An unreadable element is skipped and the loop goes on with the
                                // next one.
                                e.printStackTrace();
                            }
                        }
                        // Sized after the loop so it has one slot per row; rebuilding it discards
                        // any answers held from an earlier load.
                        dataStrings = new String[booleanList.size()];
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String error = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Handles the answer screen's return, where requestCode is the row index set at launch. A
     * non-empty "result" marks the row answered and an empty one clears the mark; in both cases
     * the text is stored for that row and the row is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                booleanList.set(requestCode, true);
            } else {
                booleanList.set(requestCode, false);
            }
            dataStrings[requestCode] = result;
            adapter.notifyItemChanged(requestCode);
        }
        // Shows the finish item as soon as one answered row is found; the loop stops at the first.
        for (int i = 0; i < booleanList.size(); i++) {
            if (booleanList.get(i)) {
                finishMenuItem.setVisible(true);
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The listener returns true, which consumes the click so it is not passed on to
        // onOptionsItemSelected.
        finishMenuItem = menu.add("完成")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        savePhysiqueAnswers();
                        return true;
                    }
                });
        // Stays hidden until onActivityResult finds at least one answered row.
        finishMenuItem.setVisible(false);
        finishMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sends the text of every answered row, in row order, as one string together with the stored
     * session id. On success it replaces the shown result with the returned diagnosis.
     */
    private void savePhysiqueAnswers() {
        try {

            String data = "";
            for (int i = 0; i < booleanList.size(); i++) {
                if (booleanList.get(i)) {
                    // Rows not marked answered are left out, so their null slots in dataStrings
                    // are never appended.
                    data += dataStrings[i];
                }
            }

            // Drops the last character of the joined text. Example: if each answer ended with a
            // comma, "a," and "b," join to "a,b," and "a,b" is sent; with no answers the empty
            // string is sent unchanged.
            if (data.length() > 0) {
                data = data.substring(0, data.length() - 1);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "SavePhsyiqueAnswers");
            jsonObject.put("answers", data);
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));

            // Shown before the request and dismissed in both the success and the error callback.
            waittingDialog.show();
            Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    waittingDialog.dismiss();
                    if (TextUtils.equals(response.optString("result"), "0")) {
                        Log.i(TAG, "onResponse: " + response.toString());
                        // The diagnosis is a JSON string nested inside the response; Gson parses
                        // it into the Diagnosis class below by matching field names.
                        String diagnosis = response.optString("diagnosis");
                        if (!TextUtils.isEmpty(diagnosis)) {
                            Gson gson = new Gson();
                            Diagnosis diagnosisObject = gson.fromJson(diagnosis, Diagnosis.class);
                            tvPhyType.setText("" + diagnosisObject.getPhydesc());
                            tvDesc.setText(diagnosisObject.getTooltip());
                            String phyinfoString = SharedPreferencesUtil.getValue(getActivity(), "phyinfo", "");
                            // The cache is updated only when an entry already exists; without one,
                            // the new result is shown but not stored.
                            if(!TextUtils.isEmpty(phyinfoString)){
                                PhyInfo phyInfo = gson.fromJson(phyinfoString, PhyInfo.class);
                                phyInfo.setPhydesc(diagnosisObject.getPhydesc());
                                phyInfo.setTooltip(diagnosisObject.getTooltip());
                                String result = gson.toJson(phyInfo);
                                SharedPreferencesUtil.cacheValue(getActivity(), "phyinfo", result);
                            }
                        }
                    } else {
                        String error = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    waittingDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the hosting activity.
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds one row per top-level entry, showing its description and a check mark when its
     * answered flag is set. Both lists are the fragment's own objects, so the fragment must call
     * the notify methods after changing them.
     */
    class ListAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<PhysiqueQuestionBean> physiqueQuestionBeanList;
        private List<Boolean> booleanList;
        private OnItemClickListener onItemClickListener;

        public ListAdapter(Context context, List<PhysiqueQuestionBean> physiqueQuestionBeanList, List<Boolean> booleanList) {
            this.context = context;
            this.physiqueQuestionBeanList = physiqueQuestionBeanList;
            this.booleanList = booleanList;
            // Rows and flags are read by the same index, so the two lists must start, and stay,
            // the same length.
            if (this.booleanList.size() != physiqueQuestionBeanList.size()) {
                throw new IllegalArgumentException("长度不一致");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_question_list_item, parent, false);
            return new ListHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ListHolder) holder).tvContent.setText(physiqueQuestionBeanList.get(position).getAnswerdescription());
            // INVISIBLE rather than GONE keeps the icon's space, so the row text lines up whether
            // or not a row is answered.
            if (booleanList.get(position)) {
                ((ListHolder) holder).ivChecked.setVisibility(View.VISIBLE);
            } else {
                ((ListHolder) holder).ivChecked.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list was given.
            return physiqueQuestionBeanList == null ? 0 : physiqueQuestionBeanList.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        class ListHolder extends RecyclerView.ViewHolder {

            private TextView tvContent;
            private ImageView ivChecked;

            public ListHolder(View itemView) {
                super(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
                ivChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
                // Clicks report getAdapterPosition at click time, which is the row index the
                // fragment uses for its lookups and request code.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Gson target for the "diagnosis" JSON. The shown result uses only phydesc and tooltip, and
     * the nine score fields are filled from keys with the same names.
     */
    class Diagnosis {
        private String phydesc;
        private String tooltip;
        private float phxscore;
        private float qxxscore;
        private float qyxscore;
        private float srxscore;
        private float txxscore;
        private float tbzscore;
        private float xyxscore;
        private float yangxscore;
        private float yinxscore;

        public float getPhxscore() {
            return phxscore;
        }

        public void setPhxscore(float phxscore) {
            this.phxscore = phxscore;
        }

        public float getQxxscore() {
            return qxxscore;
        }

        public void setQxxscore(float qxxscore) {
            this.qxxscore = qxxscore;
        }

        public float getQyxscore() {
            return qyxscore;
        }

        public void setQyxscore(float qyxscore) {
            this.qyxscore = qyxscore;
        }

        public float getSrxscore() {
            return srxscore;
        }

        public void setSrxscore(float srxscore) {
            this.srxscore = srxscore;
        }

        public float getTbzscore() {
            return tbzscore;
        }

        public void setTbzscore(float tbzscore) {
            this.tbzscore = tbzscore;
        }

        public float getTxxscore() {
            return txxscore;
        }

        public void setTxxscore(float txxscore) {
            this.txxscore = txxscore;
        }

        public float getXyxscore() {
            return xyxscore;
        }

        public void setXyxscore(float xyxscore) {
            this.xyxscore = xyxscore;
        }

        public float getYangxscore() {
            return yangxscore;
        }

        public void setYangxscore(float yangxscore) {
            this.yangxscore = yangxscore;
        }

        public float getYinxscore() {
            return yinxscore;
        }

        public void setYinxscore(float yinxscore) {
            this.yinxscore = yinxscore;
        }

        public String getPhydesc() {
            return phydesc;
        }

        public void setPhydesc(String phydesc) {
            this.phydesc = phydesc;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String tooltip) {
            this.tooltip = tooltip;
        }

        /**
         * Returns the label of the highest of the nine scores, checking them in a fixed order that
         * starts with phxscore. Comparisons are strict, so a tie keeps the earlier score: with
         * phxscore 10, qxxscore 30 and yinxscore 30, the result is the qxxscore label.
         */
        public String getType(){
            float max = getPhxscore();
            String type = getConstitutionType("phxscore");
            if(max < getQxxscore()){
                max = getQxxscore();
                type = getConstitutionType("qxxscore");
            }

            if(max < getQyxscore()){
                max = getQyxscore();
                type = getConstitutionType("qyxscore");
            }

            if(max < getSrxscore()){
                max = getSrxscore();
                type = getConstitutionType("srxscore");
            }

            if(max < getTxxscore()){
                max = getTxxscore();
                type = getConstitutionType("txxscore");
            }

            if(max < getTbzscore()){
                max = getTbzscore();
                type = getConstitutionType("tbzscore");
            }

            if(max < getXyxscore()){
                max = getXyxscore();
                type = getConstitutionType("xyxscore");
            }

            if(max < getYangxscore()){
                max = getYangxscore();
                type = getConstitutionType("yangxscore");
            }

            if(max < getYinxscore()){
                max = getYinxscore();
                type = getConstitutionType("yinxscore");
            }


            return type;
        }

        /**
         * Maps a score field name to its constitution label; any name not listed gives "未知".
         */
        private String getConstitutionType(String type) {
            String stringType = "未知";
            switch (type) {
                case "phxscore":
                    stringType = "平和质";
                    break;
                case "qxxscore":
                    stringType = "气虚质";
                    break;
                case "qyxscore":
                    stringType = "气郁质";
                    break;
                case "srxscore":
                    stringType = "湿热质";
                    break;
                case "txxscore":
                    stringType = "痰虚质";
                    break;
                case "tbzscore":
                    stringType = "特禀质";
                    break;
                case "xyxscore":
                    stringType = "血瘀质";
                    break;
                case "yangxscore":
                    stringType = "阳虚质";
                    break;
                case "yinxscore":
                    stringType = "阴虚质";
                    break;
            }
            return stringType;
        }
    }
}
