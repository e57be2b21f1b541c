/*
 * Lets the user pick one category from a list loaded from the server, shows its name and
 * description, and confirms the choice either locally or by saving it to the server. initView
 * wires the views, reads the last saved id from SharedPreferences and picks one of two modes from
 * the launching intent. It then fills the categories list that TypeAdapter shares and renders. The
 * selected category's id travels as the tag of tvTitle, which the item click, the load handler and
 * the adapter's bind all write and the confirm menu item reads. The confirm item's visibility is
 * set both by the switch listener and in onCreateOptionsMenu, because either may run first.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.guide.GuideUtil;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.listener.OnItemClickListener;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.object.UserInfoObject;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MensTypeFragment extends BaseFragment {
    public static final String TAG = "MensTypeFragment";

    private GuideUtil guideUtil = null;
    private LinearLayout llAnswerContainer;
    private LinearLayout llSelectContainer;
    private TextView tvTitle;
    private TextView tvDescription;
    private RecyclerView rvType;
    private SwitchButton sbIsGood;
    private List<Category> categories = new ArrayList<>();
    private TypeAdapter adapter;
    private boolean isFisrtTime;
    private MenuItem confirmMenuItem;
    private AlertDialog waittingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes this fragment's onCreateOptionsMenu, so
        // the confirm item would not exist.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mens_type, container, false);
        initView(rootView);
        return rootView;

    }

    /**
     * 初始化界面
     */
    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);

        // The dialog is created once here and reused by every save request.
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        llSelectContainer = (LinearLayout) rootView.findViewById(R.id.ll_select_container);
        llAnswerContainer = (LinearLayout) rootView.findViewById(R.id.ll_answer_container);
        sbIsGood = (SwitchButton) rootView.findViewById(R.id.sb_isgood);
        guideUtil = GuideUtil.getInstance();
        guideUtil.initGuide(getActivity(), R.drawable.mens_disease_tip);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvDescription = (TextView) rootView.findViewById(R.id.tv_description);
        rvType = (RecyclerView) rootView.findViewById(R.id.rv_type);
        rvType.setHasFixedSize(true);
        rvType.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvType.setItemAnimator(new DefaultItemAnimator());
        // The switch reveals the answer container and the confirm item together. If the menu has
        // not been built yet, the null checks skip the item and onCreateOptionsMenu later applies
        // the same rule from isChecked().
        sbIsGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    llAnswerContainer.setVisibility(View.VISIBLE);
                    if (confirmMenuItem != null) {
                        confirmMenuItem.setVisible(true);
                    }
                } else {
                    llAnswerContainer.setVisibility(View.GONE);
                    if (confirmMenuItem != null) {
                        confirmMenuItem.setVisible(false);
                    }
                }
            }
        });

        adapter = new TypeAdapter(getActivity(), categories);
        rvType.setAdapter(adapter);
        // Defaults to "" when nothing was saved, which the adapter treats as "highlight the first
        // row".
        String diseaseId = SharedPreferencesUtil.getValue(getActivity(), "diseasetype", "");
        adapter.setSelectedDiseaseId(diseaseId);  //首先加载本地保存有的diseasetype
        // A missing extra counts as first time. First-time mode hides the selection switch, shows
        // the answers directly and confirms locally. Otherwise the switch must be on before the
        // answers and the confirm item appear.
        isFisrtTime = getActivity().getIntent().getBooleanExtra("isFisrtTime", true);
        if (isFisrtTime) {
            llSelectContainer.setVisibility(View.GONE);
            llAnswerContainer.setVisibility(View.VISIBLE);
        } else {
            llSelectContainer.setVisibility(View.VISIBLE);
            llAnswerContainer.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(diseaseId)) {
                // setChecked fires the listener above, so the answer container becomes visible
                // immediately.
                sbIsGood.setChecked(true); //用户有过保存操作，进入页面后，自动勾选提交回答
            }
        }

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Updates the header directly, then stores the id in the adapter so the rebind
                // moves the highlight to the tapped row.
                tvDescription.setText(categories.get(position).getDiseasedescription());
                tvTitle.setText(categories.get(position).getDisease());
                tvTitle.setTag(categories.get(position).getId());
                adapter.setSelectedDiseaseId(categories.get(position).getId());
                adapter.notifyDataSetChanged();
            }
        });
        loadMensType(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, "onResponse: " + response);
                // A result of "0" is treated as success. Any other value shows the server's reason
                // through ErrorStringUtils.
                if (TextUtils.equals(response.optString("result"), "0")) {
                    JSONArray jsonArray = response.optJSONArray("categorys");
                    Gson gson = new Gson();
                    // The list is cleared before parsing, so a missing or non-array "categorys"
                    // leaves an empty list rather than stale rows.
                    categories.clear();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is read back as text and parsed by Gson into Category,
                            // matching the keys disease, diseasedescription and id. Empty elements
                            // are skipped.
                            String json = jsonArray.optString(i);
                            if (!TextUtils.isEmpty(json)) {
                                Category category = gson.fromJson(json, Category.class);
                                categories.add(category);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // This shows the saved category at once, or the first one when none matches.
                    // The rebind triggered by notifyDataSetChanged runs on a later layout pass and
                    // sets the title and tag of the highlighted row again.
                    if (categories.size() > 0) {
                        Category category = categories.get(0);
                        // The loop does not stop at the first match, so with duplicate ids the
                        // last one wins. Example: saved id "3" and rows with ids "1", "3" picks
                        // the second row. With no match, row 0 stays.
                        for (Category c : categories) {
                            if (TextUtils.equals(c.getId(), diseaseId)) {
                                category = c;
                            }
                        }
                        tvTitle.setText(category.getDisease());
                        tvTitle.setTag(category.getId());
                        tvDescription.setText(category.getDiseasedescription());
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
                // The activity can be gone by the time the request fails, so the toast is only
                // shown while the fragment is attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "error =" + error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        // Falls through to the superclass even after finishing, so other handlers still see the
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is added in code rather than from a menu resource. setOnMenuItemClickListener
        // returns the same item, which is kept so the switch listener can toggle it.
        confirmMenuItem = menu.add("确定").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Until a category has been shown (its list still loading, or the load failed),
                // there is no id to confirm.
                if (tvTitle.getTag() == null) {
                    // Returning true consumes the click without doing anything.
                    return true;
                }
                // In first-time mode nothing goes to the server. The id is cached locally, and the
                // name and id are handed back to the calling activity as an OK result.
                if (isFisrtTime) {
                    String disease = tvTitle.getText().toString();
                    String id = tvTitle.getTag().toString();
                    SharedPreferencesUtil.cacheValue(getActivity(), "diseasetype", id);
                    Intent intent = new Intent();

                    intent.putExtra("disease", disease);
                    intent.putExtra("id", id);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    // In the other mode the confirm only saves while the switch is on, matching
                    // when the item is visible.
                    if (!isFisrtTime && sbIsGood.isChecked()) {
                        saveDiseaseType();
                    }
                }
                return true;
            }
        });
        confirmMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Mirrors the visibility rule of the switch listener, for the case where the switch
        // changed before this menu existed.
        if (isFisrtTime) {
            confirmMenuItem.setVisible(true);
        } else {
            if (sbIsGood.isChecked()) {
                confirmMenuItem.setVisible(true);
            } else {
                confirmMenuItem.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 将选中的疾病类型保存到服务器
     */
    private void saveDiseaseType() {
        // The stored user profile is the base of the request. When it is absent, the method does
        // nothing and gives no feedback.
        String info = SharedPreferencesUtil.getValue(getActivity(), "user_info", "");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(info)) {
            UserInfoObject userInfoObject = gson.fromJson(info, UserInfoObject.class);
            // The id comes from the tag of tvTitle. The confirm listener has already checked that
            // the tag is set.
            final String id = tvTitle.getTag().toString();
            if (!TextUtils.isEmpty(id)) {
                userInfoObject.setUserdiseasetype(id);
                try {
                    // The request body is built by parsing userInfoObject.toString() as JSON. If
                    // that text is not a JSON object, the constructor throws, the catch below
                    // prints it, and neither the dialog nor the request is started.
                    JSONObject jsonObject = new JSONObject(userInfoObject.toString());
                    // The method name and the session id from preferences are added to the profile
                    // fields in the same object. The sid defaults to "" when not stored.
                    jsonObject.put("m", "SaveUserInfo");
                    jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
                    // Shown before the request is sent. Both the success and the error listener
                    // dismiss it.
                    waittingDialog.show();
                    saveUserInfo(jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            waittingDialog.dismiss();
                            Log.d("dddd", "" + response.toString());
                            if (TextUtils.equals(response.optString("result"), "0")) {
                                // The local cache is only updated after the server accepts the
                                // change, so a rejected or failed save keeps the previously saved
                                // id.
                                SharedPreferencesUtil.cacheValue(getActivity(), "diseasetype", id);
                                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                                getActivity().finish();

                            } else {
                                String error = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // A network failure only dismisses the dialog. The user stays on the
                            // page and can confirm again.
                            waittingDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Renders category names and highlights one row. As a side effect of binding, it writes the
     * highlighted row's name and id into tvTitle, which keeps the header in step with the
     * highlight.
     */
    class TypeAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<Category> categories;
        private OnItemClickListener onItemClickListener;
        private String selectedDiseaseId;


        public TypeAdapter(Context context, List<Category> categories) {
            this.context = context;
            // Stores the fragment's own list reference rather than a copy. Clearing and refilling
            // that list, followed by notifyDataSetChanged, is how new data reaches the adapter.
            this.categories = categories;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_mens_type_item, parent, false);

            return new TypeHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With no selected id, row 0 is highlighted and drives the header. Otherwise, only the
            // row whose id equals the selected id does. If no row matches, nothing is highlighted
            // and the header keeps whatever was set before.
            if (TextUtils.isEmpty(selectedDiseaseId)) {
                if (position == 0) {
                    ((TypeHolder) holder).tvItem.setBackgroundColor(getResources().getColor(R.color.purple));
                    // The header's description is not touched here; only the load handler and item
                    // clicks set it.
                    tvTitle.setText(categories.get(position).getDisease());
                    tvTitle.setTag(categories.get(position).getId());
                } else {
                    ((TypeHolder) holder).tvItem.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                if (TextUtils.equals(categories.get(position).getId(), selectedDiseaseId)) {
                    ((TypeHolder) holder).tvItem.setBackgroundColor(getResources().getColor(R.color.purple));
                    tvTitle.setText(categories.get(position).getDisease());
                    tvTitle.setTag(categories.get(position).getId());
                } else {
                    ((TypeHolder) holder).tvItem.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            ((TypeHolder) holder).tvItem.setText(categories.get(position).getDisease());
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            return categories == null ? 0 : categories.size();
        }

        class TypeHolder extends RecyclerView.ViewHolder {
            public TextView tvItem;

            public TypeHolder(View itemView) {
                super(itemView);
                tvItem = (TextView) itemView.findViewById(R.id.tv_item);
                // Clicks are forwarded with the holder's current adapter position, which stays
                // correct after the list changes.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(view, getAdapterPosition());
                        }
                    }
                });
            }
        }

        /**
         * Takes effect only on the next bind, so callers follow it with notifyDataSetChanged.
         */
        public void setSelectedDiseaseId(String selectedDiseaseId) {
            this.selectedDiseaseId = selectedDiseaseId;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * Gson fills these fields by name, so renaming them breaks parsing of the category list
     * without any error.
     */
    class Category {
        private String disease;
        private String diseasedescription;
        private String id;

        public String getDisease() {
            return disease;
        }

        public void setDisease(String disease) {
            this.disease = disease;
        }

        public String getDiseasedescription() {
            return diseasedescription;
        }

        public void setDiseasedescription(String diseasedescription) {
            this.diseasedescription = diseasedescription;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
