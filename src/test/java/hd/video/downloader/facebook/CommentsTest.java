/*
 * Robolectric tests of the comments screen against the Graph replacement. Each test starts signed
 * out, logs in, and opens CommentsActivity either from a Videos row's comment button or from an
 * intent carrying a "vid" extra. The helpers wait on the static CommentsActivity.isLoading flag
 * and lay the screen out on each round, since list rows exist only after layout. The tests cover
 * paging with a loading footer, reply screens, profile and attachment links, posting once publish
 * permission is granted, deleting one's own comment, the end-of-list snackbar, and the error
 * dialog for a post that cannot be found.
 */
package hd.video.downloader.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;

import hd.video.downloader.facebook.activities.CommentsActivity;
import hd.video.downloader.facebook.activities.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading, posting and deleting comments from a row's comment button. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void start() {
        AppFlow.freshStart();
        // Removes any default page saved by an earlier test, so the Videos tab opens on the page
        // whose first post these tests expect.
        RuntimeEnvironment.getApplication().deleteFile("default_page.txt");
    }

    /** Logs in and taps the comment button of the first Videos row (post 700000000000001, 33 comments). */
    private static CommentsActivity open() {
        MainActivity main = AppFlow.loggedIn();
        ListView feed = (ListView) main.findViewById(R.id.FeedsRecyclerView);
        // Each round lays the screen out, because a ListView creates no child rows until it is
        // laid out.
        AppFlow.waitFor(() -> { AppFlow.layout(main); return feed.getChildCount() > 0; });
        feed.getChildAt(0).findViewById(R.id.view_comment_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Clearing the queue keeps later getNextStartedActivity calls from returning this intent
        // again.
        shadowOf(main).clearNextStartedActivities();
        return show(intent);
    }

    private static CommentsActivity show(Intent intent) {
        CommentsActivity c = Robolectric.buildActivity(CommentsActivity.class, intent).setup().visible().get();
        // Any of three outcomes ends the wait: the comments loaded, the activity closed, or an
        // alert dialog appeared. That lets the error test use this helper too.
        AppFlow.waitFor(() -> list(c).getAdapter() != null || c.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        AppFlow.layout(c);
        return c;
    }

    private static ListView list(Activity c) {
        return (ListView) c.findViewById(R.id.commentsListView);
    }

    private static View row(Activity c, int position) {
        // getChildAt indexes visible rows only, so the list position is shifted by the first
        // visible one. For example, position 26 with 20 first visible is child 6.
        return list(c).getChildAt(position - list(c).getFirstVisiblePosition());
    }

    /** Name, message, likes and replies of a row. */
    private static String shown(Activity c, int position) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.commentator_profile_name, R.id.commentator_message, R.id.like_count, R.id.comment_count}) {
            s.append(((TextView) row(c, position).findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    /** Scrolls to the list's end and waits until the next page (or the end) has been handled. */
    private static void scrollToEnd(CommentsActivity c) {
        // Selecting the last comment brings it on screen, which leads to the next page's request.
        // The wait then ends once isLoading is false.
        list(c).setSelection(comments(c) - 1);
        AppFlow.layout(c);
        AppFlow.waitFor(() -> !CommentsActivity.isLoading);
        AppFlow.layout(c);
    }

    private static int comments(Activity c) {
        // The adapter counts the footer row too, so it is subtracted to leave only comments.
        return list(c).getCount() - list(c).getFooterViewsCount();
    }

    private static String opened(Activity c, View view) {
        view.performClick();
        return shadowOf(c).getNextStartedActivity().getDataString();
    }

    @Test
    public void theCommentButtonListsCommentsWithPagingRepliesAndLinks() {
        CommentsActivity c = open();
        // The first page holds 25 of the post's 33 comments, and the footer shows that more can
        // come.
        assertEquals(25, comments(c));
        assertEquals(1, list(c).getFooterViewsCount());
        assertEquals("Sam Standin|Love this one!|2|0|", shown(c, 0));
        assertEquals("Alex Other|Haha my cat does this too|5|2|", shown(c, 1));

        assertEquals("https://facebook.com/100000000000002", opened(c, row(c, 1).findViewById(R.id.commentator_profile_name)));
        assertEquals("https://facebook.com/100000000000002", opened(c, row(c, 1).findViewById(R.id.commentator_profile_pic)));
        assertEquals("https://scontent.xx.fbcdn.net/p/640x480/cat_photo.png", opened(c, row(c, 2).findViewById(R.id.commentator_attachment_pic)));

        // Tapping a comment's counts opens a new CommentsActivity that lists its 2 replies.
        row(c, 1).findViewById(R.id.likes_and_comments).performClick();
        CommentsActivity replies = show(shadowOf(c).getNextStartedActivity());
        assertEquals(2, comments(replies));
        assertEquals("Sam Standin", AppFlow.text(row(replies, 0), R.id.commentator_profile_name));
        assertEquals("Alex Other", AppFlow.text(row(replies, 1), R.id.commentator_profile_name));
        row(replies, 0).findViewById(R.id.likes_and_comments).performClick();
        // A reply's counts open nothing further.
        assertNull(shadowOf(replies).getNextStartedActivity());
        assertTrue((replies.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The up button closes the reply screen.
        shadowOf(replies).clickMenuItem(android.R.id.home);
        assertTrue(replies.isFinishing());

        scrollToEnd(c);
        assertEquals(33, comments(c));
        // The second page brings the count to 33. The footer stays because the end has not been
        // seen yet.
        assertEquals(1, list(c).getFooterViewsCount());
    }

    @Test
    public void thePublishPermissionShowsTheCommentBoxAndAPostedCommentComesFirst() {
        CommentsActivity c = open();
        View login = c.findViewById(R.id.loginForPublishPermission);
        EditText box = (EditText) c.findViewById(R.id.comment_text);
        View post = c.findViewById(R.id.submit_comment);
        // Without publish permission only the login button shows, while the comment box and the
        // post button stay gone.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(login.getVisibility(), box.getVisibility(), post.getVisibility()));

        login.performClick();
        AppFlow.waitFor(() -> box.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(login.getVisibility(), post.getVisibility()));
        // Logging in from that button adds publish_actions to the current token.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));

        box.setText("What a catch");
        shadowOf(c).setCurrentFocus(box);
        post.performClick();
        AppFlow.waitFor(() -> AppFlow.text(R.string.post_successful).equals(ShadowToast.getTextOfLatestToast()) && !CommentsActivity.isLoading);
        AppFlow.layout(c);
        // The new comment comes first with zero likes and zero replies, and the box is emptied.
        assertEquals("Sam Standin|What a catch|0|0|", shown(c, 0));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void tappingOnesOwnCommentOffersDeleteAndOthersDoNothing() {
        CommentsActivity c = open();
        list(c).performItemClick(row(c, 1), 1, 0);
        // Row 1 is another user's comment, so tapping it opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        list(c).performItemClick(row(c, 0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppFlow.text(R.string.delete_comments), shadowOf(dialog).getTitle().toString());
        // Confirming deletes the user's own comment at row 0, and the former second comment moves
        // up.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> AppFlow.text(R.string.delete_successful).equals(ShadowToast.getTextOfLatestToast()) && !CommentsActivity.isLoading);
        AppFlow.layout(c);
        assertEquals("Alex Other|Haha my cat does this too|5|2|", shown(c, 0));
    }

    private static int snackbars(Activity c) {
        ViewGroup content = (ViewGroup) c.findViewById(android.R.id.content);
        // Counts the content view's direct children that carry the snackbar text id.
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            n += content.getChildAt(i).getId() == R.id.snackbar_text ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theEndIsToldOnceAndAFirstPageThatIsTheLastHasNoFooter() {
        CommentsActivity c = open();
        scrollToEnd(c);
        // This scroll loads the second page, so there is no end message yet.
        assertEquals(0, snackbars(c));
        scrollToEnd(c);
        assertEquals(33, comments(c));
        // The next scroll finds nothing more, so the footer is removed and the end snackbar shows.
        assertEquals(0, list(c).getFooterViewsCount());
        assertEquals(AppFlow.text(R.string.no_more_comments), ((TextView) c.findViewById(R.id.snackbar_text)).getText().toString());
        list(c).setSelection(0);
        AppFlow.layout(c);
        scrollToEnd(c);
        // Scrolling to the end once more adds no second snackbar.
        assertEquals(1, snackbars(c));

        // A Clips Daily video row: the video is found by its bare id; its 2 comments fit one page.
        CommentsActivity video = show(new Intent().putExtra("vid", "555000555000555_600000000000001"));
        assertEquals(2, comments(video));
        assertEquals(0, list(video).getFooterViewsCount());
        assertEquals("Alex Other|Nice clip|4|1|", shown(video, 0));
    }

    @Test
    public void aPostFoundNeitherByItsIdNorByPageAndIdShowsCannotReadAndCloses() {
        AppFlow.loggedIn();
        // Neither the full id nor its bare part finds a post, so a dialog explains this and its
        // button closes the screen.
        CommentsActivity c = show(new Intent().putExtra("vid", "221317851322226_799999999999999"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppFlow.text(R.string.cannot_read_comment), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(c::isFinishing);
    }

    @Test
    public void aGrantedPermissionShowsTheBoxAtOnceAndOnlyNonEmptyTextIsSent() {
        AppFlow.loggedIn();
        // Sets a token that already holds publish_actions, so the comment box shows at once.
        AccessToken.setCurrentAccessToken(new AccessToken(AccessToken.getCurrentAccessToken().getToken(), AccessToken.getCurrentAccessToken().getUserId(), Arrays.asList("user_likes", "publish_actions")));
        CommentsActivity c = show(new Intent().putExtra("vid", "221317851322226_700000000000001"));
        EditText box = (EditText) c.findViewById(R.id.comment_text);
        View post = c.findViewById(R.id.submit_comment);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.VISIBLE), Arrays.asList(c.findViewById(R.id.loginForPublishPermission).getVisibility(), box.getVisibility(), post.getVisibility()));

        ShadowToast.reset();
        shadowOf(c).setCurrentFocus(box);
        post.performClick();
        // Runs one round of the main looper. An empty box sends nothing and shows no toast.
        AppFlow.waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, post.getVisibility());

        box.setText("   ");
        post.performClick();
        AppFlow.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, ShadowToast.shownToastCount());
        // Whitespace counts as text and is sent. The server's refusal comes back as an error
        // toast, and the box and button stay visible.
        assertEquals("Error, (#100) Missing message or attachment", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(box.getVisibility(), post.getVisibility()));
        // No comment was added.
        assertEquals("Sam Standin|Love this one!|2|0|", shown(c, 0));
    }
}
