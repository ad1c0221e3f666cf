/*
 * Searches a local SQLite database for the typed text in one of three columns of the Quran table
 * and lists the hits. onCreate sets up the drawer and its arrow icon, opens the database through
 * DatabaseHelper, and binds the result list to notes through SearchAdapter. A search click clears
 * the list, and populateListView starts the AsyncTask that matches the checked radio button. Each
 * task normalizes the query, runs a LIKE query ordered by ParentID, looks up each hit's sureh name
 * in ContentList, and hands its rows to notes on the UI thread. All tasks share sql and the
 * cursor, CursorSecond, Result and ParentID fields.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SearchActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Resolved once, when the class loads, from the primary external storage root.
     */
    public static final String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DIR_DATABASE = DIR_SDCARD +
            "/Android/data/";
    /**
     * Static and null until the first onCreate assigns the application package name.
     */
    public static String PACKAGE_NAME;
    Config config;
    Context context;
    /**
     * Holds the checked radio button id; it stays 0 until one is checked, and populateListView
     * treats 0 as no search type chosen.
     */
    int RadioID = 0;
    Button btnSearch;
    EditText editText;
    RadioGroup radioGroup;
    public SQLiteDatabase sql;
    /**
     * Backing list of the adapter: the tasks append to it and the result count is read from its
     * size.
     */
    public ArrayList<SearchStruct> notes = new ArrayList<>();
    public ArrayAdapter adapter;
    /**
     * Shared by the three search tasks; each task reassigns it and closes it in its own
     * doInBackground.
     */
    public Cursor cursor;
    public Cursor CursorSecond;
    public int ParentID;
    TextView txtResult;
    /**
     * Text of the column last read by a task; it starts as M_NULL.
     */
    String Result = "M_NULL";
    DrawerLayout drawer;
    /**
     * offset and flipped mirror the drawer's slide state for the arrow drawable.
     */
    private float offset;
    private boolean flipped;
    private DrawerArrowDrawable drawerArrowDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);
        context = this;
        editText = (EditText) findViewById(R.id.edtSearch);
        PACKAGE_NAME = getApplicationContext().getPackageName();
        // Creates the folder under Android/data named after the package, along with any missing
        // parents; mkdirs returns false when the folder already exists, and that result is
        // ignored.
        File file = new File(DIR_DATABASE + PACKAGE_NAME+"/");
        file.mkdirs();

        txtResult = (TextView) findViewById(R.id.txtResult);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ImageView imgButton = (ImageView) findViewById(R.id.drawer_indicator);

        Resources resources = getResources();
        MenuSearchFragment fragment = new MenuSearchFragment();
        getFragmentManager().beginTransaction().replace(R.id.menu_fragment, fragment).commit();

        drawerArrowDrawable = new DrawerArrowDrawable(resources);

        drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.white));


        imgButton.setImageDrawable(drawerArrowDrawable);

        // The arrow icon follows the drawer: every slide step sets its parameter to the current
        // offset, and the flip state changes only near the ends. For example, an offset of 0.997
        // flips it, while 0.5 keeps the previous state.
        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                offset = slideOffset;

                // Sometimes slideOffset ends up so close to but not quite 1 or 0.
                if (slideOffset >= .995) {
                    flipped = true;
                    drawerArrowDrawable.setFlip(flipped);
                } else if (slideOffset <= .005) {
                    flipped = false;
                    drawerArrowDrawable.setFlip(flipped);
                }

                drawerArrowDrawable.setParameter(offset);
            }
        });
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // isDrawerVisible is true while the drawer is even partly out, so a tap during a
                // slide closes it.
                if (drawer.isDrawerVisible(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {


                    drawer.openDrawer(Gravity.START);

                }
            }
        });
        // The helper is built from a config named temp with version 1. A createDatabase failure is
        // only printed, and getWritableDatabase is still called afterwards.
        config = new Config("temp", 1, this);
        DatabaseHelper databaseHelper = new DatabaseHelper(config);
        try {
            databaseHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = databaseHelper.getWritableDatabase();

        ListView list = (ListView) findViewById(R.id.lstContent);
        // ArrayAdapter keeps the notes list itself, so adapter.clear() empties notes, and
        // notes.addAll followed by notifyDataSetChanged shows the new rows.
        adapter = new SearchAdapter(this, notes);
        list.setAdapter(adapter);
        editText = (EditText) findViewById(R.id.edtSearch);

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Only records the choice; nothing is searched until the button is pressed. When the group's
     * check is cleared the id is -1, which matches no branch in populateListView.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        RadioID = checkedId;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:

                // An empty query shows a hint instead. Otherwise the old results are removed
                // before the task appends new ones, so each search shows only its own hits.
                if (editText.getText().length() > 0) {
                    adapter.clear();
                    populateListView();
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.edtSearch:
                //For cleard Tafsir & Quran
                adapter.clear();
                break;

        }

    }


    /**
     * Picks the task from the checked radio id; the three tasks differ in the column searched and
     * the progress message. With RadioID 0 only a hint is shown, although the caller has already
     * cleared the list.
     */
    public void populateListView() {

        if (RadioID == R.id.RdQuran) {

            Quran_Async quran = new Quran_Async();
            quran.execute();

        } else if (RadioID == R.id.RdTarjomeh) {

            Tarjomeh_Async tarjomeh = new Tarjomeh_Async();
            tarjomeh.execute();

        } else if (RadioID == R.id.RdTafsir) {

            Tafsir_Async tafsir = new Tafsir_Async();
            tafsir.execute();

        } else if (RadioID == 0) {

            Toast.makeText(this, this.getResources().getString(R.string.search_select), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Maps eight Arabic letter forms onto single forms. Heh with yeh above and teh marbuta become
     * heh, Arabic yeh and yeh with hamza become Persian yeh, waw with hamza becomes waw, alef with
     * hamza above or below becomes alef, and Arabic kaf becomes Persian keheh. Only the query is
     * changed, not the stored text, so LIKE finds rows whose text uses the same forms.
     */
    public static String ConvertToModelSearchArabic(String str) {

        str = str.replace("ۀ", "ه");
        str = str.replace("ة", "ه");
        str = str.replace("ي", "ی");
        str = str.replace("ؤ", "و");
        str = str.replace("إ", "ا");
        str = str.replace("أ", "ا");
        str = str.replace("ك", "ک");
        str = str.replace("ئ", "ی");
        return str;
    }


    /**
     * Searches the Pavaragi column. It is created and executed on the UI thread from
     * populateListView, so the progress dialog and onPreExecute run there while the query runs on
     * a worker thread.
     */
    class Quran_Async extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdLoading = new ProgressDialog(context);
        // Hits are gathered here and handed to the list on the UI thread.
        ArrayList<SearchStruct> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage(SearchActivity.this.getResources().getString(R.string.search_quran));
            pdLoading.show();
        }

        /**
         * Wraps the normalized query in % so it can match anywhere in the column, e.g. abc becomes
         * %abc%. The query is bound as a parameter, so quotes in it are not read as SQL. Any
         * exception ends the loop silently, and the rows found up to that point are still shown.
         */
        @Override
        protected Void doInBackground(Void... params) {


            try {

                String search = ConvertToModelSearchArabic(editText.getText().toString());

                cursor = sql.rawQuery("SELECT MetaDataID,Pavaragi,CategoryID,ParentID FROM Quran WHERE Pavaragi LIKE ? order by ParentID Asc", new String[]{"%" + search + "%"});

                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        do {

                            // Each row becomes one SearchStruct: MetaDataID, the full Pavaragi
                            // text as Value, CategoryID as the verse number, and ParentID as the
                            // sureh id.
                            SearchStruct searchStruct = new SearchStruct();

                            searchStruct.MetaData = cursor.getInt(cursor.getColumnIndex("MetaDataID"));
                            Result = cursor.getString(cursor.getColumnIndex("Pavaragi"));

                            searchStruct.SearchWord = search;

                            searchStruct.Value = Result;

                            searchStruct.NumberAyeh = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                            ParentID = cursor.getInt(cursor.getColumnIndex("ParentID"));
                            searchStruct.ParentID = ParentID;

                            // The sureh name comes from ContentList by ParentID; the id is an int,
                            // so concatenating it needs no quoting.
                            CursorSecond = sql.rawQuery("SELECT name FROM ContentList WHERE id =" + ParentID, null);

                            if (CursorSecond != null) {

                                do {
                                    CursorSecond.moveToFirst();
                                    searchStruct.NameSureh = CursorSecond.getString(CursorSecond.getColumnIndex("name"));

                                    CursorSecond.close();

                                } while (CursorSecond.moveToNext());

                            }
                            found.add(searchStruct);

                        } while (cursor.moveToNext());

                    }

                }
            } catch (Exception e) {

            } finally {

                // Closing in finally releases the cursor even when reading fails partway through.
                if (cursor != null)
                    cursor.close();
            }
            return null;
        }

        /**
         * Runs on the UI thread, so notes is changed only here, after the worker has finished. The
         * count shown is the list size: for example, 12 hits show 12 followed by the search_result
         * text.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            notes.addAll(found);

            adapter.notifyDataSetChanged();
            // Hides the keyboard using the token of this activity's window.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            pdLoading.dismiss();


            String res = notes.size() + " " + getResources().getString(R.string.search_result);


            txtResult.setText(res);

        }

    }

    /**
     * Same flow as Quran_Async, but it searches the Comment column and stores the whole Comment
     * text as Value.
     */
    class Tarjomeh_Async extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdLoading = new ProgressDialog(context);
        // Hits are gathered here and handed to the list on the UI thread.
        ArrayList<SearchStruct> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage(SearchActivity.this.getResources().getString(R.string.search_tarjomeh));
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                String search = ConvertToModelSearchArabic(editText.getText().toString());

                cursor = sql.rawQuery("SELECT MetaDataID,Comment,CategoryID,ParentID FROM Quran WHERE Comment LIKE ? order by ParentID Asc", new String[]{"%" + search + "%"});

                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        do {
                            SearchStruct searchStruct = new SearchStruct();

                            searchStruct.MetaData = cursor.getInt(cursor.getColumnIndex("MetaDataID"));

                            Result = cursor.getString(cursor.getColumnIndex("Comment"));

                            searchStruct.SearchWord = search;
                            searchStruct.Value = Result;
                            searchStruct.NumberAyeh = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                            ParentID = cursor.getInt(cursor.getColumnIndex("ParentID"));
                            searchStruct.ParentID = ParentID;
                            CursorSecond = sql.rawQuery("SELECT name FROM ContentList WHERE id =" + ParentID, null);

                            if (CursorSecond != null) {

                                do {

                                    CursorSecond.moveToFirst();
                                    searchStruct.NameSureh = CursorSecond.getString(CursorSecond.getColumnIndex("name"));

                                    CursorSecond.close();

                                } while (CursorSecond.moveToNext());

                            }
                            found.add(searchStruct);

                        } while (cursor.moveToNext());

                    }
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            notes.addAll(found);
            adapter.notifyDataSetChanged();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            pdLoading.dismiss();

            String res = notes.size() + " " + getResources().getString(R.string.search_result);

            txtResult.setText(res);

        }
    }

    /**
     * Same flow as the other tasks, but it searches the Tafsir column and stores only a snippet
     * around the match as Value.
     */
    class Tafsir_Async extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdLoading = new ProgressDialog(context);
        // Hits are gathered here and handed to the list on the UI thread.
        ArrayList<SearchStruct> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage(SearchActivity.this.getResources().getString(R.string.search_tafsir));
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                String search = ConvertToModelSearchArabic(editText.getText().toString());
                cursor = sql.rawQuery("SELECT MetaDataID,Tafsir,CategoryID,ParentID FROM Quran WHERE Tafsir LIKE ? order by ParentID Asc", new String[]{"%" + search + "%"});

                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        String re = "";
                        do {
                            SearchStruct searchStruct = new SearchStruct();

                            searchStruct.MetaData = cursor.getInt(cursor.getColumnIndex("MetaDataID"));

                            Result = cursor.getString(cursor.getColumnIndex("Tafsir"));

                            // indexOf finds the first exact match. A start below 15, including -1
                            // when the exact text does not occur, keeps the whole text. Otherwise
                            // the snippet runs from 15 characters before the match to 50 after its
                            // start: a match at 100 in a 400-character text gives characters 85 to
                            // 149, and a match at 380 gives 365 to the end.
                            int IndexResult = Result.indexOf(search);

                            // Snippet around the match, clipped to the end of the text
                            if(IndexResult < 15)
                                re = Result;
                            else
                                re = Result.substring(IndexResult - 15, Math.min(IndexResult + 50, Result.length()));

                            searchStruct.SearchWord = search;

                            searchStruct.Value = re;

                            searchStruct.NumberAyeh = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                            ParentID = cursor.getInt(cursor.getColumnIndex("ParentID"));
                            searchStruct.ParentID = ParentID;

                            CursorSecond = sql.rawQuery("SELECT id, name FROM ContentList WHERE id =" + ParentID, null);
                            if (CursorSecond != null) {

                                do {

                                    CursorSecond.moveToFirst();
                                    searchStruct.NameSureh = CursorSecond.getString(CursorSecond.getColumnIndex("name"));

                                    CursorSecond.close();

                                } while (CursorSecond.moveToNext());

                            }

                            found.add(searchStruct);

                        } while (cursor.moveToNext());

                    }

                }

            } catch (Exception e) {

            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            notes.addAll(found);
            adapter.notifyDataSetChanged();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            pdLoading.dismiss();
            String res = notes.size() + " " + getResources().getString(R.string.search_result);

            txtResult.setText(res);

        }
    }

    /**
     * The drawer is closed on pause so it is not left open when the activity comes back.
     */
    @Override
    protected void onPause() {

        if (drawer.isDrawerVisible(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        super.onPause();

    }

    /**
     * Closes the database connection opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        sql.close();
        super.onDestroy();
    }

}
