/*
 * Applies a media notification style by API level. On API 21 and up, apply passes the compact
 * action indices and session token to the platform Notification.MediaStyle, and both view builders
 * return null. Below 21, apply does nothing, and the two make methods inflate the support media
 * layouts, filling the actions row with buttons from createActionButton.
 */
package unnamed;

import android.app.Notification;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import androidx.media.R;

/** Notification style supporting MediaSession. */
public class MediaNotificationStyle extends NotificationCompat.Style {

  /**
   * Positions in the builder's action list to show in the compact view. When null, no compact
   * buttons are shown below API 21; otherwise the first three entries at most are used there.
   */
  public int[] compactActionIndices = null;
  /**
   * Unwrapped to the platform token on API 21 and up; when null, the style gets no session.
   */
  public MediaSessionCompat.Token mediaSessionToken;

  @Override
  public void apply(NotificationBuilderWithBuilderAccessor n) {
    // The platform MediaStyle exists only from API 21, so older versions rely on the custom views
    // built below.
    if (Build.VERSION.SDK_INT < 21) {
      return;
    }
    Notification.Builder builder = n.getBuilder();
    Notification.MediaStyle style = new Notification.MediaStyle();
    if (compactActionIndices != null) {
      style.setShowActionsInCompactView(compactActionIndices);
    }
    if (mediaSessionToken != null) {
      // getToken returns the wrapped framework object, which is cast to the platform token type
      // the style needs.
      style.setMediaSession((MediaSession.Token) mediaSessionToken.getToken());
    }
    builder.setStyle(style);
  }

  /** Compact content view, built only below API 21. */
  @Override
  public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor n) {
    // From API 21 the platform style draws the view, so no custom view is built.
    if (Build.VERSION.SDK_INT >= 21) {
      return null;
    }
    boolean hasTitle = false;
    RemoteViews simpleContentView = applyStandardTemplate(hasTitle, R.layout.notification_template_media, true);
    final int numActions = mBuilder.mActions.size();
    final int[] actionsToShowInCompact = this.compactActionIndices;
    // Capped at three: with five indices, only the first three get buttons.
    final int numActionsInCompact = actionsToShowInCompact == null
            ? 0
            : Math.min(actionsToShowInCompact.length, 3);
    simpleContentView.removeAllViews(R.id.media_actions);
    if (numActionsInCompact > 0) {
      for (int i=0; i<numActionsInCompact; i++) {
        // With two actions and three indices, the third pass (i = 2) throws and reports max 1.
        if (i >= numActions) {
          throw new IllegalArgumentException(String.format(
                  "setShowActionsInCompactView: action %d out of bounds (max %d)",
                  i,
                  numActions - 1));
        }

        // The stored index, not i, picks the action, so indices {2, 0} show the third action
        // before the first.
        NotificationCompat.Action action = mBuilder.mActions.get(actionsToShowInCompact[i]);
        final RemoteViews button = createActionButton(action);
        simpleContentView.addView(R.id.media_actions, button);
      }
    }
    simpleContentView.setViewVisibility(R.id.end_padder, View.VISIBLE);
    simpleContentView.setViewVisibility(R.id.cancel_action, View.GONE);
    return simpleContentView;
  }

  /** Big content view, built only below API 21. */
  @Override
  public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor n) {
    if (Build.VERSION.SDK_INT >= 21) {
      return null;
    }

    boolean hasTitle = false;
    boolean big = false;
    // At most five actions are shown. Three or fewer use the narrow layout; four or five use the
    // wide one.
    final int actionsCount = Math.min(mBuilder.mActions.size(), 5);
    final int layoutId = actionsCount <= 3 ?R.layout.notification_template_big_media_narrow : R.layout.notification_template_big_media;
    RemoteViews bigContentView = applyStandardTemplate(hasTitle, layoutId, big);


    bigContentView.removeAllViews(R.id.media_actions);
    if (actionsCount > 0) {
      for (int i = 0; i < actionsCount; i++) {
        NotificationCompat.Action action = mBuilder.mActions.get(i);
        final RemoteViews button = createActionButton(action);
        bigContentView.addView(R.id.media_actions, button);
      }
    }
    bigContentView.setViewVisibility(R.id.cancel_action, View.GONE);
    return bigContentView;
  }

  /**
   * Builds the remote view of one action button.
   *
   * @param action the action to bind to this view.
   * @return a RemoteViews object that can be applied to an Android notification.
   */
  public final RemoteViews createActionButton(NotificationCompat.Action action) {
    // An action with no pending intent still shows its icon and description, but it gets no click
    // handler.
    boolean tombstone = (action.actionIntent == null);
    RemoteViews button = new RemoteViews(mBuilder.mContext.getPackageName(),
            R.layout.notification_media_action);
    button.setImageViewResource(R.id.action0, action.icon);
    if (!tombstone) {
      button.setOnClickPendingIntent(R.id.action0, action.actionIntent);
    }
    button.setContentDescription(R.id.action0, action.title);
    return button;
  }
}
