/*
 * Holds a topic name, which is stored and returned unchanged.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

/** A topic that tweets can be posted under. */
public class TopicVo implements Serializable {

	private String topicName;

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
}
