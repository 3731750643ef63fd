/*
 * Adapts a list of Car entries for a search result ListView, where each entry is drawn as a car
 * row, a centred "more" row or an info row, depending on which of its fields are set. For car rows
 * it reads the favourite ids stored in the favoriten shared preferences and, when the car's id is
 * among them, draws the favourite banner over the car image.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Car;

import java.util.ArrayList;
import java.util.List;

public class AdapterListViewSearchResult extends BaseAdapter {

    private final Context mContext;
    private final List<Car> mListCars;
    /**
     * Reassigned on every getView call, so it carries no state between rows.
     */
    private SharedPreferences preferences;


    public AdapterListViewSearchResult(Context context, List<Car> list) {
        mContext = context;
        mListCars = list;
    }

    @Override
    public int getCount() {
        return mListCars.size();
    }

    @Override
    public Object getItem(int position) {
        return mListCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        Car entry = mListCars.get(i);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // convertView is never reused, so each row starts from the layout's default gravity,
        // typeface and images.
        View view = inflater.inflate(R.layout.list_items_listview_searchresult, null);
        ImageView icon = (ImageView) view.findViewById(R.id.listImage_image_car);
        TextView tv_headline = (TextView) view.findViewById(R.id.textViewCarHeadline);
        TextView tv_subline = (TextView) view.findViewById(R.id.textViewCarSubline);

        preferences = mContext.getSharedPreferences("favoriten", Context.MODE_PRIVATE);
        ArrayList<String> fav = new ArrayList<String>();
        // Favourites are stored as a counter plus the keys carId0 up to carId(counter minus 1).
        // With counter 3 the loop reads carId0, carId1 and carId2, while a missing counter (-1) or
        // 0 loads no favourites.
        int counter = preferences.getInt("counter", -1);

        if(counter > 0){
            for (int o = 0; o < counter; o++) {
                String favoriteId = preferences.getString("carId" + o, "leer");
                fav.add(favoriteId);
            }
        }
        // A car row needs a headline and neither info nor more text. If both more and info are
        // set, the info branch runs last and its settings win.
        if (entry.getHeadline() != null && entry.getInfo() == null && entry.getMore() == null) {
            if (fav.contains(entry.getCarId())) {
                // overlay the favourite banner on the car image
                Bitmap bmOverlay = Bitmap.createBitmap(entry.getBitmap().getWidth(), entry.getBitmap().getHeight(), entry.getBitmap().getConfig());
                Canvas canvas = new Canvas(bmOverlay);
                canvas.drawBitmap(entry.getBitmap(), new Matrix(), null);
                Drawable d = mContext.getResources().getDrawable(R.drawable.banderolle_favorit);
                Bitmap bm = ((BitmapDrawable) d).getBitmap();
                // The banner is stretched to the car image's exact width and height, for example
                // 200 by 150 pixels, so drawing both from the origin with identity matrices lines
                // them up.
                bm = Bitmap.createScaledBitmap(bm, entry.getBitmap().getWidth(), entry.getBitmap().getHeight(), true);
                System.out.println("breite: " + bm.getWidth());
                canvas.drawBitmap(bm, new Matrix(), null);
                icon.setImageBitmap(bmOverlay);
            } else {
                icon.setImageBitmap(entry.getBitmap());
            }

            tv_headline.setText(entry.getHeadline());
            tv_headline.setEllipsize(TextUtils.TruncateAt.END);
            tv_headline.setMaxLines(1);

            tv_subline.setText(entry.getSubline());
        }
        if(entry.getHeadline() == null && entry.getMore() != null){
            icon.setImageBitmap(null);
            tv_headline = (TextView) view.findViewById(R.id.textViewCarHeadline);
            tv_subline = (TextView) view.findViewById(R.id.textViewCarSubline);

            tv_headline.setText(entry.getMore());
            tv_headline.setGravity(Gravity.CENTER);
            tv_headline.setTypeface(null, Typeface.BOLD);

            tv_subline.setText("");

            TextView tv_3 = (TextView) view.findViewById(R.id.textView3_listSearchResult);
            tv_3.setGravity(Gravity.CENTER);
            tv_3.setText(entry.getCounter());

            ImageView iconRight = (ImageView) view.findViewById(R.id.list_icon);
            iconRight.setImageBitmap(null);
        }
        if(entry.getInfo() != null){
            icon.setImageBitmap(null);
            tv_headline = (TextView) view.findViewById(R.id.textViewCarHeadline);
            tv_headline.setText(entry.getInfo());
            tv_headline.setTypeface(null, Typeface.NORMAL);
            // The info text set just above is replaced by this string resource, so the resource is
            // what the row shows. Gravity and typeface are reset here, which undoes the centred
            // bold style when the more branch ran in the same call.
            tv_headline.setText(R.string.infotext_co2emission_1);
            tv_headline.setGravity(Gravity.LEFT);

            ImageView iconRight = (ImageView) view.findViewById(R.id.list_icon);
            iconRight.setImageBitmap(null);
        }
        return view;
    }
}
