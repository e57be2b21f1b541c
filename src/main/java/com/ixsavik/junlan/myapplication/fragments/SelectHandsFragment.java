/*
 * Lets the user pick which hand the device is worn on by tapping a HandsSelectView, then moves on
 * to the wearing instructions. Each tap saves the side to shared preferences under "hand" as "l"
 * or "r" and shows a toast. The "下一步" menu item starts WearInstructionActivity with a "hand" extra
 * read from the view again.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.myapplication.widgets.HandsSelectView;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

public class SelectHandsFragment extends BaseFragment {

    public static final String TAG = "SelectHandsFragment";
    private HandsSelectView hsv;

    public SelectHandsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu runs and adds the next-step item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_hands, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setTooBar(toolbar);
        hsv = (HandsSelectView) rootView.findViewById(R.id.hsv);
        hsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any side other than HandsSelectView.LEFT is stored as the right hand, "r".
                int side = hsv.getClickSide();
                if(side == HandsSelectView.LEFT){
                    SharedPreferencesUtil.cacheValue(getContext(), "hand", "l");
                    Toast.makeText(getActivity(), "左手", Toast.LENGTH_SHORT).show();
                }else {
                    SharedPreferencesUtil.cacheValue(getContext(), "hand", "r");
                    Toast.makeText(getActivity(), "右手", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Home closes the host activity, but the item is still passed on to the
                // superclass.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add("下一步").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                //跳转到wear activity
                Intent intent = new Intent(getActivity(), WearInstructionActivity.class);
                // The extra comes from the view's current side, not from the saved preference. It
                // uses the longer values "lefthand" and "righthand" rather than "l" and "r".
                intent.putExtra("hand", hsv.getClickSide() == HandsSelectView.LEFT ? "lefthand" : "righthand");
                startActivity(intent);
                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
