/*
 * Shows Google Drive files in a plain one-line platform row, one per file, titled and in the
 * list's order.
 */
package fr.jallevik.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.api.services.drive.model.File;

import java.util.List;

/**
 * One row per Google Drive file, showing its title, in the order of the list given.
 */
public class GoogleDriveResultsAdapter extends ArrayAdapter<File> {

    public GoogleDriveResultsAdapter(Activity activity, List<File> fileList) {
        super(activity, android.R.layout.simple_list_item_1, fileList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform row holds a single TextView (android.R.id.text1).
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // This replaces the text that ArrayAdapter set from the File's toString with its title. A
        // null title gives an empty row.
        textView.setText(getItem(position).getTitle());
        return textView;
    }
}
