// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not on Maven Central: only the members this project calls.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

/** A TabAdapter with no badges, no icons and no backgrounds unless overridden. */
public abstract class SimpleTabAdapter implements TabAdapter {

    @Override
    public ITabView.TabBadge getBadge(int position) {
        return null;
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {
        return null;
    }

    @Override
    public int getBackground(int position) {
        return 0;
    }
}
