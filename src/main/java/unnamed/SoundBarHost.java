package unnamed;

/**
 * What the volume bar asks of the player screen: whether it plays or is busy, and to be told when
 * the volume or the extra (boost) volume was changed through the bar.
 */
public interface SoundBarHost {
    boolean isPlaying();

    boolean isBusy();

    void notifyVolumeChanged();

    void notifyExtraChanged();
}
