package unnamed;

import com.torvonex.tracking.tracker.mx.bean.TrackingMessage;

import java.util.List;

/**
 * Where tracked messages wait for their upload.
 */
public interface MessageStore {
    List<TrackingMessage> loadMessages();

    void saveMessage(TrackingMessage msg);

    void deleteMessage(TrackingMessage msg);
}
