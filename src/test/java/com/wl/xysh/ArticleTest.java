/*
 * Robolectric tests that walk the article features as a signed-in user: each starts the app
 * through AppTest's launch helpers, opens every screen from the intent the previous one started,
 * clicks views, and polls the main looper until rows, icons, toasts or the loading dialog change.
 * Assertions read both the screens and the backend's records of articles, comments, stored files
 * and uploads. refuseNext and garbleNext make one chosen request fail or come back without usable
 * data. The private helpers post a comment or reply and hand its result back, write one-byte
 * pictures, and turn dp into pixels for height checks.
 */
package com.wl.xysh;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.wl.xysh.activty.ArticleDetailActivity;
import com.wl.xysh.activty.CommentListActivity;
import com.wl.xysh.activty.RecruitmentActivity;
import com.wl.xysh.activty.SendActivity;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import backend.Backend;

import static com.wl.xysh.Views.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home banner, article lists, publishing a post, article detail, comments. */
public class ArticleTest extends AppTest {

    /**
     * Gives each test a fresh directory for the picture files, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void walksBannerListPostDetailAndComments() throws Exception {
        // launchAs stores user 1 and its school, so every screen treats the session as signed in.
        MainActivity main = launchAs(1);
        // The app stores the backend's comment flag once it has read the settings; waiting here
        // means later screens see "1".
        waitFor(() -> "1".equals(SPUtil.getString(SpKey.KEY_COMMENTSHOW)));
        // 1. banner: both slider entries, each tap joins the user id with "?" or "&"
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child is its pager; the wait ends once the pager reports both slides.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // Tapping before Glide has set a drawable would test an empty page.
            waitFor(() -> page.getDrawable() != null); // the slider image, loaded by Glide
            page.performClick();
            Intent web = nextStarted();
            assertEquals("com.wl.xysh.activty.WebViewActivity", web.getComponent().getClassName());
            // For slide 0 the expected url is its url plus "?userid=1", for slide 1 its url plus
            // "&userid=1".
            assertEquals(backend.slides.get(i).url + (i == 0 ? "?" : "&") + "userid=1", web.getStringExtra("url"));
        }
        // 2. the list of class "1": like, collect, share
        main.findViewById(R.id.iv_laugh).performClick();
        // The laugh icon opens the list with classid "1".
        Intent open = nextStarted();
        assertEquals("1", open.getStringExtra("classid"));
        RecruitmentActivity list = open(open);
        assertEquals("爆笑一刻", text(list.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView rv = list.findViewById(R.id.rv_recruitment);
        // Row 0 is the newest of the two articles, "第2篇".
        waitFor(() -> rows(rv) == 2);
        assertEquals("爆笑一刻 第2篇", text(scrolledTo(rv, 0), R.id.tv_message));
        tap(scrolledTo(rv, 0), R.id.ll_zan);
        // The icon flips only after the server's reply, so the test polls instead of asserting at
        // once.
        waitFor(() -> icon(scrolledTo(rv, 0), R.id.iv_zan) == R.mipmap.zhan_on);
        tap(scrolledTo(rv, 0), R.id.ll_collect);
        waitFor(() -> icon(scrolledTo(rv, 0), R.id.iv_collect) == R.mipmap.pp_collect_on);
        // The backend has recorded user 1 in both the like set and the collect set.
        assertTrue(backend.articles.get(2).zans.contains(1) && backend.articles.get(2).collects.contains(1));
        tap(scrolledTo(rv, 0), R.id.ll_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the title, a space, then the article's web page url with its id.
        assertEquals("爆笑一刻 第2篇 " + backend.base + "/files/website.html?id=2", share.getStringExtra(Intent.EXTRA_TEXT));
        // 4. detail of a two-picture article
        scrolledTo(rv, 0).performClick();
        ArticleDetailActivity detail = open(nextStarted());
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_message).equals("爆笑一刻 第2篇：正文内容"));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_3).getVisibility());
        // Two pictures give a 150dp image row, between the one-picture 200dp and three-picture
        // 100dp cases in detailSizesTheImageRowByCount.
        assertEquals(dp(150), detail.findViewById(R.id.ll_top).getLayoutParams().height);
        // 5. comments of article 1: add one, reply to 小明
        tap(scrolledTo(rv, 1), R.id.ll_comment);
        CommentListActivity comments = open(nextStarted());
        RecyclerView rc = comments.findViewById(R.id.rv_comment);
        waitFor(() -> rows(rc) == 1);
        assertEquals("哈哈，太好笑了", text(scrolledTo(rc, 0), R.id.tv_message));
        comments.findViewById(R.id.bt_comment).performClick();
        // The new comment comes back at the top of the list.
        answer(comments, nextStarted(), R.id.et_text, R.id.bt_comment, "我也觉得");
        waitFor(() -> rows(rc) == 2);
        assertEquals("我也觉得", text(scrolledTo(rc, 0), R.id.tv_message));
        // Tapping an existing comment opens the reply screen for its author.
        scrolledTo(rc, 1).performClick();
        Intent reply = nextStarted();
        Activity replied = answer(comments, reply, R.id.et_content, R.id.bt_ok, "同意");
        assertEquals("回复小明:", ((EditText) replied.findViewById(R.id.et_content)).getHint().toString());
        waitFor(() -> rows(rc) == 3);
        // The third stored comment is the reply, pointing at comment 1.
        assertEquals(1, backend.comments.get(2).relayid);
        // 3. publish with pictures: pick three, drop the first, send the text with the other two
        assertEquals(View.VISIBLE, list.findViewById(R.id.bt_send).getVisibility());
        list.findViewById(R.id.bt_send).performClick();
        SendActivity send = open(nextStarted());
        RecyclerView icons = send.findViewById(R.id.rv_icon);
        // With no pictures picked, the only cell is the add cell.
        tap(scrolledTo(icons, 0), R.id.iv_add);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Each file holds one distinct byte, so an uploaded copy can be traced back to its source.
        File[] files = {picture("a.png", 1), picture("b.png", 2), picture("c.png", 3)};
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        clip.addItem(new ClipData.Item(Uri.fromFile(files[1])));
        clip.addItem(new ClipData.Item(Uri.fromFile(files[2])));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Plays the system picker returning three uris in ClipData; three pictures plus the add
        // cell make four cells.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, picked);
        waitFor(() -> icons.getAdapter().getItemCount() == 4);
        // Deleting cell 0 removes a.png, leaving b.png first.
        tap(scrolledTo(icons, 0), R.id.iv_del);
        waitFor(() -> icons.getAdapter().getItemCount() == 3);
        tap(scrolledTo(icons, 0), R.id.iv_icon);
        // The viewer opens b.png, which proves a.png was the one removed.
        assertEquals(Uri.fromFile(files[1]), nextStarted().getData());
        ((EditText) send.findViewById(R.id.et_text)).setText("新帖子");
        send.findViewById(R.id.bt_send).performClick();
        // The screen finishes only after the post succeeds.
        waitFor(send::isFinishing);
        Backend.Article post = backend.articles.get(backend.seq - 1);
        assertEquals("新帖子", post.content);
        assertTrue(post.userid == 1 && post.pics.size() == 2);
        HashSet<Byte> sent = new HashSet<>(); // the two kept files, uploaded, joined by ";"
        // The stored file's name is the url's last path part; its single byte shows which picture
        // it came from.
        for (String url : post.pics) sent.add(backend.files.get(url.substring(url.lastIndexOf('/') + 1))[0]);
        assertEquals(new HashSet<>(Arrays.asList((byte) 2, (byte) 3)), sent);
        // the post shows in the refreshed list and in the author's own posts
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        waitFor(() -> rows(rv) == 3 && text(scrolledTo(rv, 0), R.id.tv_message).equals("新帖子"));
        // Opens the user's own posts, where the new post is the only row.
        main.findViewById(R.id.rl_4).performClick(); // 我的发布 on the "me" page
        Activity mine = open(nextStarted());
        RecyclerView rm = mine.findViewById(R.id.rv_praise);
        waitFor(() -> rows(rm) == 1 && text(scrolledTo(rm, 0), R.id.tv_message).equals("新帖子"));
    }

    @Test
    public void listPagesRefreshesAndEnds() {
        // Thirty-three new articles plus the two seeded ones make 35 in class 2.
        for (int i = 1; i <= 33; i++) article(backend, 2, "速递 " + i);
        MainActivity main = launchAs(1);
        main.findViewById(R.id.iv_message_courier).performClick();
        Intent open = nextStarted();
        assertEquals("2", open.getStringExtra("classid"));
        RecruitmentActivity list = open(open);
        assertEquals("信息速递", text(list.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView rv = list.findViewById(R.id.rv_recruitment);
        // The first page holds 30 rows.
        waitFor(() -> rows(rv) == 30);
        // Binding the last row asks for page 2, which adds the remaining five.
        scrolledTo(rv, 29); // the last row asks for page 2
        waitFor(() -> rows(rv) == 35);
        // The oldest article ends the list.
        assertEquals("信息速递 第1篇", text(scrolledTo(rv, 34), R.id.tv_message));
        // Page 3 came back empty, which marks the end of the list.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // page 3 came back empty
        for (int i = 1; i <= 40; i++) article(backend, 2, "更多 " + i); // a next page would have rows now
        // Rebinding the last row would ask for another page if the list had not recorded the end.
        tap(scrolledTo(rv, 34), R.id.ll_zan); // its reply rebinds the last row
        waitFor(() -> icon(scrolledTo(rv, 34), R.id.iv_zan) == R.mipmap.zhan_on && !ShadowDialog.getLatestDialog().isShowing());
        // The forty added articles stay unfetched, so the row count holds at 35.
        assertEquals("no page after the end", 35, rows(rv));
        article(backend, 2, "最新");
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        // A refresh starts again from page 1, with the newest article on top.
        waitFor(() -> rows(rv) == 30 && text(scrolledTo(rv, 0), R.id.tv_message).equals("最新"));
    }

    @Test
    public void flagsOffHideSendAndComments() {
        // All three flags are off before launch, so the app stores them while starting.
        backend.articleUpload = backend.commentUpload = backend.commentShow = "0";
        MainActivity main = launchAs(1);
        waitFor(() -> "0".equals(SPUtil.getString(SpKey.KEY_COMMENTSHOW)));
        main.findViewById(R.id.iv_recruitment).performClick();
        Intent open = nextStarted();
        // The recruitment icon opens class 3.
        assertEquals("3", open.getStringExtra("classid"));
        RecruitmentActivity list = open(open);
        assertEquals("校园招聘", text(list.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.GONE, list.findViewById(R.id.bt_send).getVisibility());
        RecyclerView rv = list.findViewById(R.id.rv_recruitment);
        waitFor(() -> rows(rv) == 2);
        backend.comments.get(0).articleid = 5;
        tap(scrolledTo(rv, 1), R.id.ll_comment);
        CommentListActivity comments = open(nextStarted());
        // No loading dialog means the screen sent no comment request.
        assertFalse("no request", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows(comments.findViewById(R.id.rv_comment)));
        // Adding a comment is disabled too.
        assertFalse(comments.findViewById(R.id.bt_comment).isClickable());
        SwipeRefreshLayout pull = comments.findViewById(R.id.swipeRefreshLayout);
        // With comments off, a pull sends nothing, yet the spinner must still stop.
        pull.setRefreshing(true); // the user pulls: nothing is asked, the spinner stops
        ((SwipeRefreshLayout.OnRefreshListener) comments).onRefresh();
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void failedAndBrokenRepliesKeepTheListsWorking() throws Exception {
        // With the two seeded articles there are 65 rows in class 2.
        for (int i = 1; i <= 63; i++) article(backend, 2, "速递 " + i); // 65 rows: pages of 30, 30 and 5
        launchAs(1);
        waitFor(() -> "1".equals(SPUtil.getString(SpKey.KEY_COMMENTSHOW)));
        // Opens the list directly with classid "2".
        RecruitmentActivity list = open(new Intent(app, RecruitmentActivity.class).putExtra("classid", "2"));
        RecyclerView rv = list.findViewById(R.id.rv_recruitment);
        waitFor(() -> rows(rv) == 30);
        // a page without data ends that load, and the list's end asks for the page after it
        garbleNext("article", JSONObject.NULL);
        scrolledTo(rv, 29);
        // An empty next map shows the garbled reply was used; the closed dialog shows its load
        // ended.
        waitFor(() -> backend.next.isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        scrollsBackToTheEnd(rv, 29);
        // The garbled page still moved the list on, so this load fetches page 3's five rows: 30
        // plus 5 is 35.
        waitFor(() -> rows(rv) == 35);
        // a refused refresh of the comments stops the spinner
        tap(scrolledTo(rv, 0), R.id.ll_comment);
        CommentListActivity comments = open(nextStarted());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A refused comments refresh shows its message and stops the spinner.
        refusedPullStops(comments, R.id.swipeRefreshLayout, "commentlist", "评论加载失败");
        // a refresh whose rows lack their fields leaves no old row to tap
        garbleNext("article", new JSONArray().put(new JSONObject()));
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        waitFor(() -> backend.next.isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        // The refresh cleared the old rows and added none of the garbled ones.
        assertEquals(0, rows(rv));
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnPictures() {
        // Two new class-2 articles: one with no picture and one given four copies of a slide
        // image.
        Backend.Article none = article(backend, 2, "没有图"), four = article(backend, 2, "四张图");
        for (int i = 0; i < 4; i++) four.pics.add(backend.slides.get(0).img);
        launchAs(1);
        RecruitmentActivity list = open(new Intent(app, RecruitmentActivity.class).putExtra("classid", "2"));
        RecyclerView rv = list.findViewById(R.id.rv_recruitment);
        waitFor(() -> rows(rv) == 4); // four pictures, none, then the seed's one (article 4) and three
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // A holder made outside the list lets one row view be rebound for several positions.
        RecyclerView.ViewHolder holder = a.createViewHolder(rv, a.getItemViewType(0));
        View row = holder.itemView;
        // Binding a one-picture article first leaves state that the next binds must reset.
        a.bindViewHolder(holder, 2); // one picture
        a.bindViewHolder(holder, 0); // the same row view, now for four: the first three show
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_3).getVisibility());
        // Four pictures size the row like three: 100dp.
        assertEquals(dp(100), row.findViewById(R.id.ll_top).getLayoutParams().height);
        a.bindViewHolder(holder, 1); // and for none: no picture is left
        assertEquals(View.GONE, row.findViewById(R.id.iv_1).getVisibility());
        // With no picture the row collapses to zero height.
        assertEquals(0, row.findViewById(R.id.ll_top).getLayoutParams().height);
        // The text too belongs to the last bound article.
        assertEquals(none.title, text(row, R.id.tv_message));
    }

    @Test
    public void sendingAgainAfterAFailedUploadPostsEachPictureOnce() throws Exception {
        launchAs(1);
        SendActivity send = open(new Intent(app, SendActivity.class).putExtra("classid", "1"));
        RecyclerView icons = send.findViewById(R.id.rv_icon);
        tap(scrolledTo(icons, 0), R.id.iv_add);
        Intent pick = nextStarted();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("a.png", 1)));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture("b.png", 2))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, picked);
        // Two pictures plus the add cell.
        waitFor(() -> icons.getAdapter().getItemCount() == 3);
        ((EditText) send.findViewById(R.id.et_text)).setText("两张图");
        int articles = backend.articles.size();
        // The first picture upload is refused; the backend records only the upload that went
        // through.
        refuseNext("imgupload", "上传失败");
        send.findViewById(R.id.bt_send).performClick();
        waitFor(() -> backend.uploads.size() == 1 && "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(200); // the other picture's answer reaches the screen
        shadowOf(Looper.getMainLooper()).idle();
        // A failed upload must not create the article.
        assertEquals("nothing posted", articles, backend.articles.size());
        send.findViewById(R.id.bt_send).performClick();
        waitFor(send::isFinishing);
        Backend.Article post = backend.articles.get(backend.seq - 1);
        assertEquals("两张图", post.content);
        HashSet<String> sent = new HashSet<>(); // the second round's two uploads, no earlier one
        for (String url : post.pics) sent.add(url.substring(url.lastIndexOf('/') + 1));
        // Uploads 1 and 2 are the second round; the post must not reuse upload 0 from the failed
        // round.
        assertEquals(new HashSet<>(backend.uploads.subList(1, 3)), sent);
    }

    @Test
    public void emptyTextIsRefusedAndBackKeepsTheList() {
        launchAs(1);
        waitFor(() -> "1".equals(SPUtil.getString(SpKey.KEY_COMMENTSHOW)));
        SendActivity send = open(new Intent(app, SendActivity.class).putExtra("classid", "3"));
        send.findViewById(R.id.bt_send).performClick();
        // Sending with empty text is refused with a toast.
        waitForToast("请输入内容");
        ((EditText) send.findViewById(R.id.et_text)).setText("只有文字");
        send.findViewById(R.id.bt_send).performClick();
        waitFor(send::isFinishing);
        Backend.Article post = backend.articles.get(backend.seq - 1);
        // A text-only post keeps its class and has no pictures.
        assertTrue(post.content.equals("只有文字") && post.classid == 3 && post.pics.isEmpty());

        // Opens article 1's comments directly, seeded with one comment.
        CommentListActivity comments = open(new Intent(app, CommentListActivity.class).putExtra("article_id", "1"));
        RecyclerView rc = comments.findViewById(R.id.rv_comment);
        waitFor(() -> rows(rc) == 1);
        comments.findViewById(R.id.bt_comment).performClick();
        Intent addIntent = nextStarted();
        Activity add = open(addIntent);
        add.findViewById(R.id.bt_comment).performClick();
        // An empty comment is refused as well.
        waitForToast("请输入评论内容");
        // A duplicate that the list would show only if it reloaded.
        backend.comments.add(backend.comments.get(0)); // a change the list shows only if it reloads
        add.findViewById(R.id.iv_back).performClick();
        // Hands the back-out result to the list as onActivityResult would.
        shadowOf(comments).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertFalse("no reload", ShadowDialog.getLatestDialog().isShowing());
        // No dialog and still one row: backing out causes no reload.
        assertEquals(1, rows(rc));
        scrolledTo(rc, 0).performClick();
        Activity reply = open(nextStarted());
        reply.findViewById(R.id.bt_ok).performClick();
        // An empty reply is refused with its own message.
        waitForToast("内容不能为空");
    }

    @Test
    public void detailSizesTheImageRowByCount() {
        launchAs(1);
        int[][] cases = {{1, 200}, {3, 100}}; // article id, row height in dp (two pictures: the walk)
        for (int[] c : cases) {
            Activity detail = open(new Intent(app, ArticleDetailActivity.class).putExtra("article_id", "" + c[0]));
            // Polls until the detail has loaded and sized its image row.
            waitFor(() -> detail.findViewById(R.id.ll_top).getLayoutParams().height == dp(c[1]));
            // The third image shows only for the three-picture article.
            assertEquals(c[0] == 3 ? View.VISIBLE : View.GONE, detail.findViewById(R.id.iv_3).getVisibility());
        }
    }

    /** Opens a comment or reply screen, posts the text and hands its answer back to the list. */
    private Activity answer(Activity list, Intent intent, int field, int button, String text) {
        Activity screen = open(intent);
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
        waitFor(screen::isFinishing);
        // Passes the screen's result code and intent to the list as the system would on return.
        shadowOf(list).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    private File picture(String name, int b) throws Exception {
        File f = tmp.newFile(name);
        // One byte is enough to tell the files apart once uploaded.
        Files.write(f.toPath(), new byte[]{(byte) b});
        return f;
    }

    private int dp(int v) {
        // Converts with the display metrics the app's layout uses, so expected heights match exact
        // pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, app.getResources().getDisplayMetrics());
    }
}
