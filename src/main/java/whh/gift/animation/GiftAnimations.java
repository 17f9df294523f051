/*
 * Static factories for Android property animators applied to a gift view: a horizontal slide, a
 * long pulse, a short entrance burst, a quick fade-out, and a combined upward drift with fade.
 * Each factory only builds and configures its animator and leaves starting it to the caller,
 * except playSequence, which chains two animators and starts them at once.
 */
package whh.gift.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

public class GiftAnimations {

    /**
     * Moves the view's translationX from `from` to `to` over `duration` milliseconds, eased by the
     * given interpolator; the caller starts it.
     */
    public static ObjectAnimator createTranslationX(View view, float from, float to, int duration, TimeInterpolator timeInterpolator){
        ObjectAnimator translationXAnimation = ObjectAnimator.ofFloat(view, "translationX", from, to);
        translationXAnimation.setInterpolator(timeInterpolator);
        translationXAnimation.setDuration(duration);
        return translationXAnimation;
    }

    /**
     * Keyframes are spaced evenly over 10000 ms, so the scale falls from 2.0 to 0.8 during the
     * first 5000 ms and settles at 1.0 by the end, while alpha goes 1 to 0 and back to 1.
     */
    public static ObjectAnimator createPulseAnimator(View view){
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 2.0f, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 2.0f, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f, 1f))
                .setDuration(10000);
    }

    /**
     * Total run is 201 ms: the fade-in runs inside the first 167 ms of the shrink, then a 34 ms
     * rebound from 0.8 to 1.0 follows.
     */
    public static AnimatorSet createEntranceSet(View view){
        AnimatorSet set =new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f, 1f))
                .setDuration(50);

        ObjectAnimator out = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 2.0f, 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 2.0f, 0.8f))
                .setDuration(167);

        ObjectAnimator in = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f))
                .setDuration(34);

        // The 50 ms fade-in starts together with the 167 ms shrink from double size.
        set.play(alpha).with(out);
        // The rebound waits for the shrink to finish, so the view ends at its normal scale.
        set.play(in).after(out);
        return set;
    }

    /**
     * A single 50 ms alpha drop from 1 to 0, wrapped in a set so callers can attach listeners the
     * same way as on the entrance set.
     */
    public static AnimatorSet createFadeOut(View view){
        AnimatorSet set =new AnimatorSet();
        ObjectAnimator alpha =ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f)).setDuration(50);
        set.play(alpha);
        return set;
    }

    /**
     * Moves along Y while fading from fully opaque to transparent, both on the same timing, after
     * `startDelay` milliseconds.
     */
    public static ObjectAnimator createTranslationFade(View view, float from, float to, int duration, int startDelay){
        ObjectAnimator animator= ObjectAnimator.ofPropertyValuesHolder(view
                , PropertyValuesHolder.ofFloat("translationY", from, to)
                , PropertyValuesHolder.ofFloat("alpha", 1, 0));
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Plays `before` to its end and then `after`; the set is already started when returned, so
     * callers only use it to add listeners or cancel.
     */
    public static AnimatorSet playSequence(ObjectAnimator before, ObjectAnimator after) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(before).before(after);
        animatorSet.start();
        return animatorSet;
    }

}
