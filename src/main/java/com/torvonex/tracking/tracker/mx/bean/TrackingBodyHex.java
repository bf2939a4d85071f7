/*
 * Body variant that stores the raw bytes as hex instead of encrypting them; individualKey and pk
 * are ignored.
 */
package com.torvonex.tracking.tracker.mx.bean;

import unnamed.AppUtils;

public class TrackingBodyHex extends TrackingBody {

    @Override
    public void setRawDate(byte[] rawData, boolean individualKey, String pk) {
        //hex encode
        this.data = AppUtils.bytesToHex(rawData);
    }

}
