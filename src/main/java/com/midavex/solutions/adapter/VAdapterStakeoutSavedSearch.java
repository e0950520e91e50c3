/*
 * Cursor adapter for saved stakeout searches. Each row is inflated from list_stake_out_saved_item
 * when none is recycled, then filled with the search's tab number, name and creation date, read
 * from the current cursor row.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.midavex.solutions.datastruct.VStakeoutSaveSearch;
import com.midavex.solutions.mobilecompanion.R;

public class VAdapterStakeoutSavedSearch extends VCursorAdapter {

    public VAdapterStakeoutSavedSearch(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public void showItem(View view, Cursor cursor) {

    }

    @Override
    public void scrollChanged(int first, int totalVisible, int totalCount) {

    }

    @Override
    protected View createRow(View view) {

        View vi = view;

        if (vi == null) {

            vi = inflater.inflate(R.layout.list_stake_out_saved_item, null);

        }

        return vi;
    }

    @Override
    protected View fillInfo(View view, Cursor cursor) {

        try {

            VStakeoutSaveSearch pInfo = (VStakeoutSaveSearch) VStakeoutSaveSearch
                    .fromCursor(cursor, VStakeoutSaveSearch.class);
            TextView m_pLabelTabNum = (TextView) view.findViewById(R.id.text1);
            TextView m_pLabelName = (TextView) view.findViewById(R.id.text2);
            TextView m_pLabelDateCreate = (TextView) view.findViewById(R.id.text3);

            m_pLabelTabNum.setText(pInfo._tabNum.toString());
            m_pLabelName.setText(pInfo._name);
            // Only the text before the first space of the stored date-time is shown, e.g. a value
            // of the form "DATE TIME" displays DATE.
            m_pLabelDateCreate.setText(pInfo._dateTime.split(" ")[0]);
        } catch (Exception e) {
            // Any failure while reading the row or setting a label is printed, and the view is
            // returned as filled so far.
            e.printStackTrace();
        }

        return view;
    }


}
