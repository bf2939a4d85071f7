package com.torvonex.videoplayer.pro;

import android.os.Bundle;

import com.torvonex.videoplayer.prr.R;

import unnamed.LocaleActivity;

/**
 * The home screen: the media list in the content frame and the navigation drawer beside it.
 */
public class ActivityMediaList extends LocaleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
    }
}
