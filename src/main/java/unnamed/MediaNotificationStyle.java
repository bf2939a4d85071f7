package unnamed;

import android.app.Notification;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

/** Notification style supporting MediaSession. */
public class MediaNotificationStyle extends j6 {

  public int[] compactActionIndices = null;
  public MediaSessionCompat.Token mediaSessionToken;

  @Override
  public void a(f6 n) {
    // MediaStyle exists from API 21; below that, the views from c and b are used instead.
    if (Build.VERSION.SDK_INT < 21) {
      return;
    }
    Notification.Builder builder = ((k6) n).a;
    Notification.MediaStyle style = new Notification.MediaStyle();
    if (compactActionIndices != null) {
      style.setShowActionsInCompactView(compactActionIndices);
    }
    if (mediaSessionToken != null) {
      style.setMediaSession((MediaSession.Token) mediaSessionToken.c);
    }
    builder.setStyle(style);
  }

  /** Compact content view, built only below API 21. */
  @Override
  public RemoteViews c(f6 n) {
    if (Build.VERSION.SDK_INT >= 21) {
      return null;
    }
    boolean hasTitle = false;
    RemoteViews simpleContentView = a(hasTitle, wb.notification_template_media, true);
    final int numActions = a.b.size();
    final int[] actionsToShowInCompact = this.compactActionIndices;
    // At most the first three compact indices are shown, and each must refer to an existing
    // action.
    final int numActionsInCompact = actionsToShowInCompact == null
            ? 0
            : Math.min(actionsToShowInCompact.length, 3);
    simpleContentView.removeAllViews(vb.media_actions);
    if (numActionsInCompact > 0) {
      for (int i=0; i<numActionsInCompact; i++) {
        if (i >= numActions) {
          throw new IllegalArgumentException(String.format(
                  "setShowActionsInCompactView: action %d out of bounds (max %d)",
                  i,
                  numActions - 1));
        }

        g6 action = a.b.get(actionsToShowInCompact[i]);
        final RemoteViews button = createActionButton(action);
        simpleContentView.addView(vb.media_actions, button);
      }
    }
    simpleContentView.setViewVisibility(vb.end_padder, View.VISIBLE);
    simpleContentView.setViewVisibility(vb.cancel_action, View.GONE);
    return simpleContentView;
  }

  /** Big content view, built only below API 21. */
  @Override
  public RemoteViews b(f6 n) {
    if (Build.VERSION.SDK_INT >= 21) {
      return null;
    }

    boolean hasTitle = false;
    boolean big = false;
    // Up to five actions are shown; three or fewer use the narrow layout, so four actions give the
    // wide layout with four buttons.
    final int actionsCount = Math.min(a.b.size(), 5);
    final int layoutId = actionsCount <= 3 ?wb.notification_template_big_media_narrow : wb.notification_template_big_media;
    RemoteViews bigContentView = a(hasTitle, layoutId, big);


    bigContentView.removeAllViews(vb.media_actions);
    if (actionsCount > 0) {
      for (int i = 0; i < actionsCount; i++) {
        g6 action = a.b.get(i);
        final RemoteViews button = createActionButton(action);
        bigContentView.addView(vb.media_actions, button);
      }
    }
    bigContentView.setViewVisibility(vb.cancel_action, View.GONE);
    return bigContentView;
  }

  /**
   * Builds the remote view of one action button.
   *
   * @param action the action to bind to this view.
   * @return a RemoteViews object that can be applied to an Android notification.
   */
  public final RemoteViews createActionButton(g6 action) {
    // An action without a pending intent still shows its icon and description but does nothing
    // when tapped.
    boolean tombstone = (action.i == null);
    RemoteViews button = new RemoteViews(a.a.getPackageName(),
            wb.notification_media_action);
    button.setImageViewResource(vb.action0, action.g);
    if (!tombstone) {
      button.setOnClickPendingIntent(vb.action0, action.i);
    }
    button.setContentDescription(vb.action0, action.h);
    return button;
  }
}
