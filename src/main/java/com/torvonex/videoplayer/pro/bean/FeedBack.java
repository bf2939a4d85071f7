/*
 * Plain data holder for one feedback entry: the constructor fills its three public string fields,
 * which stay writable afterwards.
 */
package com.torvonex.videoplayer.pro.bean;

import unnamed.Persisted;

/**
 * 反馈信息bean类
 */
@Persisted
public class FeedBack {
    public String content;
    public String model;
    public String osVersion;

    public FeedBack(String content, String model, String osVersion) {
        this.content = content;
        this.model = model;
        this.osVersion = osVersion;
    }
}
