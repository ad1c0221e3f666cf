/*
 * Shows the menu for the favorites screen and starts the screen the user taps. Titles and image
 * names come from the string arrays favorite_menu_item and favorite_menu_item_image and are fed to
 * MenuAdapter. The click handler picks its target by tapped position alone, so the order of
 * entries in those arrays must match the cases of the switch. Positions outside 0 to 7 do nothing.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class MenuFavoriteFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.menu_lay, container, false);

		// Store the menu title in string array
		String[] strMenu = getActivity().getResources().getStringArray(
				R.array.favorite_menu_item);

		String[] strImage = getActivity().getResources().getStringArray(
				R.array.favorite_menu_item_image);

		// Find the menu list
		ListView listMenu = (ListView) rootView.findViewById(R.id.menuList);

		// Create the adapter
		MenuAdapter menuAdap = new MenuAdapter(getActivity(), strMenu, strImage);
		menuAdap.notifyDataSetChanged();
		listMenu.setAdapter(menuAdap);

		// Detect item click
		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {
				// Home
				case 0:
					// If MainActivity is already in the task, CLEAR_TOP closes the activities
					// above it and brings it forward. finish() also ends the host activity.
					Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
					getActivity().finish();
					break;
				// Search
				case 1:
					Intent i = new Intent(getActivity(), SearchActivity.class);
					startActivity(i);
					break;
				// Resume the last read sureh
				case 2:
					// Reads the "id" and "title" strings and the "peruse" int from the default
					// preferences and passes them on as the "id", "title" and "ayeh" extras. When
					// nothing is saved, Sureh receives empty strings and 0.
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(getActivity()
									.getApplicationContext());
					Intent last = new Intent(getActivity(),
							Sureh.class);
					last.putExtra("id", pref.getString("id", ""));
					last.putExtra("title", pref.getString("title", ""));
					last.putExtra("ayeh", pref.getInt("peruse", 0));
					startActivity(last);

					break;
				// About us
				case 3:
					// Both about entries open About and differ only in the "about" extra, "us" or
					// "software".
					Intent i2 = new Intent(getActivity(), About.class);
					i2.putExtra("about", "us");
					startActivity(i2);
					break;
				// About Software
				case 4:
					Intent i3 = new Intent(getActivity(), About.class);
					i3.putExtra("about", "software");
					startActivity(i3);
					break;
				// Setting
				case 5:
					Intent i4 = new Intent(getActivity(), Settings.class);
					startActivity(i4);
					break;
				// Help
				case 6:
					Intent helpActivity = new Intent(getActivity(), Help.class);
					startActivity(helpActivity);
					break;
				// Exit
				case 7:

					// Works like the Home case but adds the boolean extra "Exit" set to true, and
					// it also finishes the host activity.
					Intent exit = new Intent(getActivity(), MainActivity.class);
					exit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					exit.putExtra("Exit", true);
                    startActivity(exit);
					getActivity().finish();
					break;
				}

			}
		});

		return rootView;
	}
}
