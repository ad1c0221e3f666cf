/*
 * Builds the side menu for the sureh screen. It inflates a list, fills it through MenuAdapter from
 * two string arrays, and maps each tapped position to an action. Most positions start another
 * activity, and positions 0 and 8 also finish the host activity. Position 2 opens a go-to dialog
 * that scrolls Sureh.lstSureh, and it reads the static Sureh.drawer and Sureh.lstSureh, so Sureh
 * must have set both before that item is tapped. The order of entries in sureh_menu_item has to
 * match the case numbers in the switch.
 */
package ir.lormevel.tafsirnemooneh;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

public class MenuSurehFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_lay, container, false);


        String[] item = getActivity().getResources().getStringArray(R.array.sureh_menu_item);
        String[] image = getActivity().getResources().getStringArray(R.array.sureh_menu_item_image);

        ListView listView = (ListView) view.findViewById(R.id.menuList);
        MenuAdapter adapter = new MenuAdapter(getActivity(), item, image);
        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Dispatch is by row position only, so inserting or reordering an entry in the
                // menu array shifts which action each row runs.
                switch (position) {
                    case 0:

                        Intent i = new Intent(getActivity(), MainActivity.class);
                        // CLEAR_TOP brings an existing MainActivity in the task forward and
                        // finishes the activities above it; finish() then also closes the activity
                        // hosting this menu.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        getActivity().finish();

                        break;

                    case 1:

                        Intent j = new Intent(getActivity(), SearchActivity.class);
                        startActivity(j);

                        break;

                    case 2:

                        // The drawer is closed first so the list sits behind the dialog and the
                        // row it scrolls to is visible once the dialog goes away.
                        Sureh.drawer.closeDrawer(Gravity.START);

                        final Dialog dialog = new Dialog(getActivity());
                        // The no-title feature has to be requested before setContentView, because
                        // the platform rejects feature requests once content is set.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_go_to);

                        // These views are looked up in the dialog's own layout, not in the
                        // fragment's.
                        final EditText dlgNumber = (EditText) dialog.findViewById(R.id.dlgNumber);
                        Button btnCansel = (Button) dialog.findViewById(R.id.btnCansel);
                        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);

                        // OK scrolls the Sureh list to the typed row, focuses that row when it has
                        // a view, and then closes the dialog.
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The typed number is 1-based and list positions are 0-based, so
                                // entering 5 selects position 4. With no number the dialog stays.
                                try {
                                    Sureh.lstSureh.setSelection(Integer.parseInt(dlgNumber.getText().toString()) - 1);
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                // getChildAt counts only the rows that currently have a view, from
                                // the first visible one, so a row that is not on screen gives null.
                                // That is why there is a check before requesting focus.
                                View view = Sureh.lstSureh.getChildAt(Integer.parseInt(dlgNumber.getText().toString()) - 1 - Sureh.lstSureh.getFirstVisiblePosition());
                                if (view != null)
                                    view.requestFocus();
                                // After closing, the activity window's soft input mode is set to
                                // always hidden, which takes effect whenever that window gains
                                // focus.
                                dialog.dismiss();
                                // Hide Keyboard
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        });

                        // Cancel only closes the dialog and hides the keyboard; the list position
                        // is left as it was.
                        btnCansel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Hide Keyboard
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        });

                        //for show dialog
                        dialog.show();

                        break;

                    case 3:

                        Intent a = new Intent(getActivity(), Favorite.class);
                        startActivity(a);

                        break;

                    case 4:

                        // Positions 4 and 5 open the same About activity and differ only in the
                        // about extra, us or software.
                        Intent b = new Intent(getActivity(), About.class);
                        b.putExtra("about", "us");
                        startActivity(b);

                        break;

                    case 5:

                        Intent c = new Intent(getActivity(), About.class);
                        c.putExtra("about", "software");
                        startActivity(c);

                        break;

                    case 6:

                        Intent d = new Intent(getActivity(), Settings.class);
                        startActivity(d);

                        break;

                    case 7:

                        Intent e = new Intent(getActivity(), Help.class);
                        startActivity(e);

                        break;

                    case 8:

                        // Same navigation as position 0, plus an Exit extra set to true that is
                        // handed to MainActivity.
                        Intent f = new Intent(getActivity(), MainActivity.class);
                        f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        f.putExtra("Exit", true);
                        startActivity(f);
                        getActivity().finish();

                        break;

                }

            }
        });

        return view;
    }
}
