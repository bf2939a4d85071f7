package unnamed;

/**
 * A view that tells a listener when it is attached to and detached from its window.
 */
public interface AttachListenerView {
  void setAttachListener(WindowAttachListener listener);
}
