/*
 * Holds one comment or reply. Every field is set once by the constructor and read back through a
 * getter.
 */
package hd.video.downloader.facebook.model;

/**
 * One comment or reply with its author and counts, as the comments list shows it.
 */
public class Comment {
    private String message;
    private String attachmentUrl;
    private String commentId;
    private String createdTime;
    private String commentatorId;
    private String commentatorName;
    private String commentatorPicUrl;
    /**
     * Both counts are kept as text, so a row shows them as received, for example "2" likes and "0"
     * replies, and nothing here parses them.
     */
    private String likeCount;
    private String commentCount;

    /**
     * The arguments must come in field order. All of them are Strings, so a swapped pair still
     * compiles and shows up in the wrong place.
     */
    public Comment(String message, String attachmentUrl, String commentId, String createdTime, String commentatorId,
                   String commentatorName, String commentatorPicUrl, String likeCount, String commentCount) {
        this.message = message;
        this.attachmentUrl = attachmentUrl;
        this.commentId = commentId;
        this.createdTime = createdTime;
        this.commentatorId = commentatorId;
        this.commentatorName = commentatorName;
        this.commentatorPicUrl = commentatorPicUrl;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
    }

    public String getMessage() {
        return message;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentatorId() {
        return commentatorId;
    }

    public String getCommentatorName() {
        return commentatorName;
    }

    public String getCommentatorPicUrl() {
        return commentatorPicUrl;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }
}
