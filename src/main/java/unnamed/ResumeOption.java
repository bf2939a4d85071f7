package unnamed;

/**
 * Where playback starts when a media file was played before: the setting "resume_last".
 */
public enum ResumeOption {
    Ask("ask"), Last("last"), Startover("startover");

    /** The value stored in the setting. */
    public final String value;

    ResumeOption(String value) {
        this.value = value;
    }

    /** The option stored as value, or Ask when it is none of them. */
    public static ResumeOption fromValue(String value) {
        for (ResumeOption option : values()) {
            if (option.value.equals(value)) {
                return option;
            }
        }
        return Ask;
    }
}
