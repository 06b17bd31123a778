/*
 * Shows the "mine" screen's four rows and starts the matching activity when one is tapped:
 * sharing, FjpyActivity, phone contacts, or the scanner.
 */
package com.garderio.pcat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvavan.R;
import com.garderio.pcat.activity.FjpyActivity;
import com.garderio.pcat.activity.PhoneContactActivity;
import com.garderio.pcat.activity.ScannerActivity;
import com.garderio.pcat.activity.ShareActivity;

/**
 * 我的界面
 *
 */
public class Fragment_03 extends Fragment implements View.OnClickListener{
	/**
	 * Each row is looked up and wired in initView; onClick tells the rows apart by view id.
	 */
	private RelativeLayout rl_yqhy,rl_fjpy,rl_txl,rl_tx4;

	
	   /**
	    * Return the Views you want to show your contents inside here.
	    */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_03, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The rows are found through getActivity().findViewById, which works because
		// onActivityCreated runs after onCreateView's layout is attached.
		initView();
	}

	
	private void initView() {
		
		rl_yqhy =  (RelativeLayout) getActivity().findViewById(R.id.rl_yqhy);
		rl_fjpy =  (RelativeLayout) getActivity().findViewById(R.id.rl_fjpy);
		rl_txl =  (RelativeLayout) getActivity().findViewById(R.id.rl_txl);
		rl_tx4 =  (RelativeLayout) getActivity().findViewById(R.id.rl_tx4);
		
		rl_yqhy.setOnClickListener(this);
		rl_fjpy.setOnClickListener(this);
		rl_txl.setOnClickListener(this);
		rl_tx4.setOnClickListener(this);
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_yqhy:
				// Sharing opens with flag "0" and an empty title.
				startActivity(new Intent(getActivity(),ShareActivity.class).putExtra("flag", "0").putExtra("title", ""));
				break;
			case R.id.rl_fjpy:
				startActivity(new Intent(getActivity(),FjpyActivity.class));
				break;
			case R.id.rl_txl:
				startActivity(new Intent(getActivity(),PhoneContactActivity.class));
				break;
			case R.id.rl_tx4:
				// The scanner is started for a result, with request code 4 marking its reply when
				// it comes back to this fragment.
				startActivityForResult(new Intent(getActivity(), ScannerActivity.class),4);
				break;
		}
		
	}

}
