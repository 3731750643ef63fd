/*
 * Adapts a list of Standorte entries for a ListView, showing each entry's name headline in the
 * single text view of the list_item_kontakt layout and reusing recycled row views.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Standorte;

import java.util.ArrayList;

public class AdapterListStandorte extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<Standorte> mListStandorte;

    public AdapterListStandorte(Context context, ArrayList<Standorte> list) {
        mContext = context;
        mListStandorte = list;
    }

    @Override
    public int getCount() {
        return mListStandorte.size();
    }

    @Override
    public Object getItem(int position) {
        return mListStandorte.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so it changes when the list changes.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        Standorte entry = mListStandorte.get(i);

        View view = convertView;
        // Inflate only when there is no recycled view, since a reused view already holds the text
        // view, whose text is overwritten below.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.list_item_kontakt, null);
        }
        TextView tv_standortName = (TextView) view.findViewById(R.id.textView_kontaktStandort);
        tv_standortName.setText(entry.getName_headline());

        return view;
    }
}
