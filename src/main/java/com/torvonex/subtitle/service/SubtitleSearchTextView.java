package com.torvonex.subtitle.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The title field of the subtitle title search: it suggests the titles searched before. A query
 * joins the suggestions when it is committed (after a search found something).
 */
public class SubtitleSearchTextView extends AppCompatAutoCompleteTextView {
    public static final String PREFS = "subtitle_search";
    public static final String KEY_HISTORY = "history";
    public static final int MAX_HISTORY = 20;

    public String query;

    public SubtitleSearchTextView(Context context) {
        super(context);
        init();
    }

    public SubtitleSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubtitleSearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setThreshold(1);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, getHistory()));
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The queries committed before, newest first. */
    public List<String> getHistory() {
        String saved = prefs().getString(KEY_HISTORY, "");
        List<String> history = new ArrayList<>();
        if (!saved.isEmpty()) {
            history.addAll(Arrays.asList(saved.split("\n")));
        }
        return history;
    }

    /** Sets the query; with commit, the field shows it and it joins the suggestions at once. */
    public void setQuery(String query, boolean commit) {
        this.query = query;
        if (commit) {
            setText(query, false);
            commitQuery();
        }
    }

    /** Keeps the text now in the field as the newest suggestion. */
    public void commitQuery() {
        String text = getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        query = text;
        List<String> history = getHistory();
        history.remove(text);
        history.add(0, text);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        prefs().edit().putString(KEY_HISTORY, android.text.TextUtils.join("\n", history)).apply();
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, history));
    }
}
