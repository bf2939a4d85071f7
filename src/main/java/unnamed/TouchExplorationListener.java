/*
 * Adapts an AccessibilityManagerCompat touch exploration listener to the platform interface,
 * forwarding every state change to the wrapped delegate. equals and hashCode follow the delegate,
 * so a new wrapper around the same delegate matches an earlier one wherever listeners are compared
 * by equals or kept in hashed collections.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

/**
 * Touch exploration listener that compares equal by its {@link Delegate}.
 */
public class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

  public final AccessibilityManagerCompat.TouchExplorationStateChangeListener delegate;

  public TouchExplorationListener(AccessibilityManagerCompat.TouchExplorationStateChangeListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onTouchExplorationStateChanged(boolean enabled) {
    delegate.onTouchExplorationStateChanged(enabled);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // The exact class check means a subclass instance never equals an instance of this class.
    if (o == null || TouchExplorationListener.class != o.getClass()) {
      return false;
    }

    TouchExplorationListener that = (TouchExplorationListener) o;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
}
