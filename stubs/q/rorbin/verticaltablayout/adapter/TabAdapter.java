// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not on Maven Central: only the members this project calls.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    /** Background resource of the tab; 0 or less for none. */
    int getBackground(int position);
}
