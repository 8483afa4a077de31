/*
 * Finishes one side of a list item change animation. When the animator ends, the listener detaches
 * itself from the animator and resets the view's alpha and translation to their resting values. It
 * then reports the change finished for the old or new holder, removes that holder from the item
 * animator's changeAnimations, and calls dispatchFinishedWhenDone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Chooses which holder of changeInfo this listener finishes: 0 means the old holder, and any
     * other value means the new one.
     */
    public final byte mode;
    public final ListItemAnimator itemAnimator;
    public final ChangeInfo changeInfo;
    public final ViewPropertyAnimator animator;
    public final View view;

    public ViewAnimatorListener(ListItemAnimator itemAnimator, ChangeInfo changeInfo, ViewPropertyAnimator animator, View view, byte mode) {
        super();
        this.mode = mode;
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (mode) {
            case 0:
                // nothing to do when the old holder's animation starts
                break;
            default:
                // nothing to do when the new holder's animation starts
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                // Clearing the listener first stops this callback from firing again if the same
                // ViewPropertyAnimator runs a later animation on this view.
                this.animator.setListener(null);
                view.setAlpha(1.0F);
                view.setTranslationX(0.0F);
                view.setTranslationY(0.0F);
                itemAnimator.dispatchChangeFinished(changeInfo.oldHolder);
                itemAnimator.changeAnimations.remove(changeInfo.oldHolder);
                itemAnimator.dispatchFinishedWhenDone();
                break;
            default:
                this.animator.setListener(null);
                view.setAlpha(1.0F);
                view.setTranslationX(0.0F);
                view.setTranslationY(0.0F);
                itemAnimator.dispatchChangeFinished(changeInfo.newHolder);
                itemAnimator.changeAnimations.remove(changeInfo.newHolder);
                itemAnimator.dispatchFinishedWhenDone();
                break;
        }
    }
}
