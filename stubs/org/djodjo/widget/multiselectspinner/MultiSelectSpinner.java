// Stand-in for djodjo multiselectspinner's MultiSelectSpinner: its items come from a ListAdapter
// (labels: each item's toString()), and its dialog is an AlertDialog listing that adapter in
// multiple-choice mode; OK takes the checked items, Cancel leaves them as they were.
package org.djodjo.widget.multiselectspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MultiSelectSpinner extends BaseMultiSelectSpinner {

    private ListAdapter listAdapter;

    public MultiSelectSpinner(Context context) {
        super(context);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the items; none is checked (the listener is not called).
     */
    public MultiSelectSpinner setListAdapter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
        selected = new boolean[listAdapter.getCount()];
        refreshText();
        return this;
    }

    @Override
    protected CharSequence getItemLabel(int position) {
        return String.valueOf(listAdapter.getItem(position));
    }

    @Override
    protected void showDialog() {
        if (listAdapter == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setAdapter(listAdapter, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ListView listView = ((AlertDialog) dialogInterface).getListView();
                        for (int i = 0; i < selected.length; i++) {
                            selected[i] = listView.isItemChecked(i);
                        }
                        onSelectionChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The list exists once the dialog is created; without an item listener a click only
        // toggles the item's check.
        ListView listView = dialog.getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < selected.length; i++) {
            listView.setItemChecked(i, selected[i]);
        }
        dialog.show();
    }
}
