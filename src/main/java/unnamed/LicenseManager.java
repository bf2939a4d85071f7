package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.torvonex.videoplayer.pro.App;
import com.torvonex.videoplayer.prr.R;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The licence check. {@link #initialize} asks the licence server (setting "licence_server") once
 * per run; the licence counts as verified only for an answer "LICENSED" whose signature checks
 * out against the app's licence public key (string licence_public_key). Any other outcome is a
 * refusal, which opens the licence failure screen through {@link App#showLicenseFailure}.
 */
public final class LicenseManager implements Session.Listener {

    private static boolean verified;
    /** Set once this run's check has started; the check is not repeated within a run. */
    private static boolean started;
    /** A refusal not shown yet because no activity was in front. */
    private static boolean failurePending;

    private final Context context;

    private LicenseManager(Context context) {
        this.context = context;
    }

    public static boolean isVerified() {
        return verified;
    }

    /** Starts the licence check unless it is running or done; shows a pending refusal. */
    public static void initialize(Context context) {
        if (failurePending) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showFailure();
                }
            });
        }
        if (verified || started || ConnectionManager.current != null)
            return;
        started = true;
        Context app = context.getApplicationContext();
        ConnectionManager.ConnectionCallback callback =
                new ConnectionManager.ConnectionCallback(app, new LicenseManager(app));
        new PrimarySession(app, callback);
    }

    @Override
    public void onComplete(Session session) {
        byte[] answer = null;
        if (session instanceof PrimarySession)
            answer = ((PrimarySession) session).response;
        else if (session instanceof FallbackSession)
            answer = ((FallbackSession) session).getResponse();
        session.close();
        if (answer == null || answer.length == 0) {
            // No answer at all (no network): the licence stays unverified until the next run.
            return;
        }
        verified = isSignedLicence(context, answer);
        if (!verified)
            onRefused();
    }

    @Override
    public void onError(Session session, int code, int length) {
        session.close();
        onRefused();
    }

    /**
     * The answer is "LICENSED" on its first line and a Base64 SHA256withRSA signature of that line
     * on the second, made with the key whose public half is string licence_public_key.
     */
    static boolean isSignedLicence(Context context, byte[] answer) {
        String[] lines = new String(answer, StandardCharsets.UTF_8).split("\n");
        if (lines.length < 2 || !"LICENSED".equals(lines[0].trim()))
            return false;
        String key = context.getString(R.string.licence_public_key);
        if (TextUtils.isEmpty(key))
            return false;
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(lines[0].trim().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(lines[1].trim(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private static void onRefused() {
        verified = false;
        failurePending = true;
        showFailure();
    }

    /** Opens the failure screen over the activity in front, if there is one. */
    static void showFailure() {
        if (!failurePending)
            return;
        ArrayList<Activity> activities = AppContext.getActivities();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.isFinishing())
                continue;
            if (activity instanceof com.torvonex.videoplayer.ActivityMessenger)
                return;
            failurePending = false;
            App.showLicenseFailure(activity, activity.getString(R.string.app_name),
                    activity.getString(R.string.license_not_verified), null, false, 0);
            return;
        }
    }
}
