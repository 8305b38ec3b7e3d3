/*
 * Robolectric tests of the tutoring path: class list, a class's paged article list, the
 * attachments behind a point charge, and the file viewer. The backend is shared state: tests add
 * articles with Views.article, set a user's points and check the backend's likes, collects and
 * points afterwards. Rows are reached through Views.scrolledTo, which waits until the row is
 * bound. Paging is shown as 30 rows a page: 35 rows come as 30, then 5, then an empty page that
 * stops load-more.
 */
package com.wl.xysh;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.smtt.sdk.WebView;
import com.wl.xysh.activty.AnnexActivity;
import com.wl.xysh.activty.KyXtActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.wl.xysh.Views.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tutoring classes, tutoring list, attachments, attachment viewer. */
public class TutoringTest extends AppTest {

    @Test
    public void walksClassesListAttachmentsAndViewer() {
        // User 1 gets 2 points so that the attachments can open. Opening them charges 1 point,
        // leaving 1, as checked later.
        backend.users.get(1).jf = 2;
        MainActivity main = launchAs(1);
        // 1. classes with name and icon
        main.findViewById(R.id.iv_pp).performClick();
        Activity classes = open(nextStarted());
        RecyclerView rp = classes.findViewById(R.id.rv_pp);
        waitFor(() -> rows(rp) == 3);
        assertEquals("英语四六级", text(scrolledTo(rp, 1), R.id.tv_name));
        // The class icon loads asynchronously, so the test waits for a drawable rather than
        // reading it at once.
        waitFor(() -> ((ImageView) scrolledTo(rp, 0).findViewById(R.id.iv)).getDrawable() != null);
        scrolledTo(rp, 0).performClick();
        Intent open = nextStarted();
        // The class id goes to the next screen as a string extra.
        assertEquals("11", open.getStringExtra("classid"));
        // 2. the class's articles: like, collect (and reload), share, comments
        KyXtActivity ky = open(open);
        RecyclerView rv = ky.findViewById(R.id.rv_ky);
        waitFor(() -> rows(rv) == 2);
        assertEquals("考研辅导 第2篇", text(scrolledTo(rv, 0), R.id.tv_title));
        tap(scrolledTo(rv, 0), R.id.ll_zan_ky);
        // The like icon changes as soon as the tap lands, unlike collect, which needs a reload.
        waitFor(() -> icon(scrolledTo(rv, 0), R.id.iv_zan) == R.mipmap.zhan_on);
        tap(scrolledTo(rv, 0), R.id.ll_collect);
        // the icon comes on only through the reload
        waitFor(() -> rows(rv) == 2 && icon(scrolledTo(rv, 0), R.id.iv_collect) == R.mipmap.pp_collect_on);
        // Both taps are recorded on the backend under user id 1.
        assertTrue(backend.articles.get(8).zans.contains(1) && backend.articles.get(8).collects.contains(1));
        tap(scrolledTo(rv, 0), R.id.ll_share);
        // The share text is the title, a space, and the backend's website link carrying article id
        // 8.
        assertEquals("考研辅导 第2篇 " + backend.base + "/files/website.html?id=8",
                nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        tap(scrolledTo(rv, 0), R.id.ll_comment);
        Intent comments = nextStarted();
        // The comment screen is checked by its class name string only.
        assertEquals("com.wl.xysh.activty.CommentListActivity", comments.getComponent().getClassName());
        assertEquals("8", comments.getStringExtra("article_id"));
        // 3. attachments: opening them costs the rule's 1 point
        scrolledTo(rv, 0).performClick();
        Activity annex = open(nextStarted());
        RecyclerView ra = annex.findViewById(R.id.rv_annex);
        waitFor(() -> rows(ra) == 2);
        assertEquals("附件 2", text(scrolledTo(ra, 1), R.id.tv_text));
        // The charge happens when attachments open: 2 points minus the rule's 1 leaves 1.
        assertEquals(1, backend.users.get(1).jf);
        // 4. the viewer shows the tapped file and closes on back
        scrolledTo(ra, 1).performClick();
        Activity viewer = open(nextStarted());
        // The viewer loads the second file of article 8, matching the tapped row 1.
        assertEquals(backend.articles.get(8).files.get(1), ((WebView) viewer.findViewById(R.id.webview)).getUrl());
        viewer.findViewById(R.id.iv_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void listShowsEachArticleOnceAcrossPages() {
        // 33 new articles are added to class 12, each newer than the last, so "四六级资料 33" is the
        // newest.
        for (int i = 1; i <= 33; i++) article(backend, 12, "四六级资料 " + i);
        launchAs(1);
        KyXtActivity ky = open(new Intent(app, KyXtActivity.class).putExtra("classid", "12"));
        RecyclerView rv = ky.findViewById(R.id.rv_ky);
        waitFor(() -> rows(rv) == 30);
        scrolledTo(rv, 29); // the last row asks for page 2
        // 35 rows are the 33 added plus 2 the backend already holds for class 12. The oldest of
        // those ends the list, which shows each article appears once.
        waitFor(() -> rows(rv) >= 35 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(35, rows(rv));
        assertEquals("英语四六级 第1篇", text(scrolledTo(rv, 34), R.id.tv_title));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the empty page 3 ends load-more
        ((SwipeRefreshLayout.OnRefreshListener) ky).onRefresh();
        // Refresh drops the loaded pages and shows page 1 again: 30 rows with the newest article
        // on top.
        waitFor(() -> rows(rv) == 30 && text(scrolledTo(rv, 0), R.id.tv_title).equals("四六级资料 33"));
    }

    @Test
    public void failedLoadsStopTheSpinnerAndPageAgain() throws Exception {
        for (int i = 1; i <= 33; i++) article(backend, 12, "四六级资料 " + i);
        launchAs(1);
        KyXtActivity ky = open(new Intent(app, KyXtActivity.class).putExtra("classid", "12"));
        RecyclerView rv = ky.findViewById(R.id.rv_ky);
        waitFor(() -> rows(rv) == 30);
        // Only the next "article" request is refused, so the retry at the list's end succeeds.
        refuseNext("article", "加载失败");
        scrolledTo(rv, 29); // page 2 is asked for, and refused
        waitForToast("加载失败");
        scrollsBackToTheEnd(rv, 29); // and asked again at the list's end
        waitFor(() -> rows(rv) == 35);
        // A refused pull to refresh has to stop the spinner too.
        refusedPullStops(ky, R.id.swipeRefreshLayout_ky, "article", "刷新失败");
        scrolledTo(rv, 0);
        scrolledTo(rv, 17);
        rv.scrollToPosition(34); // paging is on again: page 1 comes and replaces the rows
        waitFor(() -> rows(rv) != 35);
        assertEquals(30, rows(rv));
    }

    @Test
    public void attachmentsWithoutPointsStayClosed() {
        launchAs(1);
        Activity annex = open(new Intent(app, AnnexActivity.class).putExtra("article_id", "7"));
        // User 1 starts with 0 points here. The screen refuses with a toast, shows no attachments
        // and charges nothing.
        waitForToast("积分不足，请先充值");
        assertEquals(0, rows(annex.findViewById(R.id.rv_annex)));
        assertEquals(0, backend.users.get(1).jf);
    }
}
