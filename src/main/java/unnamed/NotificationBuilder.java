/*
 * Stores notification settings in public fields and turns them into a Notification. build() wraps
 * this builder in a PlatformNotificationBuilder, lets the style apply itself and produce custom
 * views, and then picks a branch by SDK level. On level 26 and above it relies on the platform
 * builder alone. Older levels copy extras and custom views by hand, and some of them repeat the
 * group-alert handling. Views produced by the style finally replace the built ones.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Collects notification options and builds a {@link Notification} from them, with
 * separate handling for older platform versions.
 */
public class NotificationBuilder {
    @Deprecated
    public ArrayList<String> people;
    public Context context;
    public Notification notification;
    public String groupId;
    public String groupKey;
    public boolean isGroupSummary;
    public String sortKey;
    public int groupIndex;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public Bitmap largeIcon;
    public CharSequence contentInfo;
    public RemoteViews tickerView;
    public int number;
    public boolean showWhen;
    public boolean useChronometer;
    public int priority;
    public NotificationStyle style;
    public CharSequence subText;
    public int progress;
    public boolean autoCancel;
    public boolean localOnly;
    public String category;
    public Bundle extras;
    public int color;
    public boolean colorized;
    public int visibility;
    public String channelId;
    public int groupAlert;
    public boolean onlyAlertOnce;
    public ArrayList<NotificationAction> actions = new ArrayList<NotificationAction>();
    public int badgeIconType;
    public CharSequence[] remoteInputHistory;
    public long timeoutAfter;
    public ArrayList<NotificationAction> wearableActions = new ArrayList<NotificationAction>();
    public RemoteViews bigContentView;
    public RemoteViews contentView;
    public RemoteViews headsUpContentView;
    public Notification cachedNotification;

    /**
     * Sets the when field to {@link System#currentTimeMillis()} and the audio stream to
     * {@link Notification#STREAM_DEFAULT}.
     *
     * @param context   A {@link Context} kept by this builder.
     * @param channelId The notification channel id.
     */
    public NotificationBuilder(Context context, String channelId) {
        // The constructor's own Notification receives when, audioStreamType and the bits set
        // through setFlag.
        notification = new Notification();
        showWhen = true;
        colorized = false;
        visibility = Notification.VISIBILITY_PRIVATE;
        color = Notification.COLOR_DEFAULT;
        groupAlert = Notification.GROUP_ALERT_ALL;
        badgeIconType = Notification.BADGE_ICON_NONE;
        this.context = context;
        this.channelId = channelId;
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        groupIndex = 0;
        people = new ArrayList<String>();
    }

    /**
     * Cuts the text to at most 5120 characters.
     */
    public static CharSequence limitText(CharSequence charSequence) {
        // Null passes through unchanged. Text of 5120 characters or fewer is returned as is, while
        // a 6000-character text comes back as its first 5120 characters.
        return charSequence == null ? charSequence : charSequence.length() > 5120 ? charSequence.subSequence(0, 5120) : charSequence;
    }

    /**
     * Set the text (second row) of the notification, in a standard notification.
     */
    public NotificationBuilder setContentText(CharSequence charSequence) {
        // Routed through limitText, so text longer than 5120 characters is cut before it is
        // stored.
        this.contentText = NotificationBuilder.limitText(charSequence);
        return this;
    }

    /**
     * Set the title (first row) of the notification, in a standard notification.
     */
    public NotificationBuilder setContentTitle(CharSequence charSequence) {
        this.contentTitle = NotificationBuilder.limitText(charSequence);
        return this;
    }

    /**
     * Sets or clears only the given bits of notification.flags and leaves the others alone. For
     * example, with flags 0x12, enabling 0x01 gives 0x13, and disabling 0x10 gives 0x02.
     */
    public final void setFlag(int flag, boolean enabled) {
        if (enabled) {
            this.notification.flags = flag | this.notification.flags;
        } else {
            this.notification.flags = ~ flag & this.notification.flags;
        }
    }

    /**
     * Returns 0 instead of the stored time when showWhen is false.
     */
    public long getWhenTime() {
        long l = this.showWhen ? this.notification.when : 0;
        return l;
    }

    /**
     * Add an action to be displayed on the standard panel.
     *
     * @param icon   Resource ID of a drawable that represents the action.
     * @param title  Text describing the action.
     * @param intent {@link PendingIntent} to be fired when the action is invoked.
     */
    public NotificationBuilder addAction(int icon, CharSequence title, PendingIntent intent) {
        // Each call appends a new action, so repeated calls keep duplicates in the order they were
        // added.
        this.actions.add(new NotificationAction(icon, title, intent, new Bundle(), null, null, true, 0, true));
        return this;
    }

    /**
     * Add a rich notification style to be applied at build time.
     *
     * @param style Object responsible for modifying the notification style.
     */
    public NotificationBuilder setStyle(NotificationStyle style) {
        // The identity check makes repeated calls with the same style a no-op. Passing null clears
        // the style without touching the old style's builder link.
        if (this.style != style) {
            this.style = style;
            // Relinks a style that still points at no builder or at another builder. The nested
            // setStyle call then meets the identity check and returns at once.
            if (this.style != null && this.style.builder != this) {
                this.style.builder = this;
                this.setStyle(this.style);
            }
        }
        return this;
    }

    /**
     * Combine all of the options that have been set and return a new {@link Notification} object.
     */
    public Notification build() {
        // The wrapper reads this builder's fields; impl.builder is this object.
        PlatformNotificationBuilder impl = new PlatformNotificationBuilder(this);
        NotificationStyle activeStyle = impl.builder.style;
        if (activeStyle != null) {
            // The style is applied before its content view is made and before the platform build,
            // so its changes reach the built notification.
            activeStyle.apply(impl);
        }
        RemoteViews remoteViews = null;
        if (activeStyle != null) {
            remoteViews = activeStyle.makeContentView(impl);
        }
        // Each branch below produces the notification for one range of platform levels; lower
        // levels do more of the work by hand.
        int sdk = Build.VERSION.SDK_INT;
        Notification notification;
        // Level 26 and above: the platform builder handles extras, views and group alerting
        // itself.
        if (sdk >= 26) {
            notification = impl.platformBuilder.build();
        } else if (sdk >= 24) {
            notification = impl.platformBuilder.build();
            // A nonzero group alert behaviour is acted on for a grouped summary when it is
            // GROUP_ALERT_CHILDREN, or for a grouped non-summary when it is GROUP_ALERT_SUMMARY.
            // Notifications with no group are left unchanged.
            if (impl.groupAlertBehavior != 0) {
                if (notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0
                        && impl.groupAlertBehavior == Notification.GROUP_ALERT_CHILDREN) {
                    impl.applyGroupAlert(notification);
                }
                if (notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0
                        && impl.groupAlertBehavior == Notification.GROUP_ALERT_SUMMARY) {
                    impl.applyGroupAlert(notification);
                }
            }
        } else if (sdk >= 21) {
            // Extras are set before build() so that they are part of the built notification.
            impl.platformBuilder.setExtras(impl.extras);
            notification = impl.platformBuilder.build();
            // Custom views are copied only when present, so otherwise the views from the platform
            // build stay in place.
            if (impl.contentView != null) {
                notification.contentView = impl.contentView;
            }
            if (impl.bigContentView != null) {
                notification.bigContentView = impl.bigContentView;
            }
            if (impl.headsUpContentView != null) {
                notification.headsUpContentView = impl.headsUpContentView;
            }
            if (impl.groupAlertBehavior != 0) {
                if (notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0
                        && impl.groupAlertBehavior == Notification.GROUP_ALERT_CHILDREN) {
                    impl.applyGroupAlert(notification);
                }
                if (notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0
                        && impl.groupAlertBehavior == Notification.GROUP_ALERT_SUMMARY) {
                    impl.applyGroupAlert(notification);
                }
            }
        } else if (sdk >= 20) {
            impl.platformBuilder.setExtras(impl.extras);
            notification = impl.platformBuilder.build();
            if (impl.contentView != null) {
                notification.contentView = impl.contentView;
            }
            if (impl.bigContentView != null) {
                notification.bigContentView = impl.bigContentView;
            }
            if (impl.groupAlertBehavior != 0) {
                if (notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0
                        && impl.groupAlertBehavior == Notification.GROUP_ALERT_CHILDREN) {
                    impl.applyGroupAlert(notification);
                }
                if (notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0
                        && impl.groupAlertBehavior == Notification.GROUP_ALERT_SUMMARY) {
                    impl.applyGroupAlert(notification);
                }
            }
        } else if (sdk >= 19) {
            // On level 19 the per-action extras are packed into a sparse array and stored under a
            // fixed key before the build. This is skipped when the conversion returns null.
            SparseArray<Bundle> actionExtras = ActionExtras.toSparseArray(impl.actionExtrasList);
            if (actionExtras != null) {
                impl.extras.putSparseParcelableArray("android.support.actionExtras", actionExtras);
            }
            impl.platformBuilder.setExtras(impl.extras);
            notification = impl.platformBuilder.build();
            if (impl.contentView != null) {
                notification.contentView = impl.contentView;
            }
            if (impl.bigContentView != null) {
                notification.bigContentView = impl.bigContentView;
            }
        } else {
            // Below level 19, extras are merged after the build. Keys already present on the built
            // notification win. For example, if impl.extras holds a and b and the notification
            // already has a, only b is added.
            notification = impl.platformBuilder.build();
            // Copy over only the extras that the built notification does not have yet
            Bundle notificationExtras = NotificationExtras.getExtras(notification);
            Bundle missingExtras = new Bundle(impl.extras);
            for (String key : impl.extras.keySet()) {
                if (notificationExtras.containsKey(key)) {
                    missingExtras.remove(key);
                }
            }
            notificationExtras.putAll(missingExtras);
            SparseArray<Bundle> actionExtras = ActionExtras.toSparseArray(impl.actionExtrasList);
            if (actionExtras != null) {
                NotificationExtras.getExtras(notification).putSparseParcelableArray("android.support.actionExtras", actionExtras);
            }
            if (impl.contentView != null) {
                notification.contentView = impl.contentView;
            }
            if (impl.bigContentView != null) {
                notification.bigContentView = impl.bigContentView;
            }
        }
        // A style-made content view takes precedence over this builder's contentView. If neither
        // exists, the view from the build is kept.
        if (remoteViews != null) {
            notification.contentView = remoteViews;
        } else if (impl.builder.contentView != null) {
            notification.contentView = impl.builder.contentView;
        }
        // The remoteViews variable is reused for the big view, which replaces the built one only
        // when the style returns a non-null view.
        if (activeStyle != null && (remoteViews = activeStyle.makeBigContentView(impl)) != null) {
            notification.bigContentView = remoteViews;
        }
        if (activeStyle != null) {
            NotificationExtras.getExtras(notification);
        }
        return notification;
    }
}
