/*
 * Adapts a plain list of team group names for a ListView, reusing the list_item_kontakt layout and
 * its location text view to show each name.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;

import java.util.ArrayList;

public class AdapterListTeamGroups extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<String> mListTeamGroups;

    /**
     * Stores the caller's list itself, so getCount and getView see any later changes to it.
     */
    public AdapterListTeamGroups(Context context, ArrayList<String> list) {
        mContext = context;
        mListTeamGroups = list;
    }

    @Override
    public int getCount() {
        return mListTeamGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mListTeamGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        String entry = mListTeamGroups.get(i);

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.list_item_kontakt, null);
        }
        // The view id is shared with the locations list because both adapters inflate the same
        // layout, and only the string shown differs.
        TextView tv_standortName = (TextView) view.findViewById(R.id.textView_kontaktStandort);
        tv_standortName.setText(entry);

        return view;
    }
}
