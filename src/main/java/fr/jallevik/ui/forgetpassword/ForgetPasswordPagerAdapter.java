/*
 * Supplies the two step fragments to the reset pager, email step first, and builds the custom tab
 * views. It keeps each tab view by position so setPageSelected can recolor them: every tab gets
 * the unselected color for its text and border, and then the chosen tab gets purple.
 */
package fr.jallevik.ui.forgetpassword;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fr.jallevik.R;

import evvetec.ui.AbstractPagerAdapter;

public class ForgetPasswordPagerAdapter extends AbstractPagerAdapter {

	private Context context;
	private SparseArray<View> tabViews = new SparseArray<>();

	public ForgetPasswordPagerAdapter(FragmentManager fm, Context context,
			ForgotPasswordUiListener forgotPasswordUiListener) {
		super(fm);
		this.context = context;
		addFragment(new ForgetPasswordAFragment(context, forgotPasswordUiListener));
		addFragment(new ForgetPasswordBFragment(context, forgotPasswordUiListener));
	}

	/**
	 * Each call inflates a new view and replaces the stored one for that position. The label comes
	 * from getPageTitle.
	 */
	public View getTabView(int position) {
		View tabView = LayoutInflater.from(context).inflate(R.layout.tab_forget_password, null);

		TextView tabTextView = (TextView) tabView.findViewById(R.id.tabText);
		tabTextView.setText(getPageTitle(position));

		tabViews.put(position, tabView);

		return tabView;
	}

	/**
	 * Needs getTabView to have run for every position from 0 up, because the loop reads keys 0 to
	 * size-1 and pagePosition must have a stored view. With two tabs and pagePosition 1, tabs 0
	 * and 1 get the unselected color, and then tab 1 turns purple.
	 */
	public void setPageSelected(int pagePosition) {
		for (int i = 0; i < tabViews.size(); i++) {
			View tab = tabViews.get(i);
			TextView tabText = (TextView) tab.findViewById(R.id.tabText);
			tabText.setTextColor(tabText.getResources().getColor(R.color.unselected_tab_color));
			View tabBorder = tab.findViewById(R.id.tabBorder);
			tabBorder.setBackgroundColor(tabBorder.getResources().getColor(R.color.unselected_tab_color));
		}
		View tabSelected = tabViews.get(pagePosition);
		TextView tabText = (TextView) tabSelected.findViewById(R.id.tabText);
		tabText.setTextColor(tabText.getResources().getColor(R.color.purple));
		View tabBorder = tabSelected.findViewById(R.id.tabBorder);
		tabBorder.setBackgroundColor(tabBorder.getResources().getColor(R.color.purple));
	}
}
