package unnamed;

/**
 * Something that shows the player's panels and dialogs; getPresenter gives the one in charge.
 */
public interface Presenter {
    Presenter getPresenter();
}
