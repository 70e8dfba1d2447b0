/*
 * Makes a removed row slide left by its own width while it fades, instead of DefaultItemAnimator's
 * plain fade; adds, moves and changes keep the parent's animations. flyingOut holds the rows that
 * are still sliding, so isRunning, endAnimation and endAnimations count them alongside the
 * parent's own queues. Each finished removal puts the view back to normal so it can be recycled.
 */
package cn.pelvolix.search.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator of the clean list: a removed row flies out to the side while it fades.
 */
public class SongFlyAnimator extends DefaultItemAnimator {

    /**
     * Holds the rows whose slide has started but not ended; only the end listener removes entries.
     */
    private final List<RecyclerView.ViewHolder> flyingOut = new ArrayList<>();

    public SongFlyAnimator() {
        setRemoveDuration(300);
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Stops any leftover animation on a recycled view before the new one starts.
        view.animate().cancel();
        flyingOut.add(holder);
        dispatchRemoveStarting(holder);
        view.animate().translationX(-view.getWidth()).alpha(0f).setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view keeps one animator across animations, so the listener is
                        // cleared here or it would fire again for later animations on this view.
                        view.animate().setListener(null);
                        // Translation and alpha go back to rest so the holder looks normal when it
                        // is reused for another row.
                        view.setTranslationX(0f);
                        view.setAlpha(1f);
                        flyingOut.remove(holder);
                        dispatchRemoveFinished(holder);
                        if (!isRunning()) {
                            dispatchAnimationsFinished();
                        }
                    }
                }).start();
        // False because the animation has already started here and needs no later
        // runPendingAnimations pass.
        return false;
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Loops over a copy because cancelling can run the end listener, which removes the holder
        // from flyingOut during the loop.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(flyingOut)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !flyingOut.isEmpty() || super.isRunning();
    }
}
