/*
 * Holds a list of CommentVo and a list of LikeUsers together; it is not Serializable, and each
 * list stays null until set.
 */
package com.gartezo.community.domain;

import java.util.List;

public class TweetDetail {
	
	private List<CommentVo> commentList;
	
	private List<LikeUsers> likeUsersList;

	public List<CommentVo> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentVo> commentList) {
		this.commentList = commentList;
	}

	public List<LikeUsers> getLikeUsersList() {
		return likeUsersList;
	}

	public void setLikeUsersList(List<LikeUsers> likeUsersList) {
		this.likeUsersList = likeUsersList;
	}


}
