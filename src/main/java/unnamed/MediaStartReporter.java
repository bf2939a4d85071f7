/*
 * Collects details about a media item's start of playback and sends them once as a "startPlay"
 * analytics event. fillFrom copies the URI, decoder and media info from a PlaybackEngine;
 * reportPlay then adds file size and hash for local files and turns every field into string
 * parameters. fillFrom must run first, since reportPlay does nothing while uri is null.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.torvonex.io.Files;

import java.io.File;
import java.util.HashMap;

public class MediaStartReporter {
    public String hash;
    public String mimeType;
    public String format;
    public long fileSize;
    public boolean fromPlayList;
    /**
     * Stays -1 when fillFrom gets no engine or is told decoding failed.
     */
    public byte decoder = -1;
    public int displayHeight;
    public int duration;
    public boolean decodingSuccessful;
    public String encoder;
    public int displayWidth;
    public int width;
    public boolean alreadyReported;
    public boolean startBySelf;
    public int height;
    public Uri uri;

    public void fillFrom(PlaybackEngine engine, boolean decodingFailed) {
        this.decodingSuccessful = !decodingFailed;
        // Each early return keeps fields filled so far: no engine sets only the success flag, a
        // failure adds just the URI, and a missing joint player or media info adds the decoder but
        // no media details.
        if (engine == null) {
            return;
        }
        this.uri = engine.uri;

        if (decodingFailed) {
            return;
        }
        this.decoder = engine.decoder;

        JointPlayer joint = engine.jointPlayer;
        if (joint == null) {
            return;
        }
        MediaInfo mediaInfo = joint.getMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        this.format = mediaInfo.format();
        this.mimeType = mediaInfo.mimeType();
        this.encoder = mediaInfo.encoder();
        this.duration = mediaInfo.duration();
        this.width = mediaInfo.width();
        this.height = mediaInfo.height();
        this.displayHeight = mediaInfo.displayHeight();
        this.displayWidth = mediaInfo.displayWidth();
    }

    public void reportPlay(boolean hasVideoTrack) {
        if (this.alreadyReported) {
            return;
        }

        Uri uri = this.uri;
        if (uri == null) {
            return;
        }

        // The flag is set before any file work, so even a failed hash leaves this reporter unable
        // to report again.
        this.alreadyReported = true;
        File file = Files.toFile(this.uri);
        if (file != null && file.exists()) {
            this.fileSize = file.length();

            try {
                // A hashing failure is only printed; hash stays null and is then left out of the
                // parameters.
                this.hash = FileHasher.hash(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("decodingSuccessful", String.valueOf(this.decodingSuccessful));

        // Text fields are sent only when non-empty, while numbers and booleans are always sent, as
        // 0 or false when never filled.
        if (!TextUtils.isEmpty(this.encoder)) {
            params.put("encoder", this.encoder);
        }
        if (this.uri != null) {
            // The full URI string is sent Base64-encoded rather than as plain text.
            params.put("uri", Base64.encodeToString(this.uri.toString().getBytes(), Base64.DEFAULT));
        }
        params.put("decoder", String.valueOf(this.decoder));

        if (!TextUtils.isEmpty(this.hash)) {
            params.put("hash", this.hash);
        }

        if (!TextUtils.isEmpty(this.format)) {
            params.put("format", this.format);
        }

        if (!TextUtils.isEmpty(this.mimeType)) {
            params.put("mimeType", this.mimeType);
        }

        params.put("startBySelf", String.valueOf(this.startBySelf));
        params.put("fromPlayList", String.valueOf(this.fromPlayList));
        params.put("fileSize", String.valueOf(this.fileSize));
        params.put("width", String.valueOf(this.width));
        params.put("height", String.valueOf(this.height));
        params.put("displayWidth", String.valueOf(this.displayWidth));
        params.put("displayHeight", String.valueOf(this.displayHeight));
        params.put("duration", String.valueOf(this.duration));
        params.put("hasVideoTrack", String.valueOf(hasVideoTrack));
        String scheme = this.uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            params.put("scheme", scheme);
        }
        EventProvider event = new EventMessage("startPlay", AnalyticsConstants.DEFAULT);
        event.getParams().putAll(params);
        Analytics.track(event);
    }
}
