/*
 * Serializable description of one fly view, in one of two kinds. A title view (type 0, TYPE_TITLE)
 * holds only a title. A gift view (type 1, TYPE_GIFT) holds a live entity, a ChatFly and a Gift.
 * The constructors set the type to match the fields they fill, but each setter changes one field
 * alone, so the type and the filled fields can disagree.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.chat.ChatFly;

public class FlyViewConfig extends TLSerializableObject {
   public static final int TYPE_GIFT = 1;
   public static final int TYPE_TITLE = 0;
   /**
    * Changing this value makes instances serialized under the old value fail to deserialize.
    */
   private static final long serialVersionUID = -3647590104713826309L;
   private TLLiveEntity mEntity;
   private ChatFly mFly;
   private Gift mGift;
   private String mTitle;
   private int mType;

   /**
    * Leaves the type at 0, TYPE_TITLE, with a null title.
    */
   public FlyViewConfig() {
   }

   public FlyViewConfig(int type) {
      this.mType = type;
   }

   public FlyViewConfig(String title) {
      this.mType = 0;
      this.mTitle = title;
   }

   public FlyViewConfig(TLLiveEntity entity, ChatFly fly, Gift gift) {
      this.mType = 1;
      this.mEntity = entity;
      this.mFly = fly;
      this.mGift = gift;
   }

   public int getType() {
      return this.mType;
   }

   public void setType(int type) {
      this.mType = type;
   }

   public String getTitle() {
      return this.mTitle;
   }

   public void setTitle(String title) {
      this.mTitle = title;
   }

   public TLLiveEntity getEntity() {
      return this.mEntity;
   }

   public void setEntity(TLLiveEntity entity) {
      this.mEntity = entity;
   }

   public ChatFly getFly() {
      return this.mFly;
   }

   public void setFly(ChatFly fly) {
      this.mFly = fly;
   }

   public Gift getGift() {
      return this.mGift;
   }

   public void setGift(Gift gift) {
      this.mGift = gift;
   }
}
