/*
 * Turns the list of SearchStruct hits into rows, reusing each row's views through a ViewHolder
 * stored in the view tag. fill highlights the first occurrence of the search word in the row text
 * and shows the verse number and sureh name in an asset font. It also alternates row backgrounds
 * and opens Sureh at that verse on click. Inflation and resources go through the static G.context
 * and G.inflater.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchStruct> {

    /**
     * Static, so every instance shares it and each constructor overwrites it; row clicks start
     * Sureh from the activity passed most recently.
     */
    static Activity activity;

    public SearchAdapter(Activity activity, List<SearchStruct> objects) {
        super(G.context, R.layout.search_list_item_layout, objects);
        SearchAdapter.activity = activity;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;

        final SearchStruct item = getItem(position);

        // A new row is inflated only when there is none to recycle; recycled rows carry their
        // holder in the tag.
        if (convertView == null) {

            view = G.inflater.inflate(R.layout.search_list_item_layout, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {

            view = convertView;
            holder = (ViewHolder) convertView.getTag();

        }

        holder.fill(this, item, position);

        return view;

    }

    public static class ViewHolder {

        public TextView txtTitle, txtAyeh, txtSureh;
        public ViewGroup mainLayout;

        public ViewHolder(View view) {

            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtAyeh = (TextView) view.findViewById(R.id.txtAyeh);
            txtSureh = (TextView) view.findViewById(R.id.txtSureh);
            mainLayout = (ViewGroup) view.findViewById(R.id.mainLayout);

        }

        public void fill(ArrayAdapter<SearchStruct> Adapter, final SearchStruct item ,int index){

            // The highlight covers the first occurrence of SearchWord in Value, which is the same
            // normalized text the query used.
            int IndexResult = item.Value.indexOf(item.SearchWord);

            Spannable spa = new SpannableString(item.Value);
            spa.setSpan(new BackgroundColorSpan(Color.YELLOW), IndexResult, IndexResult + item.SearchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            txtTitle.setText(spa, TextView.BufferType.SPANNABLE);

            txtAyeh.setText(String.valueOf(item.NumberAyeh));

            // The font is loaded from assets on each fill, that is, each time a row is bound.
            Typeface font = Typeface.createFromAsset(G.context.getAssets(), "arabic/nemone1.ttf");
            txtSureh.setText(item.NameSureh);

            txtTitle.setTypeface(font);
            txtAyeh.setTypeface(font);
            txtSureh.setTypeface(font);

            // Even positions get the white selector and odd ones the blue, e.g. position 3 is
            // blue.
            int i = index % 2;

            if (i == 0) {
                mainLayout.setBackgroundDrawable(G.context.getResources().getDrawable(R.drawable.selector_white));
            } else if (i != 0) {
                mainLayout.setBackgroundDrawable(G.context.getResources().getDrawable(R.drawable.selector_blue));
            }

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.i("CURR", "Value : " + item.Value);

                    // Sureh gets the sureh id as a string and a verse index one below NumberAyeh,
                    // e.g. verse 7 is passed as 6.
                    Intent showContent = new Intent(activity, Sureh.class);
                    showContent.putExtra("id", String.valueOf(item.ParentID));
                    showContent.putExtra("title", String.valueOf(item.NameSureh));
                    showContent.putExtra("ayeh", item.NumberAyeh - 1);
                    activity.startActivity(showContent);

                    Log.i("OK", "ID : " + String.valueOf(item.ParentID));
                }
            });
        }
    }

}
