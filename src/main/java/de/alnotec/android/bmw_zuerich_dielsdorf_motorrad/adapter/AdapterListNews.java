/*
 * Adapts a list of News entries for a ListView, drawing each entry either as a news row or as a
 * separator header. getItemViewType splits entries on whether their id is null, getViewTypeCount
 * tells the list there are two such kinds, and getView applies the same test to choose a layout.
 * Rows with a bitmap show it with headline, subline and an expander icon, and rows without one
 * show centred text only.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.News;

import java.util.List;

public class AdapterListNews extends BaseAdapter {

    /**
     * View type values must stay in the range 0 to getViewTypeCount() minus one, so TYPE_MAX_COUNT
     * is the largest value plus one, here 2.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    private final Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list are what getCount and getView
     * read next.
     */
    private final List<News> mListNews;

    public AdapterListNews(Context context, List<News> list) {
        mContext = context;
        mListNews = list;
    }

    @Override
    public int getCount() {
        return mListNews.size();
    }

    @Override
    public Object getItem(int position) {
        return mListNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position){
        // Any entry with a non-null id is a normal row (0), and one with a null id is a separator
        // (1).
        return mListNews.get(position).getId() != null ? TYPE_ITEM : TYPE_SEPARATOR;
    }

    @Override
    public int getViewTypeCount(){
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        int type = getItemViewType(i);
        News entry = mListNews.get(i);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = convertView;

        // A recycled view is kept only for item rows without a bitmap, because both other paths
        // inflate a new view.
        if (view == null) {
            view = inflater.inflate(R.layout.list_items_news, null);
        }

        switch(type) {
            case TYPE_ITEM:
                // Rows with a bitmap get a newly inflated layout. Rows without one keep the
                // list_items_news or recycled view, so its image and icon are cleared below.
                if(entry.getBitmap() != null) {
                    // Because the view is inflated again here, the centred gravity set on rows
                    // without a bitmap never carries over into a bitmap row.
                    view = inflater.inflate(R.layout.list_items_news, null);

                    ImageView icon = (ImageView) view.findViewById(R.id.listImage_news);
                    icon.setImageBitmap(entry.getBitmap());

                    TextView tv_headline = (TextView) view.findViewById(R.id.textView_newsHeadline);
                    tv_headline.setText(entry.getHeadline());

                    TextView tv_subline = (TextView) view.findViewById(R.id.textView_newsSubline);
                    tv_subline.setText(entry.getSubline());

                    ImageView iconRight = (ImageView) view.findViewById(R.id.list_icon_News);
                    iconRight.setImageResource(R.drawable.expander_ic_minimized);
                }
                else{
                    ImageView icon = (ImageView) view.findViewById(R.id.listImage_news);
                    icon.setImageBitmap(null);

                    TextView tv_headline = (TextView) view.findViewById(R.id.textView_newsHeadline);
                    tv_headline.setText(entry.getHeadline());
                    tv_headline.setGravity(Gravity.CENTER);

                    TextView tv_subline = (TextView) view.findViewById(R.id.textView_newsSubline);
                    tv_subline.setText(entry.getSubline());
                    tv_subline.setGravity(Gravity.CENTER);

                    ImageView iconRight = (ImageView) view.findViewById(R.id.list_icon_News);
                    // Resource id 0 removes the expander drawable instead of loading one.
                    iconRight.setImageResource(0);
                }
                break;
            case TYPE_SEPARATOR:
                // Separator rows always inflate item2 and ignore convertView, so a list_items_news
                // view inflated above for a null convertView is discarded.
                view = inflater.inflate(R.layout.item2, null);
                TextView tv_header = (TextView) view.findViewById(R.id.textSeparator);
                tv_header.setText(entry.getHeadline());
                break;
        }
        return view;
    }
}
