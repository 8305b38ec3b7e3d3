/*
 * Exercises the me tab's lists and forms for user 1: collections, likes, posts, comments,
 * feedback, the info editor and the about pages. Fixtures are put straight into backend's maps and
 * lists before launchAs(1) through article, comment and feedback below, with article ids taken
 * from backend.seq. List screens are expected to load pages of 30 rows when their last row is
 * shown, which pages checks on 65 rows. Results of editor screens are passed back with
 * receiveResult, since Robolectric does not deliver them.
 */
package com.wl.xysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wl.xysh.activty.*;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;

import static com.wl.xysh.Views.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My collections, likes and posts; my comments; my info; feedback; about. */
public class MeTest extends AppTest {

    /**
     * Holds the picked head image; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void collectionsLikesAndPosts() {
        // Article 1 gets user 1 in its collections; post is a new article by user 1, used for the
        // delete check at the end.
        Backend.Article joke = backend.articles.get(1), post = article(1);
        joke.collects.add(1);
        backend.articles.get(7).collects.add(1); // a tutoring article
        View me = Views.me(launchAs(1));
        Activity list = tap(me.findViewById(R.id.rl_1));
        assertEquals("我的收藏", text(list, R.id.tv_title));
        RecyclerView rv = list.findViewById(R.id.rv_praise);
        // Two rows: the tutoring article 7 at row 0 and article 1 at row 1, as the assertOpens
        // calls below confirm.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Tutoring rows use ll_zan_ky as their like button and article rows use ll_zan; each click
        // is polled until the icon turns to zhan_on.
        row(rv, 0).findViewById(R.id.ll_zan_ky).performClick();
        waitFor(() -> icon(row(rv, 0), R.id.iv_zan) == R.mipmap.zhan_on);
        assertTrue(backend.articles.get(7).zans.contains(1));
        // Row 1's delete button is hidden; the delete check at the end uses user 1's own post
        // instead.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.ll_del).getVisibility());
        row(rv, 1).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> icon(row(rv, 1), R.id.iv_zan) == R.mipmap.zhan_on);
        assertTrue(joke.zans.contains(1));
        // Collecting again removes user 1 from the collection set and shows pp_collect once more.
        row(rv, 1).findViewById(R.id.ll_collect).performClick();
        waitFor(() -> icon(row(rv, 1), R.id.iv_collect) == R.mipmap.pp_collect);
        assertFalse(joke.collects.contains(1));
        // The share text is the title, a space, then the website page with the article id as its
        // query.
        row(rv, 1).findViewById(R.id.ll_share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(joke.title + " " + backend.base + "/files/website.html?id=1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertOpens(row(rv, 1).findViewById(R.id.ll_comment), CommentListActivity.class, 1);
        assertOpens(row(rv, 0), AnnexActivity.class, 7);
        assertOpens(row(rv, 1), ArticleDetailActivity.class, 1);

        RecyclerView liked = tap(me.findViewById(R.id.rl_mypraise)).findViewById(R.id.rv_praise);
        assertEquals("我的点赞", text((Activity) liked.getContext(), R.id.tv_title));
        // The likes list now holds both liked articles; row 1 is polled by title rather than only
        // the row count.
        waitFor(() -> rows(liked) == 2 && texts(row(liked, 1)).startsWith(joke.title));
        assertEquals(R.mipmap.zhan_on, icon(row(liked, 0), R.id.iv_zan)); // the tutoring row, liked above
        Activity posts = tap(me.findViewById(R.id.rl_4));
        assertEquals("我的发布", text(posts, R.id.tv_title));
        RecyclerView mine = posts.findViewById(R.id.rv_praise);
        waitFor(() -> texts(row(mine, 0)).startsWith(post.title));
        // Deleting user 1's post leaves the list with its placeholder row and removes the article
        // from backend.
        row(mine, 0).findViewById(R.id.ll_del).performClick();
        waitFor(() -> texts(row(mine, 0)).equals("暂无数据"));
        assertFalse(backend.articles.containsKey(post.id));
    }

    @Test
    public void collectionsPageAndRefresh() {
        // 65 new articles by user 0, each collected by user 1, make two full pages plus five rows.
        for (int i = 0; i < 65; i++) article(0).collects.add(1);
        pages(tap(Views.me(launchAs(1)).findViewById(R.id.rl_1)), R.id.rv_praise, 65);
    }

    @Test
    public void myComments() {
        // 64 comments on article 3 plus one on a picture-less article make 65; the latest is
        // expected on row 0, with its article's title first.
        for (int i = 0; i < 64; i++) comment(3, "评论" + i);
        Backend.Article bare = article(1); // no pictures
        comment(bare.id, "最新评论");
        Activity list = tap(Views.me(launchAs(1)).findViewById(R.id.rl_3));
        pages(list, R.id.rv_commect, 65);
        RecyclerView rv = list.findViewById(R.id.rv_commect);
        assertTrue(texts(row(rv, 0)).startsWith(bare.title + "|最新评论"));
        waitFor(() -> icon(row(rv, 1), R.id.iv_right) != R.mipmap.error_pp); // the article's first picture
        assertOpens(row(rv, 0), ArticleDetailActivity.class, bare.id);
    }

    @Test
    public void myCommentsAfterFailedAndBrokenReplies() throws Exception {
        // 40 comments give a first page of 30 and a second of 10.
        for (int i = 0; i < 40; i++) comment(3, "评论" + i);
        Activity list = tap(Views.me(launchAs(1)).findViewById(R.id.rl_3));
        RecyclerView rv = list.findViewById(R.id.rv_commect);
        waitFor(() -> rows(rv) == 30);
        // The next mycomment request is refused with this message, which must appear as a toast.
        refuseNext("mycomment", "网络繁忙");
        scrolledTo(rv, 29); // page 2 is refused
        waitForToast("网络繁忙");
        scrollsBackToTheEnd(rv, 29); // and asked again at the list's end
        waitFor(() -> rows(rv) == 40);
        // On refresh the reply's only row is an empty object, and the list must then show no row.
        garbleNext("mycomment", new JSONArray().put(new JSONObject()));
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        // Waits until the queued reply has been consumed and the loading dialog has closed.
        waitFor(() -> backend.next.isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("no old row to tap", 0, rows(rv));
    }

    @Test
    public void myInfo() throws Exception {
        launchAs(1).findViewById(R.id.rl_mmessage).performClick();
        Activity info = open(nextStarted());
        waitFor(() -> text(info, R.id.tv_fullname).equals("测试用户"));
        // Parallel arrays: the editor opened from rows[i] saves values[i], which must then show in
        // fields[i].
        int[] rows = {R.id.rl_mobile, R.id.rl_fullname, R.id.rl_address, R.id.rl_major, R.id.rl_realname};
        int[] fields = {R.id.tv_mobile, R.id.tv_fullname, R.id.tv_city, R.id.tv_major, R.id.tv_realname};
        String[] values = {"13912345678", "小测", "北京", "计算机", "张三"};
        for (int i = 0; i < rows.length; i++) {
            edit(info, rows[i], values[i]);
            assertEquals(values[i], text(info, fields[i]));
        }
        // The school row is clicked on every poll until its picker dialog, recognised by
        // tv_finish, is open.
        waitFor(() -> {
            info.findViewById(R.id.rl_school).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish) != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // Position 2 is clicked in the dialog's first ListView and confirmed with tv_finish.
        all(picker.getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, 2, 2);
        picker.findViewById(R.id.tv_finish).performClick();
        assertEquals("复旦大学", text(info, R.id.tv_school));

        info.findViewById(R.id.rl_head).performClick();
        Intent pick = nextStarted();
        // The picked image is a temporary file holding banner-1.png's bytes, returned as a file
        // Uri in the result intent.
        File png = tmp.newFile("head.png");
        Files.write(png.toPath(), backend.files.get("banner-1.png"));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> icon(info.getWindow().getDecorView(), R.id.iv_head) != R.mipmap.tx);
        Dialog uploading = ShadowDialog.getLatestDialog();
        // Saving waits for the upload dialog to close; the head URL is then the first upload's
        // name under /files/.
        waitFor(() -> !uploading.isShowing());
        info.findViewById(R.id.bt_send).performClick();
        waitForToast("保存成功");
        Backend.User u = backend.users.get(1);
        assertEquals(backend.base + "/files/" + backend.uploads.get(0), u.headimg);
        assertEquals("13912345678|小测|北京|计算机|张三|复旦大学",
                String.join("|", u.mobile, u.fullname, u.city, u.major, u.realname, u.school));
        // Saving sets KEY_UPDATAUSERINFO, which meTab shows makes the me tab reload the user, and
        // it returns to MainActivity.
        assertTrue(SPUtil.getBoolean(SpKey.KEY_UPDATAUSERINFO));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A fresh info screen reads the saved values back from backend.
        Activity again = open(new Intent(app, info.getClass()));
        waitFor(() -> text(again, R.id.tv_mobile).equals("13912345678"));
        assertEquals("张三|复旦大学", text(again, R.id.tv_realname) + "|" + text(again, R.id.tv_school));
    }

    @Test
    public void myInfoChecksInOrder() {
        // With user 1's school cleared, every check can be reached. They run mobile, mobile format
        // ("123" refused), real name, then school, and the still-empty mobile on backend shows
        // that nothing was saved.
        backend.users.get(1).school = "";
        launchAs(1).findViewById(R.id.rl_mmessage).performClick();
        Activity info = open(nextStarted());
        waitFor(() -> text(info, R.id.tv_fullname).equals("测试用户"));
        info.findViewById(R.id.bt_send).performClick();
        waitForToast("请输入手机号码");
        edit(info, R.id.rl_mobile, "123");
        info.findViewById(R.id.bt_send).performClick();
        waitForToast("请输入正确格式手机号");
        edit(info, R.id.rl_mobile, "13912345678");
        info.findViewById(R.id.bt_send).performClick();
        waitForToast("请输入真实姓名");
        edit(info, R.id.rl_realname, "张三");
        info.findViewById(R.id.bt_send).performClick();
        waitForToast("请选择学校");
        assertEquals("", backend.users.get(1).mobile);
    }

    @Test
    public void feedback() {
        // 65 feedback items, only the last with a reply: it is listed first with its reply shown,
        // while row 1 hides ll_reply.
        for (int i = 0; i < 65; i++) feedback("反馈" + i, i == 64 ? "已处理" : "");
        Activity list = tap(Views.me(launchAs(1)).findViewById(R.id.rl_feedback));
        assertEquals("反馈", text(list, R.id.tv_title));
        pages(list, R.id.rv_feedback, 65);
        RecyclerView rv = list.findViewById(R.id.rv_feedback);
        assertTrue(texts(row(rv, 0)).endsWith("反馈64|回复：已处理"));
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.ll_reply).getVisibility());
        list.findViewById(R.id.bt_feed).performClick();
        Intent add = nextStarted();
        Activity form = open(add);
        form.findViewById(R.id.bt_send).performClick();
        waitForToast("请输入反馈内容");
        ((EditText) form.findViewById(R.id.et_text)).setText("希望增加夜间模式");
        form.findViewById(R.id.bt_send).performClick();
        waitFor(form::isFinishing);
        // The form finishes with result code 1002. Once that result is handed back, the list
        // reloads from page 1, so it holds 30 rows with the new item first.
        assertEquals(1002, shadowOf(form).getResultCode());
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> texts(row(rv, 0)).contains("希望增加夜间模式"));
        assertEquals(30, rv.getAdapter().getItemCount());
        open(new Intent(app, FeedbackActivity.class).putExtra("type", "1")); // a type with no list
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void about() {
        Activity above = tap(Views.me(launchAs(1)).findViewById(R.id.rl_above));
        // The website screen shows backend's website page address in tv_text, and tapping it loads
        // that address in a WebView.
        Activity site = tap(above.findViewById(R.id.rl_website));
        String website = backend.base + "/files/website.html";
        assertEquals(website, text(site, R.id.tv_text));
        assertEquals(website, loaded(tap(site.findViewById(R.id.tv_text))));
        Activity about = tap(above.findViewById(R.id.rl_above));
        // The about entry opens a screen with tv_text hidden and the above image shown.
        assertEquals(View.GONE, about.findViewById(R.id.tv_text).getVisibility());
        assertEquals(R.mipmap.above, icon(about.getWindow().getDecorView(), R.id.iv));
        int[] rows = {R.id.rl_xieyi, R.id.rl_yinsi, R.id.rl_gongyue};
        String[] pages = {"yhxi", "ysxy", "sqgy"};
        // Each of the three rows loads its own page, named in pages, in the WebView.
        for (int i = 0; i < rows.length; i++)
            assertEquals("http://file.company.example/upload/file/" + pages[i] + ".html", loaded(tap(above.findViewById(rows[i]))));
    }

    /**
     * A list of n (over 60) rows: pages of 30 load at the list's end up to the third, each row shows
     * once, a refresh starts again from page 1.
     */
    private static void pages(Activity list, int id, int n) {
        RecyclerView rv = list.findViewById(id);
        // shown takes 30, then 60: the list must reach that count, and showing its last row asks
        // for the next page.
        for (int shown = 30; shown <= 60; shown += 30) {
            int count = shown;
            waitFor(() -> rv.getAdapter().getItemCount() == count);
            row(rv, count - 1);
        }
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        Set<String> seen = new HashSet<>();
        // HashSet.add returns false on a repeat, so any row text shown twice fails the assertion.
        for (int i = 0; i < n; i++) assertTrue(seen.add(texts(row(rv, i))));
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        // After the refresh, only the first page of 30 remains.
        waitFor(() -> rv.getAdapter().getItemCount() == 30);
    }

    /** Fills a field of My info through SaveMyInfoActivity. */
    private void edit(Activity info, int row, String value) {
        // The row starts SaveMyInfoActivity, and the typed value comes back to the info screen as
        // that activity's result.
        info.findViewById(row).performClick();
        Intent intent = nextStarted();
        Activity save = open(intent);
        ((EditText) save.findViewById(R.id.et_content)).setText(value);
        save.findViewById(R.id.bt_ok).performClick();
        shadowOf(info).receiveResult(intent, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
    }

    /**
     * Clicks the view and opens the screen it started.
     */
    private Activity tap(View view) {
        view.performClick();
        return open(nextStarted());
    }

    private void assertOpens(View view, Class<?> screen, int articleId) {
        view.performClick();
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The article id travels as a string extra named article_id.
        assertEquals(String.valueOf(articleId), next.getStringExtra("article_id"));
    }

    private static String loaded(Activity web) {
        // Reads the URL that the screen's WebView last loaded, as recorded by Robolectric.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private Backend.Article article(int userid) {
        Backend.Article a = new Backend.Article();
        // Post-increment: the article takes the current seq, and the next article gets the value
        // after it.
        a.id = backend.seq++;
        a.classid = 1;
        a.userid = userid;
        a.title = "帖子" + a.id;
        backend.articles.put(a.id, a);
        return a;
    }

    private void comment(int articleid, String text) {
        Backend.Comment c = new Backend.Comment();
        c.articleid = articleid;
        c.userid = 1;
        c.content = text;
        c.time = "2024-01-01 08:00:00";
        backend.comments.add(c);
    }

    private void feedback(String text, String reply) {
        Backend.Feedback f = new Backend.Feedback();
        f.userid = 1;
        f.content = text;
        f.createtime = "2024-01-01 08:00:00";
        f.reply = reply;
        backend.feedback.add(f);
    }
}
