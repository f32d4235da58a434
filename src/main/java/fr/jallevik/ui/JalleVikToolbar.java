/*
 * Toolbar with three display modes, each restyling the toolbar and the hosting activity's support
 * action bar. Home mode spans the full width with a toolbar background and shows an inflated
 * custom bar. The two corner modes make it transparent and as wide as toolbar_height, differing
 * only in margins, 0 versus 10. Every mode goes through setDisplayOptions, which also enables the
 * home button and up indicator.
 */
package fr.jallevik.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.jallevik.R;

import evvetec.util.UiUtils;

public class JalleVikToolbar extends Toolbar {

   public final static int MARGIN_LEFT_RIGHT_TOOLBAR = 40;

   public JalleVikToolbar(Context context) {
      super(context);
   }

   public JalleVikToolbar(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public JalleVikToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public void setModeHome() {
      Context context = getContext();
      // View.setBackground exists only from API 16; older versions get a plain color instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         setBackground(context.getResources().getDrawable(R.drawable.background_toolbar));
      } else {
         setBackgroundColor(context.getResources().getColor(R.color.transparent_white));
      }
      UiUtils.setMargins(this, 0);
      UiUtils.setDimensionsWidth(this, ViewGroup.LayoutParams.MATCH_PARENT);

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View v = inflater.inflate(R.layout.layout_bar_home, null);

      // DISPLAY_SHOW_CUSTOM is required for the custom view set next to be displayed.
      setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
      getActionBar().setCustomView(v);
   }

   public void setModeCorner() {
      Context context = getContext();
      setBackgroundColor(context.getResources().getColor(R.color.transparent));
      UiUtils.setMargins(this, 0);
      // Width equal to the toolbar height gives a square corner button area.
      UiUtils.setDimensionsWidth(this, (int) context.getResources().getDimension(R.dimen.toolbar_height));
      setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
   }

   public void setModeLargeCorner() {
      Context context = getContext();
      setBackgroundColor(context.getResources().getColor(R.color.transparent));
      UiUtils.setMargins(this, 10);
      UiUtils.setDimensionsWidth(this, (int) context.getResources().getDimension(R.dimen.toolbar_height));
      setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
   }

   private void setDisplayOptions(int options) {
      ActionBar actionBar = getActionBar();
      actionBar.setDisplayOptions(options);

      // Enabled whatever options were passed in.
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
   }

   /**
    * Reaches the action bar through the view's context, so the toolbar must have an
    * AppCompatActivity as context or the cast fails. The result is used without a null check, so
    * that activity needs a support action bar before any mode is set.
    */
   private ActionBar getActionBar() {
      Context context = getContext();
      return ((AppCompatActivity) context).getSupportActionBar();
   }
}
