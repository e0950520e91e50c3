/*
 * Fills three-column rows with a hot plate's car number, agency and load date, all read from the
 * cursor through VHotPlateInfo.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.midavex.solutions.datastruct.VHotPlateInfo;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VCursorAdapterAHP extends VCursorBaseAdapter {
	public VCursorAdapterAHP(Context context, Cursor c) {
		super(context, c);
	}

	public VCursorAdapterAHP(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	protected View createRow(View vi) {
		// When a new row is inflated, the resize lists are cleared and refilled with that row's
		// three column views and two separator views before resizePortrait runs, so they refer
		// only to the most recently inflated row.
		if (vi == null) {
			vi = inflater.inflate(R.layout.list_multi_column, null);

			this.m_arrViewResizeFollowRatio.clear();
			this.m_arrViewResizeKeepRatio.clear();
			m_arrViewResizeFollowRatio
					.add(vi.findViewById(R.id.text2));
			m_arrViewResizeFollowRatio.add(vi
					.findViewById(R.id.separate2));

			m_arrViewResizeFollowRatio
					.add(vi.findViewById(R.id.text3));
			m_arrViewResizeFollowRatio.add(vi
					.findViewById(R.id.separate3));

			m_arrViewResizeFollowRatio
					.add(vi.findViewById(R.id.text4));

			resizePortrait();
		}

		return vi;
	}

	@Override
	protected View fillInfo(View vi, Cursor pCursor) {
		TextView txt2 = (TextView) vi.findViewById(R.id.text2);
		TextView txt3 = (TextView) vi.findViewById(R.id.text3);
		TextView txt4 = (TextView) vi.findViewById(R.id.text4);
		VHotPlateInfo pInfo = readInfo(pCursor);
		txt2.setText(pInfo.CarNumber);
		txt3.setText(pInfo.T_Agency);
		// The first space-separated part of the load date is reformatted by ChangeDate; if that
		// throws, text4 keeps whatever it held before.
		try {
			String strDate = DfcGlobalFunctions.ChangeDate(pInfo.Date_of_load
					.split(" ")[0]);
			txt4.setText(strDate);
		} catch (Exception e) {
		}
		return vi;
	}

	/**
	 * Returns a VHotPlateInfo even when reading the cursor throws, so fillInfo may see fields left
	 * at their defaults.
	 */
	VHotPlateInfo readInfo(Cursor pCursor) {
		VHotPlateInfo pInfo = new VHotPlateInfo();
		try {
			pInfo.fromCursor(pCursor);
		} catch (Exception e) {
		}
		return pInfo;
	}
}
