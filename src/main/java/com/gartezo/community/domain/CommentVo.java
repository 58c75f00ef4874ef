/*
 * A bean for one comment as the server sends it: its id, the tweet it belongs to, the author, the
 * content and a creation time.
 */
package com.gartezo.community.domain;

/** A comment of a tweet; replyUser is the user it answers, or null. */
public class CommentVo {

	/**
	 * The ids and the time are boxed, so fields absent from the JSON read null, not 0.
	 */
	private Integer commentId;
	private Integer tweetId;
	/**
	 * user and replyUser share the Cuser type.
	 */
	private Cuser user;
	private Cuser replyUser;
	private String content;
	private Long createTime;

	public Integer getCommentId() {
		return commentId;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

	public Integer getTweetId() {
		return tweetId;
	}

	public void setTweetId(Integer tweetId) {
		this.tweetId = tweetId;
	}

	public Cuser getUser() {
		return user;
	}

	public void setUser(Cuser user) {
		this.user = user;
	}

	public Cuser getReplyUser() {
		return replyUser;
	}

	public void setReplyUser(Cuser replyUser) {
		this.replyUser = replyUser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
}
