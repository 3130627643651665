/*
 * Serializable bean, mapped by Gson, for one clickable piece of text: its kind (TYPE_USER or
 * TYPE_TOPIC), an id, and the text itself.
 */
package weldabex.com.quokka.module.joke.widget;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 可点击的字串，例如@ #等需要特殊处理
 */
public class JokeClickableText implements Serializable {

	/**
	 * @用户
	 */
	public static final int TYPE_USER = 1;
	/**
	 * #号位置
	 */
	public static final int TYPE_TOPIC = 2;

	@SerializedName("type")
	private int type;
	/**
	 * For a TYPE_USER mention, JokeForwardDialog stores the user's numUin here.
	 */
	@SerializedName("postId")
	private int postId;
	/**
	 * JokeForwardDialog uses this text as a map key, so two items with equal text collapse into
	 * one.
	 */
	@SerializedName("clickText")
	private String clickText;

	private static final long serialVersionUID = -4255500347337126691L;

	public JokeClickableText() {
	}

	public JokeClickableText(int type, int postId, String clickText) {
		this.type = type;
		this.postId = postId;
		this.clickText = clickText;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public String getClickText() {
		return clickText;
	}

	public void setClickText(String clickText) {
		this.clickText = clickText;
	}

}
