/*
 * Shows one question's answers as a checklist and returns the ids of the checked answers. The
 * answers arrive as PhysiqueQuestionBean items in the host intent's "data" extra, and the
 * "description" extra becomes a shortened title. stringList holds the answer texts and is shared
 * with the adapter. booleanList holds the checked state at the same positions and is updated
 * through OnCheckListener. "确定" joins the answerid of every checked row into "result", sets
 * RESULT_OK and finishes the host.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.object.PhysiqueQuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @className: QuestionFragment
 * @classDescription: 体质检测问题Fragment
 */
public class QuestionFragment extends BaseFragment {

    public static final String TAG = "QuestionFragment";

    private TextView title;
    private RecyclerView rvQuestion;

    private QuestionAdapter adapter;

    private List<String> stringList = new ArrayList<>();

    private List<Boolean> booleanList = new ArrayList<>();

    private List<PhysiqueQuestionBean> physiqueQuestionBeanList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the "确定" menu item built in onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);

        title = (TextView) rootView.findViewById(R.id.title);

        rvQuestion = (RecyclerView) rootView.findViewById(R.id.rv_question);
        rvQuestion.setHasFixedSize(false);
        rvQuestion.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvQuestion.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with the still-empty list and shows rows once notifyDataSetChanged
        // runs after the loop below.
        adapter = new QuestionAdapter(getActivity(), stringList);
        rvQuestion.setAdapter(adapter);

        physiqueQuestionBeanList = getActivity().getIntent().getParcelableArrayListExtra("data");
        String description = getActivity().getIntent().getStringExtra("description");
        title.setText(getTitle(description));
        // With no "data" extra the host finishes at once, and the lists stay empty.
        if (physiqueQuestionBeanList == null) {
            getActivity().finish();
            return;
        }
        // Both lists are filled in step, so index i in stringList, booleanList and
        // physiqueQuestionBeanList refers to the same answer. Every answer starts unchecked.
        for (int i = 0; i < physiqueQuestionBeanList.size(); i++) {
            stringList.add(physiqueQuestionBeanList.get(i).getAnswerdescription());
            booleanList.add(false);
        }
        adapter.notifyDataSetChanged();
        adapter.setOnCheckListener(new OnCheckListener() {
            @Override
            public void onCheck(boolean isCheck, int position) {
                // position is the adapter position of the toggled row, which is also its index in
                // booleanList.
                booleanList.set(position, isCheck);
            }
        });
    }

    /**
     * Maps five known questions to short titles and returns any other text unchanged. For example,
     * "您的精神情况如何？" becomes "精神情况如何", and both "有哪些不舒服" questions get the same title.
     */
    private String getTitle(String description) {
        String result = description;
        switch (description) {
            case "您的饮食口味及寒热感觉如何？":
                result = "感觉如何";
                break;
            case "您的精神情况如何？":
                result = "精神情况如何";
                break;
            case "您的身体、五官和皮肤有哪些不舒服？":
                result = "有哪些不舒服";
                break;
            case "您的胸胁、脘腹有哪些不舒服？":
                result = "有哪些不舒服";
                break;
            case "您的大小便与生殖健康情况怎样？":
                result = "情况怎样";
                break;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Going back finishes without calling setResult, so the caller gets no "result"
                // extra.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add("确定").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String result = "";
                // Checked rows with answerids 3 and 7 give "3|7|", with a separator after every id
                // including the last. With nothing checked the result is "".
                for (int i = 0; i < booleanList.size(); i++) {
                    if (booleanList.get(i)) {
                        result += physiqueQuestionBeanList.get(i).getAnswerid() + "|";
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("result", result);
                // The result goes back to whichever activity started the host for a result.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The adapter shares the fragment's stringList, checks each row's box from booleanList and
     * forwards checkbox changes through OnCheckListener.
     */
    class QuestionAdapter extends RecyclerView.Adapter {

        private Context context;

        /**
         * This is the same list object as the fragment's stringList, so items the fragment adds
         * show up after a notify.
         */
        private List<String> stringList;

        private OnCheckListener onCheckListener;

        public QuestionAdapter(Context context, List<String> stringList) {
            this.context = context;
            this.stringList = stringList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_question_item, parent, false);
            return new QuestionHolder(view);
        }

        /**
         * setChecked restores each recycled row from booleanList. If that changes the box, the
         * listener fires and writes back the value it just read, so the list stays consistent.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((QuestionHolder) holder).acbItem.setText(stringList.get(position));
            ((QuestionHolder) holder).acbItem.setChecked(booleanList.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return stringList == null ? 0 : stringList.size();
        }

        public void setOnCheckListener(OnCheckListener onCheckListener) {
            this.onCheckListener = onCheckListener;
        }

        class QuestionHolder extends RecyclerView.ViewHolder {

            public AppCompatCheckBox acbItem;

            public QuestionHolder(View itemView) {
                super(itemView);
                acbItem = (AppCompatCheckBox) itemView.findViewById(R.id.acb_item);
                acbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Changes before a listener is set, or after it is cleared, are not
                        // recorded.
                        if (onCheckListener != null) {
                            onCheckListener.onCheck(b, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports a checkbox change as the new state plus the row's adapter position.
     */
    public interface OnCheckListener {
        void onCheck(boolean isCheck, int position);
    }
}
