/*
 * Carries a topic id, the topic and its new follow status to subscribers. All three are final and
 * set only in the constructor.
 */
package weldabex.com.quokka.module.joke.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.module.joke.topic.HotTopicBean;

/**
 * Posted after the user followed (status 1) or unfollowed (status 0) a topic.
 */
public class FunnyTopicFollowChangedEvent extends TLBaseEvent {

    private final int topicId;
    private final HotTopicBean topic;
    private final int followStatus;

    public FunnyTopicFollowChangedEvent(int topicId, HotTopicBean topic, int followStatus) {
        this.topicId = topicId;
        this.topic = topic;
        this.followStatus = followStatus;
    }
}
