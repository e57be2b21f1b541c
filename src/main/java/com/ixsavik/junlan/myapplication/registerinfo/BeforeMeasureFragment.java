/*
 * Runs the hand-choice step of the registration flow. It relabels the shared top bar and turns its
 * next button into a skip that opens MainActivity. Each hand button opens WearInstructionActivity
 * with a "hand" extra of "lefthand" or "righthand". Back asks the host UserRegisterInfoActivity to
 * return to the previous step.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;

public class BeforeMeasureFragment extends Fragment implements View.OnClickListener{


    private TextView toptext;
    private Button backButton;
    private Button nextButton;
    private Button leftHandButton;
    private Button rightHandButton;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed only so layout parameters resolve; with false the fragment
        // system, not the inflater, attaches the view.
        View view = inflater.inflate(R.layout.activity_beforemeasure, container, false);

        backButton = (Button) view.findViewById(R.id.topbar_back);
        nextButton = (Button) view.findViewById(R.id.topbar_next);
        leftHandButton=(Button)view.findViewById(R.id.leftHand);
        rightHandButton = (Button) view.findViewById(R.id.rightHand);
        toptext=(TextView)view.findViewById(R.id.topbar_register);
        // The title and the "skip" label on the next button replace the top bar's shared layout
        // text for this step only.
        toptext.setText("选择常用手");
        nextButton.setText("跳过");
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        leftHandButton.setOnClickListener(this);
        rightHandButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Starts as "lefthand", and only the right-hand case overwrites it, so the left-hand path
        // sends this initial value.
        String hand="lefthand";

        switch (v.getId()){
            // The cast requires the host to be UserRegisterInfoActivity; false asks it to go back
            // one step rather than forward.
            case R.id.topbar_back:
                ((UserRegisterInfoActivity)getActivity()).toNextOrBack(false);
                break;
            // Skipping leaves the hand extra unsent and starts MainActivity directly; the host
            // activity is not finished here.
            case R.id.topbar_next:
                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.leftHand:
                Intent lIntent = new Intent();
                lIntent.setClass(getActivity(),WearInstructionActivity.class);
                lIntent.putExtra("hand",hand);
                startActivity(lIntent);
                Toast.makeText(getActivity(), "lefthand is working",Toast.LENGTH_LONG).show();

                break;

            case R.id.rightHand:
                hand="righthand";
                Intent rIntent = new Intent();
                rIntent.setClass(getActivity(),WearInstructionActivity.class);
                rIntent.putExtra("hand",hand);
                startActivity(rIntent);
                Toast.makeText(getActivity(), "righthand is working",Toast.LENGTH_LONG).show();

                break;
            default:
                break;
        }
    }
}
