/*
 * Shows a list of top-level physique questions loaded through loadPhysiqueQuestion. It groups each
 * level "0" entry with the non-zero-level entries that follow it in the response array. Tapping a
 * row opens ProxyActivity with QuestionFragment and that row's follow-up questions, using the row
 * position as the request code. The returned "result" string marks the row as answered and is
 * stored per row. The menu shows Skip while no row is answered and Next once one is. Next joins
 * the answers, posts them with the stored sid, and on success opens CycleInfoFragment through
 * ProxyActivity.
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
import com.ixsavik.junlan.guide.GuideUtil;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.listener.OnItemClickListener;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.net.Network;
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

/**
 * 体质基础问诊
 */

public class BasicInquiryFragment extends BaseFragment {
    public static final String TAG = "BasicInquiryFragment";
    /**
     * Holds one entry per list row, only level "0" questions. The adapter holds this same list
     * instance, so clearing and refilling it followed by notifyDataSetChanged updates the display.
     */
    private List<PhysiqueQuestionBean> physiqueQuestionBeanList = new ArrayList<>();
    /**
     * Maps the answerid of each top-level question to the follow-up questions that came after it.
     * If two top-level entries share an answerid, the later put replaces the earlier group.
     */
    private Map<String, List<PhysiqueQuestionBean>> map = new HashMap<>();

    private RecyclerView rvList;
    private ListAdapter adapter;

    /**
     * Runs parallel to physiqueQuestionBeanList: index i is true when row i has a non-empty
     * returned result.
     */
    private List<Boolean> booleanList = new ArrayList<>();

    /**
     * Both menu items are assigned in onCreateOptionsMenu and dereferenced in onActivityResult, so
     * the menu must exist before any result arrives.
     */
    private MenuItem nextMenuItem;
    private MenuItem skipOverMenuItem;
    /**
     * Holds the returned answer string per row, indexed by request code. It is reallocated to the
     * row count after each load.
     */
    private String[] dataStrings;
    private AlertDialog waittingDialog;

    private GuideUtil guideUtil = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_basic_inquiry, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);
        rvList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        rvList.setHasFixedSize(false);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the fragment's own list instances. Both are still empty here, so the
        // adapter's size check passes.
        adapter = new ListAdapter(getActivity(), physiqueQuestionBeanList, booleanList);
        rvList.setAdapter(adapter);

        //初始化GuideUtil类,并绑定控件
        guideUtil = GuideUtil.getInstance();
        guideUtil.initGuide(getActivity(), R.drawable.physic_tip);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra("fragment_tag", "QuestionFragment");
                // The cast lets the group go in as a Serializable extra. If no group exists for
                // the answerid, map.get returns null and no list is passed.
                intent.putExtra("data", (ArrayList) map.get(physiqueQuestionBeanList.get(position).getAnswerid()));
                intent.putExtra("description", physiqueQuestionBeanList.get(position).getAnswerdescription());
                // Using the row position as the request code lets onActivityResult index
                // booleanList and dataStrings directly.
                startActivityForResult(intent, position);
            }
        });
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        //拿到所有的体质问题
        loadPhysiqueQuestion(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resultCode = response.optString("result");
                Gson gson = new Gson();
                if (TextUtils.equals(resultCode, "0")) {
                    JSONArray jsonArray = response.optJSONArray("questions");
                    if (jsonArray != null) {
                        // All three collections are cleared together so that row indices stay
                        // parallel after the reload.
                        physiqueQuestionBeanList.clear();
                        map.clear();
                        booleanList.clear();
                        // Tracks the group of the most recent level "0" entry. For example, the
                        // sequence A(level 0, id x), B(1), C(1), D(level 0, id y), E(1) yields
                        // rows A and D, with x→[B,C] and y→[E]. Non-zero entries that appear
                        // before any level "0" entry are dropped because this is still null.
                        List<PhysiqueQuestionBean> objectList = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                String objectString = jsonArray.getString(i);
                                PhysiqueQuestionBean physiqueQuestionBean = gson.fromJson(objectString, PhysiqueQuestionBean.class);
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
                            } catch (JSONException jsone) {
                                // An unreadable element is skipped and the loop continues with the
                                // rest.
                                jsone.printStackTrace();
                            }

                        }
                        // A reload discards all previous answers, because the array is rebuilt
                        // empty at the new row count.
                        dataStrings = new String[booleanList.size()];
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any result other than "0" is treated as a failure, and the server's reason
                    // is turned into a message.
                    String error = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The fragment may be detached by the time the callback runs, so the toast is
                // shown only when an activity is present.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "error =" + error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the activity is cancelled or returns no data, the stored state is left alone, but
        // the menu visibility below is still recomputed.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("result");

            if (!TextUtils.isEmpty(result)) {
                // A null or empty result unchecks the row, even if it was answered before.
                booleanList.set(requestCode, true);
            } else {
                booleanList.set(requestCode, false);
            }
            // The result is stored even when it is empty. savePhysiqueAnswers reads only the
            // entries whose flag is true.
            dataStrings[requestCode] = result;
            adapter.notifyItemChanged(requestCode);
        }
        // Next appears as soon as any row is answered, and Skip appears only when none are; the
        // early return stops at the first true flag.
        for (int i = 0; i < booleanList.size(); i++) {
            if (booleanList.get(i)) {
                nextMenuItem.setVisible(true);
                skipOverMenuItem.setVisible(false);
                return;
            }
        }
        nextMenuItem.setVisible(false);
        skipOverMenuItem.setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Skip starts visible and goes straight to the next page without saving anything.
        skipOverMenuItem = menu.add("跳过")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        startNextIntent();
                        return true;
                    }
                }).setVisible(true);
        skipOverMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Next starts hidden until onActivityResult finds an answered row.
        nextMenuItem = menu.add("下一步")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        savePhysiqueAnswers();
                        return true;
                    }
                }).setVisible(false);
        nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 保存用户体质问诊的录入的答案
     */
    private void savePhysiqueAnswers() {
        try {
            String data = "";
            // Answered results are concatenated in row order with no separator added here. For
            // example, "ab;" and "c;" join to "ab;c;".
            for (int i = 0; i < booleanList.size(); i++) {
                if (booleanList.get(i)) {
                    data += dataStrings[i];
                }
            }
            // Drops the final character of the joined string, so "ab;c;" becomes "ab;c". The
            // length check keeps an empty string from being cut.
            if (data.length() > 0) {
                data = data.substring(0, data.length() - 1);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", "SavePhsyiqueAnswers");
            jsonObject.put("answers", data);
            // Sends the session id kept in shared preferences, defaulting to an empty string.
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            // The waiting dialog is dismissed in both the success and error callbacks.
            waittingDialog.show();
            Network.POST(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    waittingDialog.dismiss();
                    if (TextUtils.equals(response.optString("result"), "0")) {
                        Log.i(TAG, "onResponse: " + response.toString());
                        // The app moves on to the next page only when the server returns result
                        // "0"; otherwise the user stays here and sees the reason.
                        startNextIntent();
                    } else {
                        String error = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // On a network failure the dialog closes with no message, and the page stays
                    // as it is.
                    waittingDialog.dismiss();
                }
            });

        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    /**
     * 启动下一个页面
     */
    private void startNextIntent() {
        // Reuses the host activity's incoming intent, so its extras carry forward. The intent is
        // retargeted to ProxyActivity and its fragment_tag is replaced.
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            intent = new Intent(getActivity(), ProxyActivity.class);
        } else {
            intent.setClass(getActivity(), ProxyActivity.class);
        }
        intent.putExtra("fragment_tag", "CycleInfoFragment");
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button finishes the host activity rather than popping a fragment.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds rows from the fragment's question and flag lists, which it reads by reference, and
     * reports row taps to the listener set by the fragment.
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
            // Requires the two lists to have the same length. This is checked only at
            // construction; the fragment keeps them in step afterwards.
            if (this.booleanList.size() != physiqueQuestionBeanList.size()) {
                throw new IllegalArgumentException("长度不一致");
            }
        }


        class ListHolder extends RecyclerView.ViewHolder {

            private TextView tvContent;
            private ImageView ivChecked;

            public ListHolder(View itemView) {
                super(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
                ivChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // Reports the holder's current adapter position, so a tap maps to the
                            // row as it is now laid out.
                            onItemClickListener.onItemClick(view, getAdapterPosition());
                        }
                    }
                });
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
            // The check icon uses INVISIBLE rather than GONE, so the row keeps its layout whether
            // or not it is answered.
            if (booleanList.get(position)) {
                ((ListHolder) holder).ivChecked.setVisibility(View.VISIBLE);
            } else {
                ((ListHolder) holder).ivChecked.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list was supplied.
            return physiqueQuestionBeanList == null ? 0 : physiqueQuestionBeanList.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }
}
