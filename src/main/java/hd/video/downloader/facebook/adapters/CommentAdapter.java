/*
 * Shows a list of comments, each row with the commentator's picture and name, the message, like
 * and reply counts, and an optional attachment image. The constructor copies the given comments,
 * and addComments appends more; getView reads the row at each position. Taps on the picture or
 * name open the commentator's profile URL. A tap on the attachment opens its URL. The `nested`
 * flag decides whether tapping the counts area opens a further comments screen.
 */
package hd.video.downloader.facebook.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.activities.CommentsActivity;
import hd.video.downloader.facebook.model.Comment;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    /**
     * Filled by copying the elements of the lists passed in, so later changes to a caller's list
     * do not change the rows shown here.
     */
    public ArrayList<Comment> comments = new ArrayList<>();
    /**
     * Auto-unboxed in getView, so it must be non-null by the time any row is drawn.
     */
    public Boolean nested;

    public CommentAdapter(ArrayList<Comment> comments, Boolean nested) {
        this.comments.addAll(comments);
        this.nested = nested;

    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    /**
     * New comments go after the existing ones, and getCount reports the combined size.
     */
    public void addComments(ArrayList<Comment> comments) {
        this.comments.addAll(comments);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A recycled row is reused and a new one is inflated only when none is given. Every view
        // and listener below is set again on each call, so no row keeps data from an earlier
        // position.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_row, parent, false);
        }

        // Declared final so the click handlers created below act on the comment bound in this
        // call, not on whatever the row shows later.
        final Comment comment = comments.get(position);

        ImageView profilePicView = (ImageView) convertView.findViewById(R.id.commentator_profile_pic);
        // Picasso loads the image asynchronously and sets it on the view when it arrives.
        Picasso.with(convertView.getContext())
                .load(comment.getCommentatorPicUrl())
                .into(profilePicView);
        profilePicView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap first fades the view from 30% to full opacity over 1000 ms, then starts
                // the intent.
                Animation animation = new AlphaAnimation(0.3f, 1.0f);
                animation.setDuration(1000);
                v.startAnimation(animation);
                Intent facebookIntent = new  Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/" + comment.getCommentatorId()));
                parent.getContext().startActivity(facebookIntent);
            }
        });

        ((TextView) convertView.findViewById(R.id.commentator_profile_name)).setText(comment.getCommentatorName());
        convertView.findViewById(R.id.commentator_profile_name).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animation = new AlphaAnimation(0.3f, 1.0f);
                animation.setDuration(1000);
                v.startAnimation(animation);
                Intent facebookIntent = new  Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/" + comment.getCommentatorId()));
                parent.getContext().startActivity(facebookIntent);
            }
        });

        ((TextView) convertView.findViewById(R.id.commentator_message)).setText(comment.getMessage());

        ((TextView) convertView.findViewById(R.id.like_count)).setText(comment.getLikeCount());
        ((TextView) convertView.findViewById(R.id.comment_count)).setText(comment.getCommentCount());

        // Nested comment lists don't open a further level of replies
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.likes_and_comments);
        // Only non-nested lists get a click handler that opens another CommentsActivity.
        if ( nested ) {
            layout.setClickable(false);
        } else {
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Animation animation = new AlphaAnimation(0.3f, 1.0f);
                    animation.setDuration(1000);
                    v.startAnimation(animation);
                    Intent intent = new Intent(parent.getContext(), CommentsActivity.class);
                    // The comment's own id is passed under the key "vid", and nested_comments_flag
                    // is set to true.
                    intent.putExtra("vid", comment.getCommentId());
                    intent.putExtra("nested_comments_flag", true);
                    parent.getContext().startActivity(intent);
                }
            });
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.commentator_attachment_pic);
        Picasso.with(convertView.getContext())
                .load(comment.getAttachmentUrl())
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animation = new AlphaAnimation(0.3f, 1.0f);
                animation.setDuration(1000);
                v.startAnimation(animation);
                // The attachment URL is used both to load the image above and as the target of
                // this view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(comment.getAttachmentUrl()));
                parent.getContext().startActivity(intent);
            }
        });

        return convertView;
    }
}
