package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

public abstract class FragmentHost<E> extends FragmentHostBase
{
    /** Activity being hosted. */
    public final Activity activity;

    /** Context being hosted. */
    public final Context context;

    /** Handler of the hosted activity. */
    public final Handler handler;

    public final HostedFragmentManager loaders = new HostedFragmentManager();

    /** Create a host from an Activity. */
    public FragmentHost(FragmentActivity activity) {
        // The context is the activity itself. A null handler fails construction, although activity
        // and context are already assigned by then.
        Handler handler = activity.mHandler;
        this.activity = activity;
        this.context = activity;
        if (handler == null)
            throw new NullPointerException("handler == null");
        this.handler = handler;
    }
}
