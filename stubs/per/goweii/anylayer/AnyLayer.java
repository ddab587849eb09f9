// Stand-in for the AnyLayer library (per.goweii.anylayer), not on Maven Central: only the members this project calls.
package per.goweii.anylayer;

import android.content.Context;

public class AnyLayer {

    private AnyLayer() {
    }

    public static DialogLayer dialog(Context context) {
        return new DialogLayer(context);
    }
}
