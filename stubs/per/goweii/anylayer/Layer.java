// Stand-in for the AnyLayer library (per.goweii.anylayer), not on Maven Central: only the members this project calls.
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

/** A layer shown above the current screen. */
public abstract class Layer {

    public abstract Layer show();

    public abstract void dismiss();

    /** A view of the layer's content by id; null before the layer is shown. */
    public abstract <V extends View> V getView(int id);

    public interface AnimatorCreator {
        Animator createInAnimator(View target);

        Animator createOutAnimator(View target);
    }

    public interface OnClickListener {
        void onClick(Layer layer, View view);
    }

    public interface DataBinder {
        void bindData(Layer layer);
    }
}
