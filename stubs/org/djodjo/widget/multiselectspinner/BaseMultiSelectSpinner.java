// Stand-in for djodjo multiselectspinner's BaseMultiSelectSpinner: a TextView over a list of
// checkable items. A click (performClick) opens the subclass's multi-choice dialog. The text shows
// the all-checked text when every item is checked, the all-unchecked text when none is, and
// otherwise the checked items' labels joined by ", ". Every change of the checked items, from the
// dialog or from setSelectAll / selectItem, is reported to the listener.
package org.djodjo.widget.multiselectspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

public abstract class BaseMultiSelectSpinner extends TextView {

    /** One flag per item, in the items' order. */
    protected boolean[] selected = new boolean[0];

    private MultiSpinnerListener listener;

    private String allCheckedText;

    private String allUncheckedText;

    public BaseMultiSelectSpinner(Context context) {
        super(context);
        setClickable(true);
    }

    public BaseMultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public BaseMultiSelectSpinner setListener(MultiSpinnerListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseMultiSelectSpinner setAllCheckedText(String allCheckedText) {
        this.allCheckedText = allCheckedText;
        refreshText();
        return this;
    }

    public BaseMultiSelectSpinner setAllUncheckedText(String allUncheckedText) {
        this.allUncheckedText = allUncheckedText;
        refreshText();
        return this;
    }

    public BaseMultiSelectSpinner setSelectAll(boolean selectAll) {
        Arrays.fill(selected, selectAll);
        onSelectionChanged();
        return this;
    }

    public BaseMultiSelectSpinner selectItem(int position, boolean select) {
        selected[position] = select;
        onSelectionChanged();
        return this;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        showDialog();
        return true;
    }

    /** Opens the dialog in which the items are checked; it ends with onSelectionChanged. */
    protected abstract void showDialog();

    protected abstract CharSequence getItemLabel(int position);

    /** Shows the checked items and tells the listener. */
    protected void onSelectionChanged() {
        refreshText();
        if (listener != null) {
            listener.onItemsSelected(selected.clone());
        }
    }

    protected void refreshText() {
        StringBuilder labels = new StringBuilder();
        int checked = 0;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                if (checked > 0) {
                    labels.append(", ");
                }
                labels.append(getItemLabel(i));
                checked++;
            }
        }
        if (checked == 0) {
            setText(allUncheckedText);
        } else if (checked == selected.length && allCheckedText != null) {
            setText(allCheckedText);
        } else {
            setText(labels);
        }
    }

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }
}
