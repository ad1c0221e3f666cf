/*
 * Shows the menu for the search screen and starts the screen the user taps. Titles and image names
 * come from search_menu_item and search_menu_item_image through MenuAdapter. The switch picks its
 * target by position alone, so the order of the array entries must match the cases. Position 0
 * returns Home and position 1 opens Favorite. Unlike the other two menus, resuming the saved sureh
 * also finishes the host activity. Positions outside 0 to 7 do nothing.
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

public class MenuSearchFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.menu_lay, container, false);

		// Store the menu title in string array
		String[] strMenu = getActivity().getResources().getStringArray(
				R.array.search_menu_item);

		String[] strImage = getActivity().getResources().getStringArray(
				R.array.search_menu_item_image);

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
					// CLEAR_TOP brings an existing MainActivity forward and closes the activities
					// above it. finish() also ends the host activity.
					Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
					getActivity().finish();
					break;
				// Favorite
				case 1:
					Intent favorite = new Intent(getActivity(), Favorite.class);
					startActivity(favorite);

					break;
				// Resume the last read sureh
				case 2:
					// The saved "id", "title" and "peruse" preferences become the "id", "title"
					// and "ayeh" extras, with empty strings and 0 when nothing is saved.
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(getActivity()
									.getApplicationContext());
					Intent last = new Intent(getActivity(),
							Sureh.class);
					last.putExtra("id", pref.getString("id", ""));
					last.putExtra("title", pref.getString("title", ""));
					last.putExtra("ayeh", pref.getInt("peruse", 0));
					startActivity(last);
					// Finishing here means pressing back from Sureh does not return to this
					// activity.
					getActivity().finish();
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
					// Works like the Home case but adds the boolean extra "Exit" set to true.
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
