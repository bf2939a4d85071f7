package unnamed;

import android.content.DialogInterface;

import com.torvonex.videoplayer.ActivityScreen;

import java.io.File;

/**
 * Closes the player screen's external-audio file chooser: the dialog leaves the screen's dialog
 * manager, and the audio file the user picked, if any, is played with the video.
 */
public class ExternalAudioDismissListener implements DialogInterface.OnDismissListener {
    public final ActivityScreen screen;

    public ExternalAudioDismissListener(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogManager manager = screen.dialogManager;
        if (manager.dialogs.remove(dialog)) {
            manager.onDialogDismissed(dialog);
        }
        ActivityScreen.handleDialogDismissed(screen);
        File file = ((FileChooserDialog) dialog).selectedFile;
        if (file != null && !screen.isFinishing() && screen.player != null) {
            screen.player.setExternalAudio(file);
        }
    }
}
