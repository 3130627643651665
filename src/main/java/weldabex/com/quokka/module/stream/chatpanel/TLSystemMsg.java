/*
 * Serializable holder for a system message's text, sender, timing, counts and display flags. The
 * time values are stored as given and scaled on read. The getters for startTime, endTime, interval
 * and delay multiply by 1000, so setters take seconds and getters return milliseconds.
 * lastShowTime is stored and returned unchanged.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import java.io.Serializable;

public class TLSystemMsg implements Serializable {
   /**
    * Held in seconds, for example setStartTime(90) makes getStartTime return 90000. endTime works
    * the same way.
    */
   private long startTime;
   private long endTime;
   private String title;
   private String content;
   private String jumpUrl;
   private String sender;
   private String avatar;
   /**
    * priority, type and count are returned exactly as set, with no range check.
    */
   private int priority;
   private int type;
   private int count;
   /**
    * Held in seconds like startTime, but as an int, so getInterval and getDelay multiply in int
    * arithmetic.
    */
   private int interval;
   private int delay;
   private String url;
   /**
    * Starts at 0 and is never scaled, so callers set and compare it in whatever unit they use.
    */
   private long lastShowTime = 0L;
   private String id;
   /**
    * 1 keeps the message out of panels of view type 0.
    */
   private int showTarget;

   /**
    * id and showTarget have getters but no setters in this class.
    */
   public String getId() {
      return this.id;
   }

   public int getShowTarget() {
      return this.showTarget;
   }

   public long getStartTime() {
      return this.startTime * 1000L;
   }

   public void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   public long getEndTime() {
      return this.endTime * 1000L;
   }

   public void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getJumpUrl() {
      return this.jumpUrl;
   }

   public void setJumpUrl(String jumpUrl) {
      this.jumpUrl = jumpUrl;
   }

   public String getSender() {
      return this.sender;
   }

   public void setSender(String sender) {
      this.sender = sender;
   }

   public String getAvatar() {
      return this.avatar;
   }

   public void setAvatar(String avatar) {
      this.avatar = avatar;
   }

   public int getPriority() {
      return this.priority;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   public int getType() {
      return this.type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public int getCount() {
      return this.count;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public int getInterval() {
      return this.interval * 1000;
   }

   public void setInterval(int interval) {
      this.interval = interval;
   }

   public long getLastShowTime() {
      return this.lastShowTime;
   }

   public void setLastShowTime(long lastShowTime) {
      this.lastShowTime = lastShowTime;
   }

   public int getDelay() {
      return this.delay * 1000;
   }

   public void setDelay(int delay) {
      this.delay = delay;
   }

   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getContent() {
      return this.content;
   }

   public void setContent(String content) {
      this.content = content;
   }
}
