/*
 * Adapts TeamMemberInList entries for a ListView, filling each row of the search result layout
 * with the member's bitmap, headline and subline. Recycled row views are reused, and all three
 * fields are set on every call, so nothing from an earlier row stays visible.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.TeamMemberInList;

import java.util.ArrayList;

public class AdapterListTeamMember extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<TeamMemberInList> mListTeamMember;

    public AdapterListTeamMember(Context context, ArrayList<TeamMemberInList> list) {
        mContext = context;
        mListTeamMember = list;
    }

    @Override
    public int getCount() {
        return mListTeamMember.size();
    }

    @Override
    public Object getItem(int position) {
        return mListTeamMember.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are only valid for the list as it currently stands.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        TeamMemberInList entry = mListTeamMember.get(i);

        View view = convertView;
        // Only a null convertView triggers inflation, and since this adapter has one view type,
        // any recycled view has the same layout.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.list_items_listview_searchresult, null);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.listImage_image_car);
        // Setting the bitmap on every call replaces the image a reused row showed for a previous
        // member.
        icon.setImageBitmap(entry.getBm());

        TextView tv_headline = (TextView) view.findViewById(R.id.textViewCarHeadline);
        tv_headline.setText(entry.getHeadline());

        TextView tv_subline = (TextView) view.findViewById(R.id.textViewCarSubline);
        tv_subline.setText(entry.getSubline());

        return view;
    }
}
