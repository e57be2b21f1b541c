/*
 * Base for simple pages made of a toolbar title and a vertical list of text lines and tappable
 * rows. onCreateView inflates the shared layout, sets the title from getTitle and stores the
 * content container. Only then does it call fillContent, where subclasses call addText and addRow.
 * Rows launch ProxyActivity with a fragment tag, and the toolbar's home arrow finishes the host
 * activity.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;

/**
 * 简单页面：带返回箭头的标题栏和一列内容（文字或打开其他页面的行）
 */
public abstract class PlainPageFragment extends BaseFragment {
    /**
     * Null until onCreateView runs, so addText and addRow work only from fillContent or later.
     */
    private LinearLayout contentContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected below receives the toolbar's home arrow.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_plain_page, container, false);
        setTooBar((Toolbar) rootView.findViewById(R.id.toolbar));
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(getTitle());
        contentContainer = (LinearLayout) rootView.findViewById(R.id.ll_content_container);
        fillContent();
        return rootView;
    }

    protected abstract String getTitle();

    protected abstract void fillContent();

    /**
     * Inflates one row layout, whose root must be a TextView for the cast to work. The container
     * supplies layout params without the row being attached. The row is then appended and returned
     * so addRow can add a click listener.
     */
    protected TextView addText(String text) {
        TextView textView = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_plain_page_row, contentContainer, false);
        textView.setText(text);
        contentContainer.addView(textView);
        return textView;
    }

    /**
     * 一行，点击后通过 ProxyActivity 打开 fragmentTag 对应的页面
     */
    protected void addRow(String text, final String fragmentTag) {
        // The tag is passed on as a plain string, e.g. SettingFragment passes UpdateFragment.
        // Mapping it to a page is left to ProxyActivity.
        addText(text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProxyActivity.class);
                intent.putExtra(ProxyActivity.EXTRA_FRAGMENT_TAG, fragmentTag);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the whole host activity rather than popping a fragment. The call still
            // returns the superclass result.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
