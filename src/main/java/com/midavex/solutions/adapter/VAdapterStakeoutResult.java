/*
 * Shows a list of stakeout visits, one VStakeoutVisit per item, in rows inflated from
 * list_item_stake_out_visit. getView reuses or inflates a row through createView. It then writes
 * the visit number, date, plate count, targeted scans and a selection mark into that row, taking
 * the label prefixes from the application's strings.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VStakeoutVisit;
import com.midavex.solutions.mobilecompanion.R;

import java.util.ArrayList;
import java.util.List;

public class VAdapterStakeoutResult extends VListBaseAdapter {
	public Handler						m_pHanlder;
	int									nCurrentPage;

	/**
	 * This constructor builds the inflater and the two resize lists; the handler and page number
	 * are only stored.
	 */
	public VAdapterStakeoutResult(Context context, int textViewResourceId,
			List<Object> objects, Handler pHandler, int nCurrentPageNumber) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.m_arrViewResizeFollowRatio = new ArrayList<View>();
		this.m_arrViewResizeKeepRatio = new ArrayList<View>();
		m_pHanlder = pHandler;
		nCurrentPage = nCurrentPageNumber;
	}

	/**
	 * This constructor stores the application whose strings getView uses as label prefixes, along
	 * with the handler and page number.
	 */
	public VAdapterStakeoutResult(Context context, int textViewResourceId,
			Object[] objs, Handler pHanlder, int nCurrentpage, VApplication pApplication) {
		super(context, textViewResourceId, objs);
		m_pHanlder = pHanlder;
		nCurrentPage = nCurrentpage;
		m_pApplication = pApplication;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = createView(convertView);

		VStakeoutVisit pVisit = (VStakeoutVisit) getItem(position);
		TextView lablel_visit = (TextView) v
				.findViewById(R.id.LabelVisitIndex);
		TextView label_visit_date = (TextView) v
				.findViewById(R.id.LabelDateVisit);
		TextView label_plate_scan = (TextView) v
				.findViewById(R.id.LabelPlateScan);
		TextView labe_target_scan = (TextView) v
				.findViewById(R.id.LabelTargetScan);
		ImageView imgSelectScan = (ImageView) v.findViewById(R.id.ImageSelectScan);
		
		// Visit IDs are shown one-based: a vsID of 0 appears as the visit label followed by 1.
		int index = pVisit.vsID + 1;

		lablel_visit.setText(m_pApplication.getString(com.midavex.solutions.R.string.label_visit)
				+ index);
		label_visit_date.setText(m_pApplication.getString(com.midavex.solutions.R.string.label_date_time_colon)
				+ pVisit.strDate);
		// The plate count shown after the label is the target number when bUseTargetNum is set,
		// otherwise the plate scan count.
		if(pVisit.bUseTargetNum)
			label_plate_scan.setText(m_pApplication.getString(com.midavex.solutions.R.string.label_plate_scaned)
				+ pVisit.nTargetNum);
		else
			label_plate_scan.setText(m_pApplication.getString(com.midavex.solutions.R.string.label_plate_scaned)
					+ pVisit.nPlScan);
		labe_target_scan.setText(m_pApplication.getString(com.midavex.solutions.R.string.label_targeted_scaned)
				+ pVisit.strTagScan);
		// Both branches set visibility, so a recycled row does not keep the previous visit's
		// selection mark.
		if (pVisit.bSelected)
			imgSelectScan.setVisibility(View.VISIBLE);
		else
			imgSelectScan.setVisibility(View.GONE);
		
		return v;
	}

	@Override
	protected View createView(View convertView) {
		View vi = convertView;
		// A recycled view is returned as is; only a null one is inflated.
		if (vi == null) {

			vi = inflater.inflate(R.layout.list_item_stake_out_visit, null);
		}

		return vi;
	}
}
