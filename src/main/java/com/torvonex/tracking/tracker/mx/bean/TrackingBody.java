/*
 * Holds one report payload: a send time, a seconds timestamp, an optional key, a gzip flag and the
 * encoded data. init stamps the current time in both forms. setRawDate encrypts the bytes with pk,
 * and stores pk in key only when individualKey is true.
 */
package com.torvonex.tracking.tracker.mx.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.AppUtils;

public class TrackingBody {
    public boolean gzip2;
    public String key;
    public String ts;

    /**
     * 客户端汇报时间
     */
    public String clientReportTime;

    /**
     * 数据体,主题内容
     */
    public String data;

    public void init() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        clientReportTime = sdf2.format(date);
        // Integer division truncates to whole seconds, e.g. 12999 ms gives "12".
        ts = String.valueOf(cal.getTimeInMillis() / 1000);
    }

    //是否gzip压缩
    public void setGzip(boolean gzip) {
        this.gzip2 = gzip;
    }

    public void setRawDate(byte[] rawData, boolean individualKey, String pk) {
        if (individualKey) {
            this.key = pk;
        }
        this.data = AppUtils.encryptWithKey(rawData, pk);
    }
}
