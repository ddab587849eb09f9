// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not on Maven Central: only the members this project calls.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

/** One tab: its title text, coloured by whether the tab is selected. */
public class TabView extends FrameLayout implements Checkable {
    private final TextView titleView;
    private ITabView.TabTitle title;
    private boolean checked;

    public TabView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setClickable(true);
    }

    /**
     * Each tab in this stub shows only a title, with no icon or badge view, unlike the library's
     * tabs, which can show both.
     */
    public TabView setTitle(ITabView.TabTitle title) {
        this.title = title;
        titleView.setText(title == null ? null : title.content);
        if (title != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
        }
        refreshTitleColor();
        return this;
    }

    public ITabView.TabTitle getTitle() {
        return title;
    }

    /** A drawable or colour resource as background; 0 or less clears it. */
    public TabView setBackground(int resId) {
        if (resId <= 0) {
            setBackground((android.graphics.drawable.Drawable) null);
        } else {
            setBackgroundResource(resId);
        }
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        refreshTitleColor();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void refreshTitleColor() {
        if (title != null) {
            titleView.setTextColor(checked ? title.colorSelected : title.colorNormal);
        }
    }
}
