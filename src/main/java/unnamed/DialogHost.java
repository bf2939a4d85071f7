package unnamed;

/**
 * What a DismissListener belongs to: the activity whose dialogs it tracks.
 */
public class DialogHost {
    public final DialogActivity activity;

    public DialogHost(DialogActivity activity) {
        this.activity = activity;
    }
}
