/*
 * Shows text collapsed to three ellipsized lines and toggles it to full height on each tap. A
 * click flips isExpanded and calls notifyChange, which sets the line limit, swaps the optional
 * indicator icon, re-measures the view and reports the new state to the listener. The indicator is
 * an ImageView that setParent creates and appends to a LinearLayout. Its icons come from XML
 * attributes and its tint from setIndicatorColorResourceId.
 */
package evvetec.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.jallevik.playmoweblibrary.R;

public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final String TAG = ExpandableTextView.class.getSimpleName();
    private static final int MAX_LINES = 3;
    private boolean isExpanded;
    private Drawable iconUp;
    private Drawable iconDown;
    private ImageView indicator;
    /**
     * A color resource id for tinting the indicator; -1 means no tint is applied.
     */
    private int indicatorColorResourceId = -1;
    private ExpandableListener expandableListener;

    public ExpandableTextView(Context context) {
        super(context);
        isExpanded = false;
        initialize();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isExpanded = false;
        // Only this constructor reads the iconDown and iconUp attributes, so views built with the
        // other two keep null icons and notifyChange never swaps the indicator image.
        initIcon(context, attrs);
        initialize();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        isExpanded = false;
        initialize();
    }

    private void initIcon(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableText, 0, 0);
        iconDown = typedArray.getDrawable(R.styleable.ExpandableText_iconDown);
        iconUp = typedArray.getDrawable(R.styleable.ExpandableText_iconUp);
        typedArray.recycle();
    }

    private void notifyChange() {
        if (isExpanded == false) {
            setMaxLines(MAX_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
            if (indicator != null && iconDown != null) {
                indicator.setImageDrawable(iconDown);
                if (indicatorColorResourceId != -1) {
                    indicator.setColorFilter(getContext().getResources().getColor(indicatorColorResourceId));
                }
            }
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(TextUtils.TruncateAt.END);
            if (indicator != null && iconUp != null) {
                indicator.setImageDrawable(iconUp);
                if (indicatorColorResourceId != -1) {
                    indicator.setColorFilter(getContext().getResources().getColor(indicatorColorResourceId));
                }
            }
        }

        // Re-measures at once with the current width as an upper bound and a height spec of 0,
        // which MeasureSpec reads as UNSPECIFIED, so the measured height reflects the new line
        // limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST);
        measure(desiredWidth, 0);

        // Runs after every setText as well as every click, so the listener also hears the
        // unchanged state when the text is replaced.
        if (expandableListener != null) {
            expandableListener.onExpanded(isExpanded);
        }
    }

    private void initialize() {
        this.setOnClickListener(this);
    }

    /**
     * This overloads setText(CharSequence) rather than overriding it, so only calls made with a
     * String apply the collapse state and notify the listener.
     */
    public void setText(String text) {
        super.setText(text);
        notifyChange();
    }

    @Override
    public void onClick(View v) {
        isExpanded = !isExpanded;
        notifyChange();
    }

    public void setParent(View v) {
        // Adds the indicator only once and only to a LinearLayout, where it becomes the last child
        // and starts with the collapsed icon.
        if (v instanceof LinearLayout && indicator == null) {
            indicator = new ImageView(getContext());
            indicator.setImageDrawable(iconDown);
            if (indicatorColorResourceId != -1) {
                indicator.setColorFilter(getContext().getResources().getColor(indicatorColorResourceId));
            }
            LinearLayout parent = (LinearLayout) v;
            parent.addView(indicator);
        }
    }

    public void setIndicatorColorResourceId(int colorResourceId) {
        indicatorColorResourceId = colorResourceId;
        if (indicator != null) {
            indicator.setColorFilter(getContext().getResources().getColor(colorResourceId));
        }
    }

    public ExpandableListener getExpandableListener() {
        return expandableListener;
    }

    public void setExpandableListener(ExpandableListener expandableListener) {
        this.expandableListener = expandableListener;
    }

    public interface ExpandableListener {
        public void onExpanded(boolean isExpanded);
    }
}
