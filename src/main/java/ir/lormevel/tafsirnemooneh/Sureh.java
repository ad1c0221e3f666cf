/*
 * Shows the rows of the Quran table whose ParentID equals the "id" extra, as a list that can be
 * filtered, swiped and tapped. QueryfromDB fills four parallel lists from the MetaDataID, Title,
 * Comment and CategoryID columns. Whenever those lists are replaced, a new SurehAdapter is built
 * over them, because the adapter keeps the list references it was handed. lstPos follows the first
 * visible row through onScroll; opening the drawer and pressing back store id, title and lstPos in
 * default preferences under "id", "title" and "peruse". lstCheck lets onResume tell a fresh start,
 * which takes the "ayeh" extra, from a return after onPause, which keeps lstPos.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.SimpleDrawerListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Sureh extends Activity implements OnScrollListener {
	String id, title;
	TextView txtTitle;
	EditText edFilter;
	Button btnFont;
	Spinner spnArabicFont, spnFarsiFont;
	SurehAdapter adapter;
	/**
	 * Parallel lists filled by QueryfromDB: index i in each list describes the same row, and list
	 * positions index them directly.
	 */
	ArrayList<String> arrayMetaData, arrayArabic, arrayFarsi, arrayNum;
	Typeface arabicFont, farsiFont;
	static Context activity;
	/**
	 * lstPos is the row to show or restore; lstCheck is 1 after onPause or a row tap, and is reset
	 * to 0 by onResume.
	 */
	int fontSize, lstPos, lstCheck;
	String fontSpace;
	static ListView lstSureh;
	Context context;
	SQLiteDatabase sql;
	Config config;
	Cursor cursor;
	Animation slideLeft, slideRight;
	private DrawerArrowDrawable drawerArrowDrawable;
	private float offset;
	private boolean flipped;
	static DrawerLayout drawer;
	/**
	 * Touch listener shared by the title and the list; the click handlers ask it whether the touch
	 * that ended in a click was a swipe, and which way.
	 */
	SwipeDetector swipeDetector = new SwipeDetector();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sureh);
		activity = this;

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		ImageView imageView = (ImageView) findViewById(R.id.drawer_indicator);
		final Resources resources = getResources();

		MenuSurehFragment menuFragment = new MenuSurehFragment();
		// The drawer's menu lives in R.id.menu_fragment and is replaced on every onCreate.
		getFragmentManager().beginTransaction().replace(R.id.menu_fragment, menuFragment).commit();

		drawerArrowDrawable = new DrawerArrowDrawable(resources);
		drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.white));

		imageView.setImageDrawable(drawerArrowDrawable);

		drawer.setDrawerListener(new SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				offset = slideOffset;

				// Flip is only changed near the ends of the slide: at 0.995 or more it is set, at
				// 0.005 or less it is cleared, and at 0.5 it keeps whatever it last was while the
				// parameter still tracks the offset.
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

		imageView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (drawer.isDrawerVisible(Gravity.START)) {
					drawer.closeDrawer(Gravity.START);
				} else {

					drawer.openDrawer(Gravity.START);

					// Opening the drawer saves the same three values as onBackPressed, so the last
					// position is stored before the menu can leave this screen.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

					Editor ed = prefs.edit();
					ed.putString("id", id);
					ed.putString("title", title);
					ed.putInt("peruse", lstPos);
					ed.commit();

				}
			}
		});

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Defaults apply when settings were never saved: font files nemone1.ttf and BBadr.ttf,
		// size 26, spacing "1.4".
		arabicFont=Typeface.createFromAsset(getAssets(), "arabic/" + prefs.getString("arabic_font", "nemone1.ttf"));
		farsiFont=Typeface.createFromAsset(getAssets(), "farsi/" + prefs.getString("farsi_font", "BBadr.ttf"));
		fontSize=prefs.getInt("font_size", 26);
		fontSpace=prefs.getString("font_space","1.4");
		Log.i("ok", "space: "+fontSpace);

		edFilter=(EditText) findViewById(R.id.edFilter);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		lstSureh=(ListView) findViewById(R.id.lstSureh);

		lstSureh.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
		// The launching intent must carry extras; id is a numeric string that is pasted into SQL
		// and parsed when swiping.
		id=getIntent().getExtras().getString("id");
		title=getIntent().getExtras().getString("title");
		txtTitle.setText(title);

		// The title always uses this Arabic font, whatever the saved font setting is.
		Typeface font = Typeface.createFromAsset(getAssets(), "arabic/" + "nemone1.ttf");
		
		txtTitle.setTypeface(font);

		txtTitle.setOnTouchListener(swipeDetector);

		txtTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain tap on the title does nothing; only a detected swipe moves to a
				// neighbouring group.
				if (swipeDetector.swipeDetected()) {
					config = new Config("temp", 1, Sureh.this);
					DatabaseHelper db = new DatabaseHelper(config);
					try {
						db.createDatabase();
					} catch (IOException e) {
						e.printStackTrace();
					}
					sql = db.getWritableDatabase();

					// A right-to-left swipe opens id minus one, so id "5" opens 4 with its name
					// from ContentList as the title; id "1" has no lower neighbour, and finish()
					// keeps a single screen on the stack.
					if(swipeDetector.getAction() == SwipeDetector.Action.RL){
						// Right to Left
						if(!id.equals("1")){
							int temp=Integer.parseInt(id);
							temp--;
							cursor = sql.rawQuery("SELECT name FROM ContentList where id ="+temp+";", null);
							cursor.moveToFirst();

							Intent mainIntent = new Intent(Sureh.this, Sureh.class);
							mainIntent.putExtra("id", String.valueOf(temp));
							mainIntent.putExtra("title", cursor.getString(0));
							cursor.close();
							// The neighbour opens at its first row.
							mainIntent.putExtra("ayeh", 0);

							startActivity(mainIntent);
							finish();
						}

					}else if(swipeDetector.getAction() == SwipeDetector.Action.LR){
						// Left to Right
						if(!id.equals("114")){
							int temp=Integer.parseInt(id);
							temp++;
							cursor = sql.rawQuery("SELECT name FROM ContentList where id ="+temp+";", null);
							cursor.moveToFirst();

							Intent mainIntent = new Intent(Sureh.this, Sureh.class);
							mainIntent.putExtra("id", String.valueOf(temp));
							mainIntent.putExtra("title", cursor.getString(0));
							cursor.close();
							mainIntent.putExtra("ayeh", 0);

							startActivity(mainIntent);
							finish();
						}
					}

				}

			}
		});

		// getInt gives 0 when "ayeh" is absent, which selects the first row.
		lstPos=getIntent().getExtras().getInt("ayeh");

		Log.i("okok", "lstpos::" +lstPos);

		QueryfromDB("select MetaDataID,Title, Comment, CategoryID from Quran where ParentID =" + id + " order by CategoryID Asc;");

		// The adapter takes the lists just filled by QueryfromDB.
		adapter = new SurehAdapter(Sureh.this, arrayArabic, arrayFarsi,arrayNum, arabicFont, farsiFont, fontSize, fontSpace);
		adapter.notifyDataSetChanged();
		lstSureh.setAdapter(adapter);
		lstSureh.setSelection(lstPos);

		// Request focus for a child item of the ListView
		View v = lstSureh.getChildAt(lstPos - lstSureh.getFirstVisiblePosition());
		// Rows may not be laid out yet right after setSelection, so getChildAt can return null.
		if (v != null) {
			v.requestFocus();
		}

		slideLeft = AnimationUtils.loadAnimation(Sureh.this, R.anim.slide_out_left);
		slideRight = AnimationUtils.loadAnimation(Sureh.this, R.anim.slide_out_right);

		lstSureh.setOnScrollListener(Sureh.this);

		lstSureh.setOnTouchListener(swipeDetector);

		// A long press offers two actions for the pressed row; returning true stops a normal click
		// from also firing.
		lstSureh.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id1) {

				AlertDialog.Builder builder = new AlertDialog.Builder(Sureh.this);
				builder.setTitle("")
						.setMessage("نحوه به اشتراک گذاری آیه مورد نظر را انتخاب کنید")
						.setPositiveButton("افزودن به پژوهشیار",
								new DialogInterface.OnClickListener() {
									// This button only shows a toast.
									public void onClick(DialogInterface dialog, int id) {
										Toast.makeText(
												Sureh.this,
												"در حال حاضر غیر فعال است.",
												Toast.LENGTH_LONG).show();
									}

								});
				builder.setNegativeButton("اشتراک گذاری با دیگران",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
									Intent sendIntent = new Intent();
									sendIntent.setAction(Intent.ACTION_SEND);
									// Shared text is the row's Title, its Comment, then "(screen
									// title/number)", followed by the app name and a link.
									sendIntent.putExtra(Intent.EXTRA_TEXT, arrayArabic.get(position)
											+ "\n" + arrayFarsi.get(position)
											+ "\n(" + txtTitle.getText()
											.toString()
											+ "/" + arrayNum.get(position)
											+ ")" + "\n\n"
											+ "نرم افزار تفسیر نمونه"
											+ "\n\n"
											+ "https://publisher.example");
									sendIntent.setType("text/plain");
									startActivity(Intent.createChooser(sendIntent,
											"Share..."));
							}

						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				return true;
			}
		});

		lstSureh.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A swipe over a row marks it favourite and slides it out in the swipe's direction
				// instead of opening it.
				if (swipeDetector.swipeDetected()) {
					// Child views index only visible rows, so position 12 with first visible 10 is
					// child 2.
					int selected = position - lstSureh.getFirstVisiblePosition();
					View onScreenView = lstSureh.getChildAt(selected);

					if (swipeDetector.getAction() == SwipeDetector.Action.RL) {
						// Right to Left
						onScreenView.startAnimation(slideLeft);
						AddFav(arrayMetaData.get(position));
						Toast.makeText(Sureh.this, R.string.fav_add, Toast.LENGTH_LONG).show();
					} else if (swipeDetector.getAction() == SwipeDetector.Action.LR) {
						onScreenView.startAnimation(slideRight);
						AddFav(arrayMetaData.get(position));

						Toast.makeText(Sureh.this, R.string.fav_add, Toast.LENGTH_LONG).show();
					}

				} else {
					// A tap opens Tafsir with a 1-based "ayeh" (position 0 sends 1). lstCheck=1
					// and lstPos make onResume return to this row.
					Intent mainIntent = new Intent(Sureh.this, Tafsir.class);
					mainIntent.putExtra("title", title);
					mainIntent.putExtra("ayeh", position + 1);
					mainIntent.putExtra("metadata",arrayMetaData.get(position));
					lstCheck=1;
					lstPos=position;
					startActivity(mainIntent);
				}
			}

		});


		edFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Doubling each single quote keeps the typed text inside the SQL string literal.
				// Empty text gives '%%', which matches every row of the group.
				QueryfromDB("select MetaDataID,Title, Comment, CategoryID from Quran where ParentID = " + id + " and Pavaragi like '%"+String.valueOf(s).replace("'", "''")+"%';");

				// QueryfromDB replaced the lists, so the old adapter would still show the previous
				// ones.
				adapter = new SurehAdapter(Sureh.this, arrayArabic, arrayFarsi,arrayNum, arabicFont, farsiFont, fontSize, fontSpace);
				adapter.notifyDataSetChanged();
				lstSureh.setAdapter(adapter);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Opens the "temp" database through a new DatabaseHelper on every call. It runs the given
	 * query and replaces all four lists with its rows, reading columns 0 to 3 in order. A query
	 * with no rows leaves four empty lists, and a copy failure in createDatabase is only printed.
	 */
	public void QueryfromDB(String query){
		config = new Config("temp", 1, Sureh.this);
		DatabaseHelper db = new DatabaseHelper(config);
		try {
			db.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sql = db.getWritableDatabase();
		cursor = sql.rawQuery(query, null);

		arrayMetaData = new ArrayList<String>();
		arrayArabic = new ArrayList<String>();
		arrayFarsi = new ArrayList<String>();
		arrayNum = new ArrayList<String>();

		while (cursor.moveToNext()){
			arrayMetaData.add(cursor.getString(0));
			arrayArabic.add(cursor.getString(1));
			arrayFarsi.add(cursor.getString(2));
			arrayNum.add(cursor.getString(3));
		}
		cursor.close();
	}
	/**
	 * Sets favorite to 1 on the row with this MetaDataID; update errors are printed and ignored,
	 * so the caller's toast appears either way.
	 */
	public void AddFav(String metaDataID){
		config = new Config("temp", 1, Sureh.this);
		DatabaseHelper db = new DatabaseHelper(config);
		try {
			db.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sql = db.getWritableDatabase();
		ContentValues valueFavorite = new ContentValues();
		valueFavorite.put("favorite", 1);
		try {
			sql.update("Quran", valueFavorite, "MetaDataID=" + metaDataID, null);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps lstPos equal to the first visible row, so saves and resumes use the current scroll
		// point.
		lstPos=firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onBackPressed() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		Editor ed = prefs.edit();
		ed.putString("id", id);
		ed.putString("title", title);
		ed.putInt("peruse", lstPos);
		ed.commit();

		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Each pause sets lstCheck, so only the first onResume after onCreate reads the "ayeh"
		// extra.
		if (drawer.isDrawerVisible(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		}

		lstCheck=1;
		super.onPause();
	}

	@Override
	protected void onResume() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// onResume also runs right after onCreate, when lstCheck is still 0, so the start row
		// comes from the intent; after any pause lstPos is kept.
		if(lstCheck == 1){
			lstCheck=0;
		}else{
			lstPos=getIntent().getExtras().getInt("ayeh");
		}


		// Fonts, size and spacing are read again so that settings changed on another screen apply
		// when returning.
		arabicFont=Typeface.createFromAsset(getAssets(), "arabic/" + prefs.getString("arabic_font", "nemone1.ttf"));
		farsiFont=Typeface.createFromAsset(getAssets(), "farsi/" + prefs.getString("farsi_font", "BBadr.ttf"));
		fontSize=prefs.getInt("font_size", 26);
		fontSpace=prefs.getString("font_space","1.4");
		Log.i("ok", "space: "+fontSpace);

		adapter = new SurehAdapter(Sureh.this, arrayArabic, arrayFarsi,arrayNum, arabicFont, farsiFont, fontSize, fontSpace);
		adapter.notifyDataSetChanged();
		lstSureh.setAdapter(adapter);
		lstSureh.setSelection(lstPos);

		// Request focus for a child item of the ListView
		View v = lstSureh.getChildAt(lstPos - lstSureh.getFirstVisiblePosition());
		if (v != null) {
			v.requestFocus();
		}

		super.onResume();
	}

	// Converts a long to int, failing if the value does not fit
	public static int safeLongToInt(long l) {
		// 42L returns 42, while 3000000000L lies above Integer.MAX_VALUE and throws.
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(l
					+ " cannot be cast to int without changing its value.");
		}
		return (int) l;
	}

	/**
	 * Returns true when the package manager finds the package and false when it throws
	 * NameNotFoundException.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
	private void OpenAppPage(){
		if(isPackageInstalled("com.farsitel.bazaar",this)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("bazaar://details?id=mj.ghadir.note"));
			intent.setPackage("com.farsitel.bazaar");
			startActivity(intent);
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://publisher.example/main.aspx?lid=0&typeinfo=27"));
			startActivity(intent);
		}
	}

}
