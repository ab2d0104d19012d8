// Stand-in for NewbieGuide (com.app.hubert.guide, not served): shows each guide page's layout over
// the activity, once per label, until it is tapped.
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;

    private NewbieGuide(Activity activity) {
        this.activity = activity;
    }

    public static NewbieGuide with(Activity activity) {
        return new NewbieGuide(activity);
    }

    public NewbieGuide setLabel(String label) {
        this.label = label;
        return this;
    }

    public NewbieGuide addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        android.content.SharedPreferences shown = activity.getSharedPreferences("newbie_guide", Context.MODE_PRIVATE);
        if (pages.isEmpty() || shown.getBoolean(label, false)) {
            return;
        }
        shown.edit().putBoolean(label, true).apply();
        showPage(0);
    }

    private void showPage(int index) {
        if (index >= pages.size()) {
            return;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Only the page's layout is inflated, and its highlighted views are neither cut out nor
        // drawn, unlike NewbieGuide, which dims the screen around them.
        View page = LayoutInflater.from(activity).inflate(pages.get(index).getLayoutRes(), root, false);
        page.setOnClickListener(v -> {
            root.removeView(page);
            showPage(index + 1);
        });
        root.addView(page);
    }
}
