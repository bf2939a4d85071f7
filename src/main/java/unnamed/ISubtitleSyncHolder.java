package unnamed;

import android.widget.TextView;

/**
 * Holds the value of a subtitle option; its row in the options list shows that value as text
 * (ChoiceClickListener stores a choice, then the row shows it).
 */
public class ISubtitleSyncHolder {
    public Object value;

    public static void setValue(ISubtitleSyncHolder owner, Object value) {
        owner.value = value;
    }

    public static class OptionRow {
        public ISubtitleSyncHolder owner;
        public TextView valueView;

        public String getValueText() {
            return String.valueOf(owner.value);
        }
    }
}
