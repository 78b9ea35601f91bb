/*
 * Fades views with their ViewPropertyAnimator, both fades taking one shared duration. show starts
 * from transparent and ends opaque; hide ends transparent and then sets the view GONE. show does
 * not change visibility, so the caller has to make visible again a view that hide left GONE. The
 * shared instance is made on first use.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

/**
 * Fades the editor's panels in and out.
 */
public class EffectManager {

    /**
     * Milliseconds for both fades.
     */
    public static final long DURATION = 200;

    public static EffectManager instance;

    public static EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    /** Fades the view in; a pending hide of the same view is cancelled. */
    public void show(View view, Animator.AnimatorListener listener) {
        view.animate().cancel();
        // Starting from alpha 0 makes the fade run its full length even when the view was partly
        // visible.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).setListener(listener);
    }

    /** Fades the view out, then hides it. */
    public void hide(final View view, Animator.AnimatorListener listener) {
        view.animate().alpha(0f).setDuration(DURATION).setListener(listener).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }
}
