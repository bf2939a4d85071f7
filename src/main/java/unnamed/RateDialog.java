package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to rate the app: OK opens the app's page in the store, "leave feedback" opens the
 * error report dialog, cancel just closes. Each choice is tracked as "rateDialogClicked".
 */
public class RateDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final RateDialogTracker.RateListener listener;

    public RateDialog(Activity activity, RateDialogTracker.RateListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setTitle(StringResources.rate_title);
        setMessage(activity.getString(StringResources.rate_message));
        setButton(BUTTON_POSITIVE, activity.getString(StringResources.rate_ok), this);
        setButton(BUTTON_NEUTRAL, activity.getString(StringResources.rate_leave_feedback), this);
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String choice = which == BUTTON_POSITIVE ? "rate" : which == BUTTON_NEUTRAL ? "feedback" : "cancel";
        Analytics.track(new EventMessage("rateDialogClicked", AnalyticsConstants.DEFAULT), "choice", choice);
        if (which == BUTTON_POSITIVE) {
            try {
                String url = AppUtils.getMarketHelper(activity).getPackageUrl(activity.getPackageName());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (RuntimeException e) {
                DebugLog.w("RateDialog", "No store to open: " + e);
            }
        } else if (which == BUTTON_NEUTRAL) {
            new ErrorReportDialog(activity);
        }
    }
}
