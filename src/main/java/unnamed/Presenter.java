package unnamed;

/**
 * Something that shows the player's panels and dialogs; getPresenter gives the one in charge.
 */
public interface Presenter {
    Presenter getPresenter();

    /** The shown page or item of the presenter's panel moved to index. */
    void onIndexChanged(int index);
}
