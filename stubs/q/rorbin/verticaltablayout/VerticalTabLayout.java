// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not on Maven Central: only the members this project calls.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * A scrolling vertical column of tabs built from a TabAdapter. Tapping a tab selects it and tells
 * the listeners; setting an adapter selects the first tab without telling them.
 */
public class VerticalTabLayout extends ScrollView {
    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selectedPosition;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads none of the library's own XML attributes, such as indicator colour or tab
     * height, so every tab is a fixed 50 dp high and there is no indicator.
     */
    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTabAdapter(TabAdapter adapter) {
        tabStrip.removeAllViews();
        selectedPosition = 0;
        if (adapter == null) {
            return;
        }
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final TabView tab = new TabView(getContext());
            // Only the title and background are taken from the adapter: getIcon and getBadge are
            // never called, whereas the library gives each tab the adapter's icon and badge too.
            tab.setTitle(adapter.getTitle(i));
            tab.setBackground(adapter.getBackground(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(tabStrip.indexOfChild(tab), true);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        if (count > 0) {
            getTabAt(0).setChecked(true);
        }
        scrollTo(0, 0);
    }

    public TabView getTabAt(int position) {
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return null;
        }
        return (TabView) tabStrip.getChildAt(position);
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    /**
     * Selects the tab at position. With notify true the listeners hear of it (onTabReselected when
     * it was already selected); with false the selection changes silently.
     */
    public void setTabSelected(int position, boolean notify) {
        final TabView tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        boolean reselected = position == selectedPosition && tab.isChecked();
        for (int i = 0; i < getTabCount(); i++) {
            getTabAt(i).setChecked(i == position);
        }
        selectedPosition = position;
        post(new Runnable() {
            @Override
            public void run() {
                int top = tab.getTop();
                int bottom = tab.getBottom();
                if (top < getScrollY()) {
                    smoothScrollTo(0, top);
                } else if (bottom > getScrollY() + getHeight()) {
                    smoothScrollTo(0, bottom - getHeight());
                }
            }
        });
        if (notify) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                if (reselected) {
                    listener.onTabReselected(tab, position);
                } else {
                    listener.onTabSelected(tab, position);
                }
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearTabSelectedListener() {
        listeners.clear();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
