/*
 * Lists rows of the ContentList table from a local SQLite database in a sortable, filterable list,
 * and a second list of juz entries built from the Quran table; tapping either opens the Sureh
 * activity with an id, a title and a starting ayeh. Every refill goes through QueryfromDB, which
 * replaces six parallel lists, so each caller then builds a new MainAdapter over the new lists.
 * When a network is present, CheckHasData asks a SOAP service how many records changed since the
 * stored last-update date. If the count is positive, a dialog offers GetData, which downloads JSON
 * records, updates matching Quran rows and saves the new date in the default SharedPreferences. A
 * side drawer, whose arrow icon follows the slide, holds MenuMainFragment.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.google.analytics.tracking.android.EasyTracker;
import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends Activity

{
    /**
     * Database handle opened in onCreate and replaced by GetData from its worker thread; every
     * query in the activity goes through whichever handle is current.
     */
    SQLiteDatabase sql;
    /**
     * Latest drawer slide fraction, from 0 when closed to 1 when fully open, passed on to
     * drawerArrowDrawable.
     */
    private float offset;
    /**
     * Becomes true only when the drawer is almost fully open and false only when it is almost
     * closed, so mid-slide the arrow keeps its last orientation.
     */
    private boolean flipped;

    private DrawerArrowDrawable drawerArrowDrawable;
    DrawerLayout drawer;
    Config config;
    /**
     * Shared by QueryfromDB and the juz query in onCreate; each closes it before the next query
     * reuses the field.
     */
    Cursor cursor;
    Context context;

    EditText edFilter;
    Spinner spnSort, spnType;
    Button btnFilter;
    ListView lstSureh, jozList;
    TextView labelNumber, labelSureh, labelNozultype, labelNozulsort, labelAyeh, labelAlphabetic;
    SeekBar sbFont;

    /**
     * The six lists from here to arrayNozulType are parallel: index i in each describes the same
     * ContentList row. QueryfromDB swaps in new list objects, so an adapter built earlier still
     * points at the old ones.
     */
    ArrayList<String> arrayNumber;
    ArrayList<String> arraySureh;
    ArrayList<String> arrayAyeh;
    ArrayList<String> arrayAlphabetic;
    ArrayList<String> arrayNozulSort;
    ArrayList<String> arrayNozulType;
    /**
     * These four juz lists are parallel too: display number, title, starting ayeh and the
     * ContentList id passed as "id".
     */
    ArrayList<String> arrayJoz;
    ArrayList<String> arrayJozTitle;
    ArrayList<String> arrayJozAyeh;
    ArrayList<String> arrayJozSureh;

    MainAdapter adapter;
    Typeface ListFont;
    JozAdapter jozAdapter;

    /**
     * Opens the database, binds the views, loads the main list in id order, builds the juz list,
     * wires the header, filter and drawer listeners, and ends by starting the update check when
     * online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        config = new Config("temp", 1, this);
        DatabaseHelper dbHelper = new DatabaseHelper(config);
        try
        {
            // A failure here is only printed; getWritableDatabase on the next line runs either
            // way.
            dbHelper.createDatabase();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        sql = dbHelper.getWritableDatabase();
        // finish() only schedules the close, so the rest of onCreate still runs when the "Exit"
        // extra is true.
        boolean exit = getIntent().getBooleanExtra("Exit", false);
        if (exit)
        {
            finish();
        }

        ListFont = Typeface.createFromAsset(getAssets(), "arabic/nemone1.ttf");

        Pushe.initialize(this, true);

        edFilter = (EditText) findViewById(R.id.edFilter);
        spnSort = (Spinner) findViewById(R.id.spnSort);
        spnType = (Spinner) findViewById(R.id.spnType);
        btnFilter = (Button) findViewById(R.id.btnFilter);
        btnFilter.setTypeface(Typeface.createFromAsset(getAssets(), "arabic/nemone1.ttf"));
        lstSureh = (ListView) findViewById(R.id.mainList);
        lstSureh.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
        jozList = (ListView) findViewById(R.id.jozList);
        jozList.setVerticalScrollbarPosition(8);

        labelAlphabetic = (TextView) findViewById(R.id.labelAlphabetic);
        labelAyeh = (TextView) findViewById(R.id.labelAyeh);
        labelNozulsort = (TextView) findViewById(R.id.labelNozulsort);
        labelNozultype = (TextView) findViewById(R.id.labelNozultype);
        labelNumber = (TextView) findViewById(R.id.labelNumber);
        labelSureh = (TextView) findViewById(R.id.labelSureh);

        labelAlphabetic.setTypeface(ListFont);
        labelAyeh.setTypeface(ListFont);
        labelNozulsort.setTypeface(ListFont);
        labelNozultype.setTypeface(ListFont);
        labelNumber.setTypeface(ListFont);
        labelSureh.setTypeface(ListFont);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ImageView imgView = (ImageView) findViewById(R.id.drawer_indicator);
        final Resources resources = getResources();
        MenuMainFragment mFragment = new MenuMainFragment();
        // The drawer menu fragment goes into R.id.menu_fragment, replacing any fragment already
        // there.
        getFragmentManager().beginTransaction().replace(R.id.menu_fragment, mFragment).commit();
        drawerArrowDrawable = new DrawerArrowDrawable(resources);
        drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.white));
        imgView.setImageDrawable(drawerArrowDrawable);

        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener()
            {

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset)
                {
                    offset = slideOffset;
                    // Sometimes slideOffset ends up so close to but not quite 1 or 0.
                    if (slideOffset >= .995)
                    {
                        flipped = true;
                        drawerArrowDrawable.setFlip(flipped);

                    }
                    else if (slideOffset <= .005)
                    {
                        flipped = false;
                        drawerArrowDrawable.setFlip(flipped);

                    }
                    // The arrow shape follows every slide event, while the flip changes only at
                    // the two ends.
                    drawerArrowDrawable.setParameter(offset);

                }

            });

        imgView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // START is the leading edge; one tap closes the drawer if any part of it shows
                    // and opens it otherwise.
                    if (drawer.isDrawerVisible(Gravity.START))
                    {
                        drawer.closeDrawer(Gravity.START);
                    }
                    else
                    {
                        drawer.openDrawer(Gravity.START);
                    }
                }
            });

        // Must run before the adapter on the next line is built, because QueryfromDB is what
        // creates the six lists; before it they are null.
        QueryfromDB("SELECT * FROM ContentList order by id ASC");

        adapter = new MainAdapter(this, arrayNumber, arraySureh, arrayAyeh, arrayAlphabetic, arrayNozulSort, arrayNozulType);
        adapter.notifyDataSetChanged();
        lstSureh.setAdapter(adapter);
        // position indexes the lists the current adapter was built with; since each refill
        // rebuilds the adapter from the new lists, the tapped row and the data passed match.
        lstSureh.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent sure = new Intent(MainActivity.this, Sureh.class);
                    sure.putExtra("id", arrayNumber.get(position));
                    sure.putExtra("title", arraySureh.get(position));
                    // The juz list passes its starting ayeh minus one here, so 0 asks for the
                    // first entry.
                    sure.putExtra("ayeh", 0);
                    startActivity(sure);
                }
            });

        arrayJoz = new ArrayList<String>();
        arrayJozTitle = new ArrayList<String>();
        arrayJozAyeh = new ArrayList<String>();
        arrayJozSureh = new ArrayList<String>();
        // The first juz entry is added by hand with number "1", ayeh "1" and sureh "1"; every row
        // from the query comes after it.
        arrayJoz.add("1");
        arrayJozTitle.add("فاتحه");
        arrayJozAyeh.add("1");
        arrayJozSureh.add("1");
        // One row per distinct Quran.juz, joined to its ContentList name through ParentID and
        // ordered by Quran.ROWID; the loop reads columns by position: 0 ParentID, 1 MetaDataID, 2
        // CategoryID, 3 name.
        cursor = sql.rawQuery("select Quran.ParentID, Quran.MetaDataID, Quran.CategoryID, ContentList.name from Quran inner join ContentList where Quran.ParentID = ContentList.id group by Quran.juz HAVING MIN(Quran.ROWID)ORDER BY Quran.ROWID", null);
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                // A row with this MetaDataID is dropped and gets no number.
                if (cursor.getString(1).equals("47633"))
                {
                    continue;
                }
                // The number comes from the list size, so numbering stays consecutive after a
                // skip: with the hand-added entry present, the first kept row gets "2", the next
                // "3".
                arrayJoz.add(String.valueOf(arrayJoz.size() + 1));
                arrayJozTitle.add(cursor.getString(3));
                // CategoryID is kept as a string and becomes the starting ayeh; the tap handler
                // parses it, so "5" is sent as 4 and a non-numeric value throws there.
                arrayJozAyeh.add(cursor.getString(2));
                arrayJozSureh.add(cursor.getString(0));
            }
        }
        cursor.close();

        // The adapter gets only the display numbers; titles, ayehs and ids are read from their
        // lists in the tap handler.
        jozAdapter = new JozAdapter(this, arrayJoz);
        jozAdapter.notifyDataSetChanged();
        jozList.setAdapter(jozAdapter);
        jozList.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent sure = new Intent(MainActivity.this, Sureh.class);
                    sure.putExtra("id", arrayJozSureh.get(position));
                    sure.putExtra("title", arrayJozTitle.get(position));
                    sure.putExtra("ayeh", Integer.parseInt(arrayJozAyeh.get(position)) - 1);
                    startActivity(sure);
                }
            });
        edFilter.addTextChangedListener(new TextWatcher(){

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence chr, int start, int before, int count)
                {
                    // Runs on every text change; each single quote is doubled so it stays inside
                    // the SQL literal, e.g. typed ab'c gives name like '%ab''c%'. With no ORDER
                    // BY, rows come in whatever order SQLite returns them, and empty text matches
                    // every row with a non-null name.
                    QueryfromDB("SELECT * FROM ContentList where name like '%" + chr.toString().replace("'", "''") + "%';");
                    // A new adapter is needed because QueryfromDB replaced the lists the old one
                    // holds.
                    adapter = new MainAdapter(MainActivity.this, arrayNumber, arraySureh, arrayAyeh, arrayAlphabetic, arrayNozulSort, arrayNozulType);
                    adapter.notifyDataSetChanged();
                    lstSureh.setAdapter(adapter);
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });
        // Header text encodes the sort state: "▲" before the name means ascending, "▼" after it
        // means descending. A plain header sorts ascending first; each later click flips the
        // direction, and the other four headers go back to plain text.
        labelNumber.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // "▲" is checked first, so an ascending header flips to descending; text with
                    // neither arrow that differs from the plain string matches no branch, and the
                    // list is rebound unchanged.
                    if (labelNumber.getText().toString().contains("▲"))
                    {
                        labelNumber.setText(getResources().getString(R.string.number) + "\n ▼");
                        labelSureh.setText(R.string.sureh);
                        labelAyeh.setText(R.string.ayeh);
                        labelNozulsort.setText(R.string.nozul_sort);
                        labelNozultype.setText(R.string.nozul_type);
                        QueryfromDB("select * FROM ContentList order by id desc;");

                    }
                    else if (labelNumber.getText().toString().contains("▼") || labelNumber.getText().toString().equals(getResources().getString(R.string.number)))
                    {
                        labelNumber.setText("▲ \n" + getResources().getString(R.string.number));
                        labelSureh.setText(R.string.sureh);
                        labelAyeh.setText(R.string.ayeh);
                        labelNozulsort.setText(R.string.nozul_sort);
                        labelNozultype.setText(R.string.nozul_type);
                        QueryfromDB("select * FROM ContentList order by id asc;");

                    }
                    // Runs in every case, even when neither branch queried, so the list is rebound
                    // from the current arrays.
                    adapter = new MainAdapter(MainActivity.this, arrayNumber, arraySureh, arrayAyeh, arrayAlphabetic, arrayNozulSort, arrayNozulType);
                    adapter.notifyDataSetChanged();
                    lstSureh.setAdapter(adapter);
                }
            });
        // Same toggle as the number header, sorting on the alphabeticSort column.
        labelSureh.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (labelSureh.getText().toString().contains("▲"))
                    {
                        labelSureh.setText(getResources().getString(R.string.sureh) + "\n ▼");
                        labelNumber.setText(R.string.number);
                        labelAyeh.setText(R.string.ayeh);
                        labelNozulsort.setText(R.string.nozul_sort);
                        labelNozultype.setText(R.string.nozul_type);
                        QueryfromDB("select * FROM ContentList order by alphabeticSort desc;");


                    }
                    else if (labelSureh.getText().toString().contains("▼") || labelSureh.getText().toString().equals(getResources().getString(R.string.sureh)))
                    {
                        labelSureh.setText("▲ \n" + getResources().getString(R.string.sureh));
                        labelNumber.setText(R.string.number);
                        labelAyeh.setText(R.string.ayeh);
                        labelNozulsort.setText(R.string.nozul_sort);
                        labelNozultype.setText(R.string.nozul_type);
                        QueryfromDB("select * FROM ContentList order by alphabeticSort asc;");

                    }
                    adapter = new MainAdapter(MainActivity.this, arrayNumber, arraySureh, arrayAyeh, arrayAlphabetic, arrayNozulSort, arrayNozulType);
                    adapter.notifyDataSetChanged();
                    lstSureh.setAdapter(adapter);
                }
            });
        // Same toggle, sorting on AyehCount.
        labelAyeh.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (labelAyeh.getText().toString().contains("▲"))
                    {
                        labelAyeh.setText(getResources().getString(R.string.ayeh) + "\n ▼");
                        labelNumber.setText(R.string.number);
                        labelSureh.setText(R.string.sureh);
                        labelNozulsort.setText(R.string.nozul_sort);
                        labelNozultype.setText(R.string.nozul_type);
                        QueryfromDB("select * FROM ContentList order by AyehCount desc;");

                    }
                    else if (labelAyeh.getText().toString().contains("▼") || labelAyeh.getText().toString().equals(getResources().getString(R.string.ayeh)))
                    {
                        labelAyeh.setText("▲ \n" + getResources().getString(R.string.ayeh));
                        labelNumber.setText(R.string.number);
                        labelSureh.setText(R.string.sureh);
                        labelNozulsort.setText(R.string.nozul_sort);
                        labelNozultype.setText(R.string.nozul_type);
                        QueryfromDB("select * FROM ContentList order by AyehCount asc;");

                    }
                    adapter = new MainAdapter(MainActivity.this, arrayNumber, arraySureh, arrayAyeh, arrayAlphabetic, arrayNozulSort, arrayNozulType);
                    adapter.notifyDataSetChanged();
                    lstSureh.setAdapter(adapter);
                }
            });
        // Same toggle, sorting on nozulSort.
        labelNozulsort.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (labelNozulsort.getText().toString().contains("▲"))
                    {
                        labelNozulsort.setText(getResources().getString(R.string.nozul_sort) + "\n ▼");
                        labelNumber.setText(R.string.number);
                        labelSureh.setText(R.string.sureh);
                        labelAyeh.setText(R.string.ayeh);
                        labelNozultype.setText(R.string.nozul_type);
                        QueryfromDB("select * FROM ContentList order by nozulSort desc;");

                    }
                    else if (labelNozulsort.getText().toString().contains("▼") || labelNozulsort.getText().toString().equals(getResources().getString(R.string.nozul_sort)))
                    {
                        labelNozulsort.setText("▲ \n" + getResources().getString(R.string.nozul_sort));
                        labelNumber.setText(R.string.number);
                        labelSureh.setText(R.string.sureh);
                        labelAyeh.setText(R.string.ayeh);
                        labelNozultype.setText(R.string.nozul_type);
                        QueryfromDB("select * FROM ContentList order by nozulSort asc;");

                    }
                    adapter = new MainAdapter(MainActivity.this, arrayNumber, arraySureh, arrayAyeh, arrayAlphabetic, arrayNozulSort, arrayNozulType);
                    adapter.notifyDataSetChanged();
                    lstSureh.setAdapter(adapter);
                }
            });
        // Same toggle, sorting on nozulType, a column the filter button below does not offer.
        labelNozultype.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (labelNozultype.getText().toString().contains("▲"))
                    {
                        labelNozultype.setText(getResources().getString(R.string.nozul_type) + "\n ▼");
                        labelNumber.setText(R.string.number);
                        labelSureh.setText(R.string.sureh);
                        labelAyeh.setText(R.string.ayeh);
                        labelNozulsort.setText(R.string.nozul_sort);
                        QueryfromDB("select * FROM ContentList order by nozulType desc;");

                    }
                    else if (labelNozultype.getText().toString().contains("▼") || labelNozultype.getText().toString().equals(getResources().getString(R.string.nozul_type)))
                    {
                        labelNozultype.setText("▲ \n" + getResources().getString(R.string.nozul_type));
                        labelNumber.setText(R.string.number);
                        labelSureh.setText(R.string.sureh);
                        labelAyeh.setText(R.string.ayeh);
                        labelNozulsort.setText(R.string.nozul_sort);
                        QueryfromDB("select * FROM ContentList order by nozulType asc;");

                    }
                    adapter = new MainAdapter(MainActivity.this, arrayNumber, arraySureh, arrayAyeh, arrayAlphabetic, arrayNozulSort, arrayNozulType);
                    adapter.notifyDataSetChanged();
                    lstSureh.setAdapter(adapter);
                }
            });
        // spnSort id 0 sorts descending and 1 ascending; spnType ids 0 to 3 pick id, AyehCount,
        // alphabeticSort or nozulSort. Any other id leaves the arrays as they were, and the
        // adapter is rebuilt anyway. Header arrows are not updated here.
        btnFilter.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (spnSort.getSelectedItemId() == 0)
                    {
                        // The switch needs an int; the spinner gives a long id, and safeLongToInt
                        // throws if it does not fit.
                        switch (safeLongToInt(spnType.getSelectedItemId()))
                        {
                            case 0 :
                                QueryfromDB("select * FROM ContentList order by id desc;");
                                break;
                            case 1 :
                                QueryfromDB("select * FROM ContentList order by AyehCount desc;");
                                break;
                            case 2 :
                                QueryfromDB("select * FROM ContentList order by alphabeticSort desc;");
                                break;
                            case 3 :
                                QueryfromDB("select * FROM ContentList order by nozulSort desc;");
                                break;
                        }
                    }
                    else if (spnSort.getSelectedItemId() == 1)
                    {
                        switch (safeLongToInt(spnType.getSelectedItemId()))
                        {
                            case 0 :
                                QueryfromDB("select * FROM ContentList order by id asc;");
                                break;
                            case 1 :
                                QueryfromDB("select * FROM ContentList order by AyehCount asc;");
                                break;
                            case 2 :
                                QueryfromDB("select * FROM ContentList order by alphabeticSort asc;");
                                break;
                            case 3 :
                                QueryfromDB("select * FROM ContentList order by nozulSort asc;");
                                break;
                        }
                    }
                    adapter = new MainAdapter(MainActivity.this, arrayNumber, arraySureh, arrayAyeh, arrayAlphabetic, arrayNozulSort, arrayNozulType);
                    adapter.notifyDataSetChanged();
                    lstSureh.setAdapter(adapter);
                }
            });

        // Offline, the check is skipped entirely and the next attempt comes with the next
        // onCreate.
        if (isOnline(this))
        {
            new CheckHasData().execute();
        }
    }

    /**
     * Runs the query on the calling thread and reads columns by position: 0 number, 1 sureh, 2
     * alphabetic, 3 nozul sort, 4 ayeh, 5 nozul type. With SELECT * this relies on the ContentList
     * column order. An empty result leaves six empty lists, never null ones.
     */
    public void QueryfromDB(String sqlQuery)
    {
        cursor = sql.rawQuery(sqlQuery, null);
        arrayNumber = new ArrayList<String>();
        arraySureh = new ArrayList<String>();
        arrayAyeh = new ArrayList<String>();
        arrayAlphabetic = new ArrayList<String>();
        arrayNozulSort = new ArrayList<String>();
        arrayNozulType = new ArrayList<String>();
        while (cursor.moveToNext())
        {
            arrayNumber.add(cursor.getString(0));
            arraySureh.add(cursor.getString(1));
            arrayAlphabetic.add(cursor.getString(2));
            arrayNozulSort.add(cursor.getString(3));
            arrayAyeh.add(cursor.getString(4));
            arrayNozulType.add(cursor.getString(5));
        }
        cursor.close();
    }

    /**
     * Restarts the activity with the intent that started it; transitions are turned off around
     * both finish and startActivity, and the no-animation flag is set, so the restart shows no
     * animation.
     */
    public void reload()
    {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Narrows a long only when the value fits, e.g. 3L gives 3, while 2147483648L throws
     * IllegalArgumentException instead of wrapping to a negative int.
     */
    public static int safeLongToInt(long l)
    {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)
        {
            throw new IllegalArgumentException
            (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    /**
     * Closes the drawer whenever the activity pauses, so it is shut when the user comes back.
     */
    @Override
    protected void onPause()
    {
        if (drawer.isDrawerVisible(Gravity.START))
        {
            drawer.closeDrawer(Gravity.START);
        }
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with activityStop in onStop so analytics see each visible period.
        EasyTracker.getInstance(this).activityStart(this);

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Returns true when an active network exists and is connected or connecting; with no active
     * network getActiveNetworkInfo gives null and the result is false. A connecting network
     * counts, so a later request may still fail.
     */
    public static boolean isOnline(Context con)
    {
        boolean isOnline;
        ConnectivityManager c = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = c.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            isOnline = true;
        else
            isOnline = false;
        return isOnline;
    }

    /**
     * Shows a modal spinner, sends the same three SOAP parameters as CheckHasData under the method
     * name "GetData", writes the returned records into Quran and then saves the update date.
     * Started only from the update dialog.
     */
    private class GetData extends AsyncTask<Void, Void, Void>
    {
        /**
         * Built when the task object is created, which happens in the dialog's click handler on
         * the UI thread.
         */
        ProgressDialog pd = new ProgressDialog(MainActivity.this);
        SoapObject checkRequest;
        String checkStrResponse;
        SharedPreferences shp;

        String SOAP_ADDRESS = "http://service.example/WebServiceMobile/MobileCheckGetData.asmx";
        String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetData";
        /**
         * The SOAP action is the namespace followed by the method name.
         */
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + METHOD_NAME;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute(); 
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle("Loading...");
            pd.show();
            // Not cancelable, so the spinner stays until onPostExecute dismisses it.
            pd.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void[] params)
        {
            checkRequest = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
            // Read on the worker thread and kept in the field, because onPostExecute writes
            // through the same object.
            shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            PropertyInfo scode = new PropertyInfo();
            scode.setName("scode");
            scode.setType(Integer.class);
            // service access code
            scode.setValue(0);
            checkRequest.addProperty(scode);

            PropertyInfo lastUpdate = new PropertyInfo();
            lastUpdate.setName("DateTime");
            lastUpdate.setType(String.class);
            // firstDate defaults to true, so until one update has succeeded the fixed default date
            // is sent even if lastUpdate holds a value.
            if (shp.getBoolean("firstDate", true))
                lastUpdate.setValue("2007-01-01");
            else
                lastUpdate.setValue(shp.getString("lastUpdate", "2007-01-01"));
            checkRequest.addProperty(lastUpdate);

            PropertyInfo type = new PropertyInfo();
            type.setName("typeinfo");
            type.setType(Integer.class);
            type.setValue(11);
            checkRequest.addProperty(type);

            // SOAP 1.1 envelope; dotNet = true makes ksoap2 encode the request in the form .NET
            // services expect.
            SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.dotNet = true;
            sse.setOutputSoapObject(checkRequest);
            HttpTransportSE ht = new HttpTransportSE(SOAP_ADDRESS);
            try
            {
                // A failed call is only printed; execution goes on to getResponse below.
                ht.call(SOAP_ACTION, sse);
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            Object responses = null; 
            try
            {
                // If no usable response can be read, the exception is printed and responses stays
                // null.
                responses = sse.getResponse();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // On a null response the task stops here with checkStrResponse still null, the case
            // onPostExecute checks.
            if (responses != null)
                checkStrResponse = responses.toString();
            else
                return null;

            // Opens a new helper and replaces the activity's sql field, so later UI queries use
            // this handle.
            config = new Config("temp", 1, MainActivity.this);
            DatabaseHelper dbHelper = new DatabaseHelper(config);
            try
            {
                dbHelper.createDatabase();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            sql = dbHelper.getWritableDatabase();
            try
            {
                // The response must be a JSON array of objects with Title, Comment, Tafsir and
                // MetaDataID. A parse error stops the loop at that element; rows already updated
                // stay updated, and because checkStrResponse is set, the date is still saved.
                JSONArray ja = new JSONArray(checkStrResponse);
                for (int i = 0;i < ja.length();i++)
                {
                    JSONObject jo = ja.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    // Only the text before the first CRLF is kept, e.g. "A\r\nB" stores "A"; text
                    // without one is stored whole.
                    cv.put("Title", jo.getString("Title").split("\r\n")[0]);
                    cv.put("Comment", jo.getString("Comment"));
                    // HTML is turned into plain text, e.g. "<b>x</b>" is stored as "x".
                    cv.put("Tafsir", Html.fromHtml(jo.getString("Tafsir")).toString());
                    // Only existing rows whose MetaDataID matches are changed; nothing is
                    // inserted, so an unknown id changes no row.
                    sql.update("Quran", cv, "MetaDataID=?", new String[]{jo.getString("MetaDataID")});
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Without an answer nothing was written: the date stays, so the update is offered again.
            if (checkStrResponse == null)
            {
                pd.dismiss();
                return;
            }
            // The saved date is today's, written with the "yyyy-MMM-dd" pattern in the default
            // locale, and it becomes the DateTime value of the next request.
            Calendar c = Calendar.getInstance(); 
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd"); 
            String lastupdate = sdf.format(c.getTime());  
            SharedPreferences.Editor ed = shp.edit();
            ed.putString("lastUpdate", lastupdate);
            // Cleared after the first successful update, so from then on requests send the stored
            // lastUpdate.
            if (shp.getBoolean("firstDate", true))
                ed.putBoolean("firstDate", false);
            // commit writes synchronously on the UI thread before the dialog closes.
            ed.commit();
            pd.dismiss();
            Toast.makeText(MainActivity.this, "بروزرسانی با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends scode, the stored date and typeinfo to the "CheckHasData" method, then reads the
     * answer as a count of pending records; it runs without a dialog.
     */
    private class CheckHasData extends AsyncTask<Void, Void, Void>
    {
        SoapObject checkRequest;
        String checkStrResponse;
        SharedPreferences shp;
        String SOAP_ADDRESS = "http://service.example/WebServiceMobile/MobileCheckGetData.asmx";
        String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "CheckHasData";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + METHOD_NAME;

        @Override
        protected Void doInBackground(Void[] params)
        {
            checkRequest = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
            shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            PropertyInfo scode = new PropertyInfo();
            scode.setName("scode");
            scode.setType(Integer.class);
            // service access code
            scode.setValue(0);
            checkRequest.addProperty(scode);

            PropertyInfo lastUpdate = new PropertyInfo();
            lastUpdate.setName("DateTime");
            lastUpdate.setType(String.class);
            if (shp.getBoolean("firstDate", true))
                lastUpdate.setValue("2007-01-01");
            else
                lastUpdate.setValue(shp.getString("lastUpdate", "2007-01-01"));
            checkRequest.addProperty(lastUpdate);

            PropertyInfo type = new PropertyInfo();
            type.setName("typeinfo");
            type.setType(Integer.class);
            type.setValue(11);
            checkRequest.addProperty(type);

            SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.dotNet = true;
            sse.setOutputSoapObject(checkRequest);
            HttpTransportSE ht = new HttpTransportSE(SOAP_ADDRESS);
            try
            {
                ht.call(SOAP_ACTION, sse);
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            Object responses = null; 
            try
            {
                responses = sse.getResponse();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // A failed call leaves checkStrResponse null, and onPostExecute then shows nothing.
            if (responses != null)
                checkStrResponse = responses.toString();
            return null;
        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected void onPostExecute(Void result)
        {
            // The answer must be an integer string: "3" opens the dialog with the count 3, "0"
            // shows nothing, and a non-numeric answer makes parseInt throw here on the UI thread.
            if (checkStrResponse != null && Integer.parseInt(checkStrResponse) > 0)
            {

                new AlertDialog.Builder(MainActivity.this)
                    .setTitle("بروزرسانی جدید")
                    .setMessage(checkStrResponse + " داده جدید جهت بروزرسانی وجود دارد")
                    .setPositiveButton("بروزرسانی", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,int which)
                        {
                            // Starts the download, whose progress dialog blocks the screen until
                            // it ends.
                            new GetData().execute();
                        }
                    })
                    .setNegativeButton("لغو", new DialogInterface.OnClickListener(){
                        // The dialog just closes; the check runs again on the next onCreate while
                        // online.
                        public void onClick(DialogInterface dialog,int which)
                        {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            }
        }          
    }
}
