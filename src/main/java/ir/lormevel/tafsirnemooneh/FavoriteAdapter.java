/*
 * Binds the favorites list. Each row shows a surah name and the matching entry from the second
 * list, between two string resources, in a custom asset font over alternating backgrounds. Row
 * views are recycled through a ViewHolder kept as the view's tag.
 */
package ir.lormevel.tafsirnemooneh;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {
	
	// Declare Variables
    Context context;
    /**
     * The lists are parallel. getCount uses arraySureh's size, so arrayAyeh must be at least as
     * long.
     */
    private ArrayList<String> arraySureh = new ArrayList<String>();
    private ArrayList<String> arrayAyeh = new ArrayList<String>();

    public FavoriteAdapter(Context context, ArrayList<String> arraySureh, ArrayList<String> arrayAyeh) {
        this.context = context;
        this.arraySureh = arraySureh;
        this.arrayAyeh = arrayAyeh;
    }

    @Override
    public int getCount() {
        return arraySureh.size();
    }

    @Override
    public Object getItem(int position) {
        return arraySureh.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, not a database key.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // A row is inflated only when no recycled view is given. The new holder is attached with
        // setTag so later binds can fetch it.
        if(convertView == null){
        	holder = new ViewHolder();
        	convertView = inflater.inflate(R.layout.favorite_list_item_layout, null);
        	
        	convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        // The font asset is loaded again on every getView call.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"arabic/nemone1.ttf");
        
        
        // The views are looked up again on every bind, even for recycled rows, so the holder's
        // fields are refreshed each time.
        holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        holder.txtTitle.setTypeface(typeFace);

        // For names "Al-Baqarah" and "5", the text is the fav_sureh string, a space, "Al-Baqarah,
        // ", the fav_ayeh string, a space and "5".
        holder.txtTitle.setText(context.getResources().getString(R.string.fav_sureh) +
        		" " + arraySureh.get(position) + ", " + context.getResources().getString(R.string.fav_ayeh) + " "  + arrayAyeh.get(position));
        
        holder.llList = (LinearLayout) convertView
                .findViewById(R.id.mainLayout);
        
        // Even positions get selector_white and odd ones selector_blue, so 0 is white, 1 is blue
        // and 2 is white.
        int flag = position % 2;
        if (flag == 0) {
            holder.llList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_white));
        } else if (flag != 0) {
            holder.llList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_blue));
        }
        return convertView;
      }
    
    public static class ViewHolder{

        public TextView txtTitle;
        public LinearLayout llList;
    }
}
