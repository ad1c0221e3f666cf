/*
 * Shows every row of the Quran table whose favorite flag is 1 as a list and lets the user open or
 * unfavorite each one. onCreate first loads all names from ContentList with QuerySureh, then
 * QueryfromDB fills four parallel lists, where index i in each describes the same favorite row. A
 * tap opens Sureh for that row. A left or right swipe clears its flag with RemoveFav, and after
 * 350 ms reload restarts the activity so the list is queried again. A side drawer with an animated
 * arrow indicator holds MenuFavoriteFragment.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class Favorite extends Activity {

	/**
	 * Shared by all three database methods, each of which reassigns these fields and closes them
	 * before returning, so they are not open between calls.
	 */
	SQLiteDatabase sql;
	Context context;
	Config config;
	Cursor cursor;
	/**
	 * arraySureh, arrayMetaData, arrayCatID and arrayParentID are always rebuilt together and kept
	 * the same length, so a list position indexes all four.
	 */
	ArrayList<String> arraySureh;
	ArrayList<String> arrayMetaData;
	ArrayList<String> arraySurehName;
	ArrayList<String> arrayCatID;
	ArrayList<String> arrayParentID;
	String temp;
	TextView favTitle;

	/**
	 * Registered as the list's touch listener below, so by the time onItemClick runs it can report
	 * whether the finished gesture was a swipe and in which direction.
	 */
	SwipeDetector swipeDetector = new SwipeDetector();
	ListView lstAyeh;
	FavoriteAdapter adapter;
	Animation slideLeft, slideRight;
	
	DrawerLayout drawer;
	private DrawerArrowDrawable drawerArrowDrawable;
	/**
	 * Last drawer slide fraction, from 0 when closed to 1 when open. flipped holds the arrow's
	 * current flip state.
	 */
	private float offset;
	private boolean flipped;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		favTitle = (TextView)findViewById(R.id.favTitle);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),"arabic/nemone1.ttf");
    	favTitle.setTypeface(typeFace);
    	
    	drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
		ImageView drawerIndicator = (ImageView)findViewById(R.id.drawer_indicator);
        final Resources res= getResources();

        // create the fragment
        MenuFavoriteFragment fragment = new MenuFavoriteFragment();

        // insert the menu fragment into the FrameLayout
        getFragmentManager().beginTransaction().replace(R.id.menu_fragment, fragment).commit();

        drawerArrowDrawable = new DrawerArrowDrawable(res);
        // set default color to white
        drawerArrowDrawable.setStrokeColor(res.getColor(R.color.white));
        drawerIndicator.setImageDrawable(drawerArrowDrawable);
        
        // listen for drawer slide to adjust drawable parameter
        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

        	@Override
            public void onDrawerSlide(View drawerView, float newOffset) {
                offset = newOffset;

                // toggle drawer arrow flip if completely open / closed
                if (offset >= 0.995) {
                    flipped = true;
                    drawerArrowDrawable.setFlip(flipped);
                } else if (offset <= 0.005) {
                    flipped = false;
                    drawerArrowDrawable.setFlip(flipped);
                }

                drawerArrowDrawable.setParameter(offset);
            }
        });

        drawerIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // toggle drawer
            	if (drawer.isDrawerVisible(Gravity.START)) {
    		        drawer.closeDrawer(Gravity.START);
    	        } else {
    	        	drawer.openDrawer(Gravity.START);
    	        }
            }
        });
    	
        
    	// Loaded once and reused for every swipe.
    	slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
    	slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
    	
    	lstAyeh = (ListView)findViewById(R.id.lstAyeh);
    	
		// Must run before QueryfromDB, which looks up names in arraySurehName.
		QuerySureh();
		QueryfromDB("select MetaDataID, CategoryID, ParentID from Quran where favorite = 1;");
		
		// The adapter holds these list objects themselves. Because QueryfromDB assigns new lists,
		// refreshing is done by restarting the activity through reload.
		adapter = new FavoriteAdapter(this, arraySureh, arrayCatID);
		adapter.notifyDataSetChanged();
		lstAyeh.setAdapter(adapter);
		lstAyeh.setOnTouchListener(swipeDetector);
		
		lstAyeh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, final View v, final int pos,
					long id) {
				if (swipeDetector.swipeDetected()) {
				     
					// getChildAt indexes only the visible child views, so the adapter position is
					// shifted. For example, pos 12 with first visible position 10 gives child 2.
					final int currentItem = pos - lstAyeh.getFirstVisiblePosition();
					 
				     if (swipeDetector.getAction() == SwipeDetector.Action.RL) {
				    	 lstAyeh.getChildAt(currentItem).startAnimation(slideLeft);
				    	 RemoveFav(arrayMetaData.get(pos));
				     } else if (swipeDetector.getAction() == SwipeDetector.Action.LR){
				    	 lstAyeh.getChildAt(currentItem).startAnimation(slideRight);
				    	 RemoveFav(arrayMetaData.get(pos));
				     }
				    
				     // let the slide animation run before reloading the list
				     new Thread(){
					 		public void run(){
					 			try{
					 			synchronized(this){
					 				wait(350);
					 			 }
					 			}
					 				catch(InterruptedException ex){    					
					 			}
					 			
					 			reload();
					 		}
					 	}.start();
				     
				 } else {
					// Passes ParentID as "id", the surah name as "title" and CategoryID minus one
					// as "ayeh". For example, CategoryID "5" sends 4. A non-numeric CategoryID
					// throws from parseInt.
					final Intent iSurate = new Intent(Favorite.this, Sureh.class);
				 	Bundle keys = new Bundle();
				 	keys.putString("id", arrayParentID.get(pos));
				 	keys.putString("title", arraySureh.get(pos));
					keys.putInt("ayeh", Integer.parseInt(arrayCatID.get(pos))-1);
					iSurate.putExtras(keys);
					startActivity(iSurate);
				 }
				
			}
			
		});
	
	}
	
	/**
	 * Expects the query to return MetaDataID, CategoryID and ParentID in that order. It replaces
	 * all four lists, so earlier contents are dropped, and arraySurehName must already be filled.
	 */
	public void QueryfromDB(String theQuery) {
		// Each database method builds its own Config and DatabaseHelper. An IOException from
		// createDatabase is only printed, and the method still goes on to open the database.
		config = new Config("temp", 1, this);
		DatabaseHelper databaseHelper = new DatabaseHelper(config);
		
		try {
            databaseHelper.createDatabase();
            
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }
        
		sql = databaseHelper.getWritableDatabase();
		
		// Columns are read by index, so the select list order matters.
		cursor = sql.rawQuery(theQuery, null);
		
		arrayMetaData = new ArrayList<String>();
		arrayCatID = new ArrayList<String>();
		arrayParentID = new ArrayList<String>();
		arraySureh = new ArrayList<String>();
		
		while (cursor.moveToNext()) {
			
			arrayMetaData.add(cursor.getString(0));
			arrayCatID.add(cursor.getString(1));
			arrayParentID.add(cursor.getString(2));
			// ParentID is one-based against ContentList row order, so ParentID 1 reads arraySurehName
			// index 0. A ParentID outside that range throws.
			int temp = Integer.parseInt(cursor.getString(2)) - 1;
			arraySureh.add(arraySurehName.get(temp));
			
		}
		
		cursor.close();
		sql.close();
	}
	
	public void QuerySureh() {
		config = new Config("temp", 1, this);
		DatabaseHelper databaseHelper = new DatabaseHelper(config);
		
		try {
            databaseHelper.createDatabase();
            
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }
        
		sql = databaseHelper.getWritableDatabase();
		
		// No ORDER BY is given, so the ParentID lookup in QueryfromDB depends on the order the
		// rows come back in.
		cursor = sql.rawQuery("select name from ContentList;", null);
		
		arraySurehName = new ArrayList<String>();
		
		while (cursor.moveToNext()) {
			
			arraySurehName.add(cursor.getString(0));
			
		}
		
		cursor.close();
		sql.close();
	}
	
	/**
	 * Sets favorite to 0 on rows matching the MetaDataID and deletes nothing. A failing update is
	 * printed, and the database is still closed.
	 */
	public void RemoveFav(String theMetaData) {

		config = new Config("temp", 1, this);
		DatabaseHelper databaseHelper = new DatabaseHelper(config);

		try {
			databaseHelper.createDatabase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		sql = databaseHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("favorite", 0);

		try {
			sql.update("Quran", cv, "MetaDataID=" + theMetaData, null);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		sql.close();

	}
	
	/**
	 * Finishes this instance and starts the same Intent with animations suppressed, so the new
	 * instance runs onCreate and queries the favorites again.
	 */
	public void reload() {
	    Intent intent = getIntent();
	    overridePendingTransition(0, 0);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    finish();
	    overridePendingTransition(0, 0);
	    startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		// Whenever the activity pauses, including when a tap starts Sureh or reload finishes it,
		// the drawer is closed.
		if (drawer.isDrawerVisible(Gravity.START)) {
		        drawer.closeDrawer(Gravity.START);
		}
			super.onPause();   
	}
	       
}
