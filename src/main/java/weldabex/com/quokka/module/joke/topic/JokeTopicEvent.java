/*
 * Event carrying a chosen topic back to the screen that launched the search. It includes the
 * launch request code for matching, and a source value telling a list pick from a created topic.
 */
package weldabex.com.quokka.module.joke.topic;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class JokeTopicEvent extends TLBaseEvent {

    private int requestCode;
    private HotTopicBean topic;
    /**
     * SOURCE_SEARCH_RESULT or SOURCE_NEW_TOPIC from JokeTopicSearchFragment; it has a getter but
     * no setter.
     */
    private int source; //来源

    public JokeTopicEvent(int requestCode, HotTopicBean topic, int source) {
        this.requestCode = requestCode;
        this.topic = topic;
        this.source = source;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public HotTopicBean getTopic() {
        return topic;
    }

    public void setTopic(HotTopicBean topic) {
        this.topic = topic;
    }

    public int getSource() {
        return source;
    }
}
