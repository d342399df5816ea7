/*
 * Builds a vertical footer in code from a title text, an image, a content text and a horizontally
 * scrolling RecyclerView. Callers fill each part through its setter. setFooterItems wraps the
 * given items in a new FooterListAdapter, sets the click listener on it and installs it, so each
 * call replaces the previous list and listener.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.entry.FooterItem;
import com.pingan.gamecenter.helper.FooterListAdapter;

import java.util.List;

/**
 * The footer of the login screens: a title, an image, a text and a row of login options.
 */
public class LoginFooterView extends LinearLayout {
    private final TextView titleText;
    private final ImageView imageView;
    private final TextView contentText;
    private final RecyclerView listView;

    public LoginFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added in a fixed order (title, image, content, list), so they sit at child
        // indexes 0 to 3 of this layout.
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        imageView = new ImageView(context);
        contentText = new TextView(context);
        listView = new RecyclerView(context);
        // Horizontal and not reversed, so the items run left to right in a single row.
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(titleText);
        addView(imageView);
        addView(contentText);
        addView(listView);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageClickListener(OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setContentText(CharSequence text) {
        contentText.setText(text);
    }

    public void setFooterItems(List<FooterItem> items, FooterListAdapter.ItemClickListener listener) {
        FooterListAdapter adapter = new FooterListAdapter(getContext(), items);
        adapter.setItemClickListener(listener);
        listView.setAdapter(adapter);
    }
}
