package com.gartezo.community.domain;

import java.util.List;

import org.w3c.dom.Comment;

/**
 * Both lists stay null until set, so check for null before iterating.
 */
public class TweetDetail {
	
	private List<Comment> commentList;
	
	private List<LikeUsers> likeUsersList;

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	public List<LikeUsers> getLikeUsersList() {
		return likeUsersList;
	}

	public void setLikeUsersList(List<LikeUsers> likeUsersList) {
		this.likeUsersList = likeUsersList;
	}


}
