// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not on Maven Central: only the members this project calls.
package q.rorbin.verticaltablayout.widget;

/** Holder of the tab description types. */
public interface ITabView {

    /** A tab's text, its selected/normal colours and its size in sp. */
    class TabTitle {
        final String content;
        final int colorSelected;
        final int colorNormal;
        final int textSize;

        private TabTitle(Builder builder) {
            this.content = builder.content;
            this.colorSelected = builder.colorSelected;
            this.colorNormal = builder.colorNormal;
            this.textSize = builder.textSize;
        }

        public String getContent() {
            return content;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0xFFFF4081;
            private int colorNormal = 0xFF757575;
            private int textSize = 16;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public Builder setTextSize(int sizeSp) {
                this.textSize = sizeSp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /** A tab icon; the project only ever supplies none. */
    class TabIcon {
        private TabIcon() {
        }
    }

    /** A tab badge; the project only ever supplies none. */
    class TabBadge {
        private TabBadge() {
        }
    }
}
