/*
 * Shows the text of one database row, chosen by the "metadata" extra, in a scrollable text view
 * with the saved font and size, and lets the user search it, step between matching lines and act
 * on a selection. onCreate loads the row through QueryfromDB, which fills the shared fields
 * tafsir, numAyeh and numSureh. If the text starts with a '#' marker, it names a CategoryID, and
 * the row with that CategoryID under the same ParentID is loaded instead. Search highlights every
 * hit, then records the matching layout lines in arrayLine, which the up and down arrows walk
 * through with scrollCounter.
 */
package ir.lormevel.tafsirnemooneh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class Tafsir extends Activity {

	Config config;
	SQLiteDatabase sql;
	Cursor cursor;
	/**
	 * tafsir, numAyeh and numSureh hold columns 0, 1 and 2 of the last row QueryfromDB read;
	 * metadata holds the intent extra.
	 */
	String tafsir, numAyeh, numSureh, metadata;
	TextView txtTafsir;
	ScrollView scrView;
	/**
	 * Index into arrayLine of the line the arrows last scrolled to; each search resets it to 0.
	 */
	int scrollCounter = 0;
	EditText etSearch;
	Button btnSearch;
	ImageView up, down;
	/**
	 * arrayCount collects every hit offset from indexOf, ending with the -1 that stops the loop.
	 */
	ArrayList<Integer> arrayCount;
	/**
	 * Indexes of the layout lines that contain the search text, in top-to-bottom order.
	 */
	ArrayList<Integer> arrayLine;
	Typeface farsiFont;
	String selectedText;

	int fontSize;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tafsir);

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// The font file is read from the assets folder farsi/, using the name saved under
		// farsi_font, or BBadr.ttf if none is saved.
		farsiFont = Typeface.createFromAsset(getAssets(), "farsi/"
				+ sharedPref.getString("farsi_font", "BBadr.ttf"));
		// Passed to setTextSize, which reads it as scaled pixels; the default is 20.
		fontSize = sharedPref.getInt("font_size", 20);

		scrView = (ScrollView) findViewById(R.id.scrView);
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		up = (ImageView) findViewById(R.id.up);
		down = (ImageView) findViewById(R.id.down);

		// The metadata extra must be present and hold a decimal number, because it is parsed with
		// Long.parseLong and then joined into the query.
		metadata = this.getIntent().getExtras().getString("metadata");

		txtTafsir = (TextView) findViewById(R.id.txtContent);

		// The row must exist, because QueryfromDB reads the cursor right after moveToFirst.
		QueryfromDB("select Tafsir, CategoryID, ParentID FROM Quran where MetaDataID = "
				+ Long.parseLong(metadata) + ";");

		// The text needs at least two characters here. A '#' in either of the first two places
		// marks a reference; the part after the first '#' is taken, e.g. "#۱۲#..." gives "۱۲",
		// which GetEnglishNumber turns into "12".
		String secondCharacter = Character.toString(tafsir.charAt(1));
		String firstCharacter = Character.toString(tafsir.charAt(0));
		if (secondCharacter.equals("#") || firstCharacter.equals("#")) {
			String getAyehNumber = tafsir.split("#")[1];
			getAyehNumber = GetEnglishNumber(getAyehNumber);
			// Finds the row with that CategoryID under the current numSureh, then reloads the
			// fields from it, so its text replaces the marker text.
			Cursor cursor = QuerySharp("select MetaDataID FROM Quran where CategoryID = "
					+ getAyehNumber
					+ " and ParentID = "
					+ numSureh
					+ ";");
			cursor.moveToFirst();
			QueryfromDB("select Tafsir, CategoryID, ParentID FROM Quran where MetaDataID = "
					+ cursor.getInt(0) + ";");
			cursor.close();
		}

		scrView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);

		// Displayed digits become Persian digits, so every search converts its query with
		// GetFarsiNumber in the same way before matching.
		tafsir = GetFarsiNumber(tafsir);
		txtTafsir.setText(tafsir);

		txtTafsir.setTypeface(farsiFont);
		txtTafsir.setTextSize(fontSize);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hiding soft keyboard
				View view = Tafsir.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				txtTafsir.getPaint().breakText(
						txtTafsir.getText().toString(), 0,
						txtTafsir.getText().toString().length(), true,
						txtTafsir.getWidth(), null);
				// Each search starts with fresh lists and sends the arrows back to the first hit.
				arrayCount = new ArrayList<Integer>();
				arrayLine = new ArrayList<Integer>();
				scrollCounter = 0;

				// Highlights are built on a plain String copy, so yellow spans from an earlier
				// search are dropped when this copy replaces the text.
				Spannable WordtoSpan = new SpannableString(txtTafsir.getText()
						.toString());
				// An empty query would match at offset 0, which is why the length check below is
				// needed.
				int count = txtTafsir.getText().toString()
						.indexOf(GetFarsiNumber(etSearch.getText().toString()));
				if (count >= 0 && etSearch.getText().length() > 0) {
					arrayCount.add(count);
					// Each pass colours one hit and searches again from one past its start, so
					// overlapping hits are found too: searching "aa" in "aaa" marks 0-2 and 1-3.
					while (count >= 0) {
						WordtoSpan.setSpan(new BackgroundColorSpan(
								Color.YELLOW), count, count
								+ GetFarsiNumber(
										(etSearch.getText().toString()))
										.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						count = txtTafsir
								.getText()
								.toString()
								.indexOf(
										GetFarsiNumber(etSearch.getText()
												.toString()), count + 1);
						arrayCount.add(count);
					}
					txtTafsir.setText(WordtoSpan, TextView.BufferType.SPANNABLE);

					// Line positions exist only after the new text has been laid out, so the line
					// scan is posted to run later on the UI thread.
					scrView.post(new Runnable() {
						@Override
						public void run() {
							int i = 0;
							String allContent = txtTafsir.getText().toString();
							// A line holding several hits is added once, so arrayLine counts
							// lines, not hits.
							for (i = 0; i < txtTafsir.getLineCount(); i++) {
								int start = txtTafsir
										.getLayout()
										.getLineStart(
												i);
								int end = txtTafsir
										.getLayout()
										.getLineEnd(i);
								String lineString = allContent.substring(
										start, end);
								int result = lineString
										.indexOf(GetFarsiNumber(etSearch
												.getText().toString()));
								if (result >= 0)
									arrayLine.add(i);
							}
							Log.i("okoko", String.valueOf(i));
							// A hit that a line break splits lies on no one line.
							if (!arrayLine.isEmpty()) {
								// Jumps to the first matching line; scrollCounter is already 0,
								// which points at this entry.
								int y = txtTafsir.getLayout().getLineTop(
										arrayLine.get(0));
								scrView.scrollTo(0, y);
							}
							up.setVisibility(View.VISIBLE);
							down.setVisibility(View.VISIBLE);
						}
					});
				} else
					Toast.makeText(Tafsir.this,
							"\u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0634\u0645\u0627 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f", Toast.LENGTH_SHORT)
							.show();
			}
		});

		up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A counter of 0 means the first matching line is showing, so a toast appears
				// instead of a scroll.
				if (scrollCounter == 0) {
					Toast.makeText(
							Tafsir.this,
							"\u0627\u06cc\u0646 \u0627\u0648\u0644\u06cc\u0646 \u0639\u0628\u0627\u0631\u062a \u06cc\u0627\u0641\u062a\u0647 \u0634\u062f\u0647 \u0645\u0637\u0627\u0628\u0642 \u0628\u0627 \u062c\u0633\u062a\u062c\u0648\u06cc \u0634\u0645\u0627\u0633\u062a",
							Toast.LENGTH_SHORT).show();
				} else {
					scrollCounter--;
					// Scrolls the top pixel of the chosen line to the top of the ScrollView.
					int y = txtTafsir.getLayout().getLineTop(
							arrayLine.get(scrollCounter));
					scrView.scrollTo(0, y);
				}
			}
		});

		down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With 3 matching lines, only counter values 0 to 2 can be reached, and a press at
				// 2 just shows the toast; with no matching line, size minus 1 is -1, so the toast
				// shows.
				if (scrollCounter >= arrayLine.size() - 1) {
					Toast.makeText(
							Tafsir.this,
							"\u0627\u06cc\u0646 \u0622\u062e\u0631\u06cc\u0646 \u0639\u0628\u0627\u0631\u062a \u06cc\u0627\u0641\u062a\u0647 \u0634\u062f\u0647 \u0645\u0637\u0627\u0628\u0642 \u0628\u0627 \u062c\u0633\u062a\u062c\u0648\u06cc \u0634\u0645\u0627\u0633\u062a",
							Toast.LENGTH_SHORT).show();
				} else {
					scrollCounter++;
					int y = txtTafsir.getLayout().getLineTop(
							arrayLine.get(scrollCounter));
					scrView.scrollTo(0, y);
				}
			}

		});

		// Replaces the selection toolbar with the app's own menu and removes the system select-all
		// and copy items, so copying goes through menu_item_copy.
		txtTafsir
				.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						MenuInflater inflater = getMenuInflater();
						inflater.inflate(R.menu.text_menu, menu);
						return true;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						menu.removeItem(android.R.id.selectAll);
						menu.removeItem(android.R.id.copy);
						mode.setTitle("");
						return true;
					}

					@Override
					public boolean onActionItemClicked(ActionMode mode,
							MenuItem item) {
						switch (item.getItemId()) {
						case R.id.menu_item_share:
						/** start the ACTION_SEND intent */
							selectedText = getSelectedText();
							shareIntent(selectedText);
						return true;

						case R.id.menu_item_note:
								// If the note app's package is installed, the selection is sent to
								// it together with the title extra, the ayeh extra and the
								// metadata with ":1" added; otherwise its store page is opened.
								if (isPackageInstalled("mj.ghadir.note", Tafsir.this)) {
									Intent intentNote = new Intent("mj.ghadir.note.add_content");
									intentNote.setType("text/plain");
									intentNote.putExtra("fromApp", 2);
									intentNote.putExtra("text", getSelectedText());
									intentNote.putExtra("path", getIntent().getExtras().getString("title") + " | " +  String.valueOf(getIntent().getExtras().getInt("ayeh")));
									intentNote.putExtra("app", "\u062a\u0641\u0633\u06cc\u0631 \u0646\u0645\u0648\u0646\u0647");
									// Integer.parseInt needs the metadata value to fit in an int.
									intentNote.putExtra("other", Integer.parseInt(getIntent().getExtras().getString("metadata")) + ":1");
									startActivity(intentNote);
								}
								else
								{
									OpenAppPage();
									
								}
							return true;

						case R.id.menu_item_copy:
								/** copy the text into clipboard */
								selectedText = getSelectedText();
								ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						 		ClipData clip = ClipData.newPlainText("\u062a\u0641\u0633\u06cc\u0631 \u0646\u0645\u0648\u0646\u0647", selectedText);
								clipboard.setPrimaryClip(clip);
						return true;
						default:
						break;
						}
						// Returning false lets the system handle any item not listed above.
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {

					}
				});

	}

	/**
	 * Opens the helper's database, with createDatabase run first and I/O failures only printed,
	 * then runs the query. It copies columns 0 to 2 of the first row into tafsir, numAyeh and
	 * numSureh. The query must return at least one row with three columns. Both the cursor and the
	 * database are closed before returning.
	 */
	public void QueryfromDB(String Query) {

		config = new Config("temp", 1, Tafsir.this);
		DatabaseHelper myDb = new DatabaseHelper(config);
		try {
			myDb.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sql = myDb.getWritableDatabase();
		cursor = sql.rawQuery(Query, null);
		cursor.moveToFirst();
		tafsir = cursor.getString(0);
		numAyeh = cursor.getString(1);
		numSureh = cursor.getString(2);
		cursor.close();
		sql.close();

	}

	/**
	 * Opens the database the same way but returns the cursor unread; the caller must move it to a
	 * row and close it.
	 */
	public Cursor QuerySharp(String Query) {
		config = new Config("temp", 1, Tafsir.this);
		DatabaseHelper myDb = new DatabaseHelper(config);
		try {
			myDb.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sql = myDb.getWritableDatabase();
		cursor = sql.rawQuery(Query, null);
		return cursor;

	}

	/**
	 * Maps each ASCII digit to the Extended Arabic-Indic digit U+06F0 to U+06F9, so "12" becomes
	 * "۱۲"; other characters pass through unchanged.
	 */
	public String GetFarsiNumber(String input) {
		return input.replace("0", "\u06f0").replace("1", "\u06f1")
				.replace("2", "\u06f2").replace("3", "\u06f3").replace("4", "\u06f4")
				.replace("5", "\u06f5").replace("6", "\u06f6").replace("7", "\u06f7")
				.replace("8", "\u06f8").replace("9", "\u06f9");
	}

	/**
	 * Reverses GetFarsiNumber and also maps the Arabic-Indic zero U+0660 to "0"; the other U+066x
	 * digits stay as they are.
	 */
	public String GetEnglishNumber(String input) {
		return input.replace("\u0660", "0").replace("\u06f0", "0").replace("\u06f1", "1")
				.replace("\u06f2", "2").replace("\u06f3", "3").replace("\u06f4", "4")
				.replace("\u06f5", "5").replace("\u06f6", "6").replace("\u06f7", "7")
				.replace("\u06f8", "8").replace("\u06f9", "9");
	}

	/**
	 * Returns the trimmed selection only while the text view has focus, and an empty string
	 * otherwise. Start and end are put in order and clamped at 0, because a backward drag makes
	 * start greater than end and no selection gives -1.
	 */
	private String getSelectedText() {
		String selected = "";
		int min = 0;
		int max = txtTafsir.getText().length();
		if(txtTafsir.isFocused()){
	    	final int selStart = txtTafsir.getSelectionStart();
	    	final int selEnd = txtTafsir.getSelectionEnd();
	    	min = Math.max(0, Math.min(selStart, selEnd));
	    	max = Math.max(0, Math.max(selStart, selEnd));
	    	selected = txtTafsir.getText().subSequence(min, max).toString().trim();
	    }
	    return selected;
	}

	private void shareIntent(String text){
		// An empty selection shows a toast instead of opening the chooser.
		if(!text.equals("")){
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "subject here");
			sendIntent.putExtra(Intent.EXTRA_TEXT,text);
			startActivity(Intent.createChooser(sendIntent, "Share Via"));
		}
		else
			Toast.makeText(this, "\u0686\u06cc\u0632\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a", Toast.LENGTH_LONG).show();
	}
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that is read as
	 * not installed.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	      pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	      return true;
	    } catch (PackageManager.NameNotFoundException e) {
	      return false;
	    }
	}

	/**
	 * Opens the note app's page in the store app if that app is installed, otherwise opens a web
	 * page with ACTION_VIEW.
	 */
	private void OpenAppPage()
	{
		if(isPackageInstalled("com.farsitel.bazaar", Tafsir.this)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri
					.parse("bazaar://details?id=mj.ghadir.note"));
			i.setPackage("com.farsitel.bazaar");
			startActivity(i);
		}
		else
		{

			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://publisher.example/main.aspx?lid=0&typeinfo=27"));
			startActivity(myIntent);
		}
	}

}
