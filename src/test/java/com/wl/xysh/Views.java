package com.wl.xysh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wl.xysh.fragment.MeFragment;

import backend.Backend;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** View look-ups the tests share. */
final class Views {

    /** Lays the list out with row i at the top and returns that row's view. */
    static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The row at a position, scrolled into view in the screen's own layout. */
    static View scrolledTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        AppTest.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user scrolls up and down again to the last row, which is bound anew. */
    static void scrollsBackToTheEnd(RecyclerView rv, int last) {
        scrolledTo(rv, 0);
        scrolledTo(rv, last / 2);
        scrolledTo(rv, last);
    }

    /** Every view of a type under root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** The shown, non-empty texts under root joined by "|". */
    static String texts(View root) {
        StringBuilder s = new StringBuilder();
        for (TextView t : all(root, TextView.class))
            if (t.isShown() && t.length() > 0) s.append(s.length() > 0 ? "|" : "").append(t.getText());
        return s.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The resource an ImageView's picture was made from. */
    static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The me tab's view on the main screen. */
    static View me(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof MeFragment) return f.getView();
        throw new AssertionError("no me tab");
    }

    /** Adds an article to the backend's state, newest of all. */
    static Backend.Article article(Backend backend, int classid, String title) {
        Backend.Article a = new Backend.Article();
        a.id = backend.seq++;
        a.classid = classid;
        a.title = a.content = title;
        a.createtime = "2024-01-01 08:00:00";
        backend.articles.put(a.id, a);
        return a;
    }

    /** The number of data rows (the empty view's row not counted). */
    static int rows(RecyclerView rv) {
        RecyclerView.Adapter<?> a = rv.getAdapter();
        return a.getItemCount() == 1 && a.getItemViewType(0) == 0x555 ? 0 : a.getItemCount();
    }

    static void tap(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
