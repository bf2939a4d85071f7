package unnamed;

/**
 * Holds the show/hide animator a FastScrollDelegate built for one of its views.
 */
public final class AnimatorHolder {

    public final FastScrollAnimator animator;

    public AnimatorHolder(FastScrollAnimator animator) {
        this.animator = animator;
    }
}
