package unnamed;

import android.widget.CompoundButton;

/**
 * One check-change listener shared by a group of buttons; the subclass decides how the group
 * reacts when one of them changes.
 */
public abstract class CheckBoxGroupListener implements CompoundButton.OnCheckedChangeListener {
    public final CompoundButton[] buttons;

    public CheckBoxGroupListener(CompoundButton... buttons) {
        this.buttons = buttons;
    }
}
