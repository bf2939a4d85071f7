package com.torvonex.cast.exception;

import unnamed.CastMediaEntity;

/** A local file could not be read for casting; media is the entity as far as it was built. */
public class MediaLoadException extends Exception {
    public final CastMediaEntity media;

    public MediaLoadException(CastMediaEntity media) {
        super("cannot load media for casting");
        this.media = media;
    }
}
