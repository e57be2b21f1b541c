/*
 * Shows a fixed about page: the layout's toolbar becomes the host's action bar, with an up arrow
 * and no title, and a TextView shows a built-in HTML text. onCreate opts into the options menu.
 * onCreateView inflates the layout and calls initView, which wires the toolbar and renders the
 * text. Pressing the up arrow finishes the host activity.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;

public class AboutYumaiFragment extends BaseFragment {
    /**
     * Public tag string that other classes can read; nothing in this fragment reads it itself.
     */
    public static final String TAG = "AboutYumaiFragment";
    /**
     * Word-style HTML with many inline styles and office-specific tags such as o:p. Html.fromHtml
     * understands only a small subset of HTML, so unknown tags are dropped and most of the styling
     * may not show, leaving mainly the paragraph breaks and the text. Wording changes go here, and
     * the result must stay a valid Java string with its quotes escaped.
     */
    String about = "<body lang=ZH-CN link=\"#000000\" vlink=fuchsia style='tab-interval:36.0pt'>\n" +
            "\n" +
            "<div class=WordSection1>\n" +
            "\n" +
            "<p class=Body align=center style='text-align:center'><span style='font-size:\n" +
            "13.5pt;font-family:宋体;mso-bidi-font-family:宋体'>中医脉象智能手环</span><span\n" +
            "class=GramE><span style='font-size:13.5pt;font-family:\"Helvetica\",\"sans-serif\"'>—</span><span\n" +
            "style='font-size:13.5pt;font-family:宋体;mso-bidi-font-family:宋体'>玉脉</span></span></span><span\n" +
            "style='font-size:13.5pt;font-family:宋体;mso-bidi-font-family:宋体'><o:p></o:p></span></p>\n" +
            "\n" +
            "<p class=Body><span style='mso-fareast-font-family:\"Arial Unicode MS\"'><o:p>&nbsp;</o:p></span></p>\n" +
            "\n" +
            "<p class=Body><span style='font-size:11.5pt;font-family:宋体;mso-bidi-font-family:\n" +
            "宋体;color:#574751;background:#F2F2F2'>中医脉象智能手环</span><span class=GramE><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>—</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>玉脉</span></span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>是一款针对女性开发的高科技移动健康管理产品</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>主要用于个人日常健康状态的监测追踪以及科学的个性化中医干预手段。产品尤其针对女性普遍存在的痛经、月经不调等健康困扰</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>提供了专业的女性生理调理方案。<o:p></o:p></span></p>\n" +
            "\n" +
            "<p class=Body><span style='font-size:11.5pt;font-family:宋体;mso-bidi-font-family:\n" +
            "宋体;color:#574751;background:#F2F2F2'><o:p>&nbsp;</o:p></span></p>\n" +
            "\n" +
            "<p class=Body><span style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";\n" +
            "color:#574751;background:#F2F2F2'><span style='mso-spacerun:yes'>&nbsp;</span></span><span\n" +
            "style='font-size:11.5pt;font-family:宋体;mso-bidi-font-family:宋体;color:#574751;\n" +
            "background:#F2F2F2'>产品采用石墨<span class=GramE>烯</span>传感器模拟中医把脉捕捉稳定脉象波形并通过蓝牙上传云端</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>, </span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>通过香港浸会大学的中医药标准数据库和标准化脉象识别系统的分析</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>结合手机</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>App</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>的问题采集信息</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>从中医体质及证型分布出发</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>鉴别出不同人的健康状态</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>推送相应的个性化中医健康管理建议及调理方案。通过对使用者脉象等生理体征的长期纵向监测</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>帮助用户及时了解自身健康</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>指导其在日常饮食起居和学习工作中进行自主性健康管理</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'>,</span><span style='font-size:11.5pt;font-family:宋体;\n" +
            "mso-bidi-font-family:宋体;color:#574751;background:#F2F2F2'>及时规避疾病风险。</span><span\n" +
            "style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;\n" +
            "background:#F2F2F2'> </span><span style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";\n" +
            "mso-fareast-font-family:宋体;mso-fareast-theme-font:minor-fareast;color:#574751;\n" +
            "background:#F2F2F2'><o:p></o:p></span></p>\n" +
            "\n" +
            "<p class=Body><span style='font-size:11.5pt;font-family:\"Helvetica\",\"sans-serif\";\n" +
            "mso-fareast-font-family:宋体;mso-fareast-theme-font:minor-fareast;color:#574751;\n" +
            "background:#F2F2F2'><o:p>&nbsp;</o:p></span></p>\n" +
            "\n" +
            "<p class=Body><span style='font-size:11.5pt;font-family:宋体;mso-bidi-font-family:\n" +
            "宋体;color:#574751;background:#F2F2F2'>玉脉中医脉象手环</span><span style='font-size:\n" +
            "11.5pt;font-family:\"Helvetica\",\"sans-serif\";color:#574751;background:#F2F2F2'>,</span><span\n" +
            "style='font-size:11.5pt;font-family:宋体;mso-bidi-font-family:宋体;color:#574751;\n" +
            "background:#F2F2F2'>力求提供最极致的呵护体验</span><span style='font-size:11.5pt;\n" +
            "font-family:\"Helvetica\",\"sans-serif\";color:#574751;background:#F2F2F2'>,</span><span\n" +
            "style='font-size:11.5pt;font-family:宋体;mso-bidi-font-family:宋体;color:#574751;\n" +
            "background:#F2F2F2'>让你从内至外</span><span style='font-size:11.5pt;font-family:\n" +
            "\"Helvetica\",\"sans-serif\";color:#574751;background:#F2F2F2'>,</span><span\n" +
            "style='font-size:11.5pt;font-family:宋体;mso-bidi-font-family:宋体;color:#574751;\n" +
            "background:#F2F2F2'>焕发新生。</span></span><span style='font-size:11.5pt;\n" +
            "font-family:\"Helvetica\",\"sans-serif\";mso-fareast-font-family:宋体;mso-fareast-theme-font:\n" +
            "minor-fareast;color:#574751;background:#F2F2F2'><o:p></o:p></span></p>\n" +
            "\n" +
            "</div>\n" +
            "\n" +
            "</body>\n";
    /**
     * Set in initView and used only there to hold the rendered about text.
     */
    private TextView aboutContentTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onOptionsItemSelected is not invoked, so the up arrow
        // set up in initView would do nothing.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container (false), because the fragment manager attaches
        // the returned view itself; the view is also kept in rootView.
        rootView = inflater.inflate(R.layout.fragment_aboutyumai, container, false);
        initView(rootView);
        return rootView;
    }


    /**
     * Must be given the inflated root, since every view below is looked up in it; tv_about_content
     * has to exist in fragment_aboutyumai, or findViewById returns null and setText throws.
     */
    private void initView(View rootView) {
        // Installs this layout's toolbar as the host's action bar, shows the up arrow (reported as
        // android.R.id.home) and hides the title. This runs again each time the view is recreated,
        // and the casts require the host to be an AppCompatActivity, or they throw
        // ClassCastException.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        aboutContentTv = (TextView) rootView.findViewById(R.id.tv_about_content);
        // The markup is parsed again on every view creation, and the TextView gets a styled
        // Spanned rather than the raw tags.
        aboutContentTv.setText(Html.fromHtml(about));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled; any other item goes straight to the default handling.
        switch (item.getItemId()) {
            // Finishing closes the whole host activity, not just this fragment.
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        // The base call also runs after home was handled, so the method returns Fragment's default
        // of false rather than true for the consumed item.
        return super.onOptionsItemSelected(item);
    }


}
