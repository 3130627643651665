/*
 * Renders one chat message as a bubble by showing one of five child sections from chat_msg_view
 * (text, gift, audio, photo, location) and filling it according to the message's numeric type.
 * setData first hands the message to the base class. A switch on the type then sets the visibility
 * of every section and either fills the text bubble directly or delegates to showGift,
 * showSystemMessage, showAudio, showPhoto2 or showLocation. After the switch, setData underlines
 * long all-digit content, clears the call icons for non-call types and re-wraps http/https links
 * in TLUrlSpan. Each listed case sets all five visibilities because the same view is rebound to
 * different messages; a type without a case keeps whatever the previous bind left.
 */
package weldabex.com.quokka.module.message.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.MaskTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ClickSpanWithoutLine;
import weldabex.com.quokka.common.TLUrlSpan;
import weldabex.com.quokka.common.job.im.imbeans.TLIMSysItem;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.ImImageView;
import weldabex.com.quokka.common.widgets.ImLayoutView;
import weldabex.com.quokka.common.widgets.emoji.util.SpanStringUtils;
import weldabex.com.quokka.module.message.bean.AttachAudio;
import weldabex.com.quokka.module.message.bean.AttachFile;
import weldabex.com.quokka.module.message.bean.AttachLocation;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLChatMsgView extends TLChatMsgViewBase {

	private static final String TAG = "TLChatMsgView";

	/**
	 * Kept from the constructor and used for resources, the emotion span builder and string
	 * formatting.
	 */
	private Context context;

	/**
	 * Text bubble; its background and text color are switched per sender side in setData.
	 */
	private FrameLayout contentLayout;
	private TextView contentText;

	/**
	 * Gift bubble: gift image, colored description and the experience line.
	 */
	private RelativeLayout giftLayout;
	private ImageView giftImage;
	private TextView giftText;
	private TextView expText;

	private FrameLayout audioLayout;
	private ImageView audioImage;

	/**
	 * Photo bubble, including the burn-after-reading tip views and the upload progress overlay.
	 */
	private FrameLayout photoLayout;
	private ImImageView photoImage;
	private ImageView photoTipImage;
	private TextView photoTipText;
	private ProgressBar photoUploadProgress;
	private TextView photoProgressText;

	/**
	 * Location bubble: a sized container with name, address, map image and upload progress.
	 */
	private FrameLayout locationLayout;
	private ImLayoutView locationView;
	private TextView locationNameText;
	private TextView locationAddressText;
	private ImageView locationImage;
	private ProgressBar locationUploadProgress;
	private TextView locationProgressText;

	public TLChatMsgView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TLChatMsgView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public TLChatMsgView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	/**
	 * Inflates chat_msg_view with this view as the parent, so the findViewById lookups below only
	 * work after the inflate call; every constructor runs this after super.
	 */
	private void initViews() {
		inflate(getContext(), R.layout.chat_msg_view, this);

		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		contentText = (TextView) findViewById(R.id.tv_content);

		giftLayout = (RelativeLayout) findViewById(R.id.rl_gift);
		giftImage = (ImageView) findViewById(R.id.iv_gift);
		giftText = (TextView) findViewById(R.id.tv_gift);
		expText = (TextView) findViewById(R.id.tv_exp);

		audioLayout = (FrameLayout) findViewById(R.id.fl_audio);
		audioImage = (ImageView) findViewById(R.id.iv_audio);

		photoLayout = (FrameLayout) findViewById(R.id.fl_photo);
		photoImage = (ImImageView) findViewById(R.id.iv_photo);
		photoTipImage = (ImageView) findViewById(R.id.iv_photo_tip);
		photoTipText = (TextView) findViewById(R.id.tv_photo_tip);
		photoUploadProgress = (ProgressBar) findViewById(R.id.pb_photo_upload);
		photoProgressText = (TextView) findViewById(R.id.tv_photo_progress);

		locationLayout = (FrameLayout) findViewById(R.id.fl_location);
		locationView = (ImLayoutView) findViewById(R.id.chat_location_lay);
		locationNameText = (TextView) findViewById(R.id.location_name_tv);
		locationAddressText = (TextView) findViewById(R.id.location_adress_tv);
		locationImage = (ImageView) findViewById(R.id.location_iv);
		locationUploadProgress = (ProgressBar) findViewById(R.id.pb_location_upload);
		locationProgressText = (TextView) findViewById(R.id.tv_location_progress);
	}

	@Override
	public void setData(TLIMMessage message) {
		super.setData(message);
		// Type codes come in sender pairs judged by background and direction: 1/14 vs 2/15 text, 3
		// vs 4 gift, 6 vs 7 audio, 10 vs 11 location, 16 vs 17 call record; photos use 8/9 normal
		// and 12/13 burn-after-reading.
		switch (message.getType()) {
			case 1:
			case 14: {
				contentLayout.setVisibility(VISIBLE);
				giftLayout.setVisibility(GONE);
				contentLayout.setBackgroundResource(R.drawable.self_msg);
				// Text is passed through SpanStringUtils.createEmotionSpannable before display,
				// while the call-record types 16 and 17 set the raw content.
				contentText.setText(SpanStringUtils.createEmotionSpannable(1, context, contentText, message.getContent()));
				contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				audioLayout.setVisibility(GONE);
				photoLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				break;
			}
			case 2:
			case 15: {
				contentLayout.setVisibility(VISIBLE);
				giftLayout.setVisibility(GONE);
				contentLayout.setBackgroundResource(R.drawable.other_say);
				contentText.setText(SpanStringUtils.createEmotionSpannable(1, context, contentText, message.getContent()));
				contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
				audioLayout.setVisibility(GONE);
				photoLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				break;
			}
			case 3: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(VISIBLE);
				giftLayout.setBackgroundResource(R.drawable.self_send_gift);
				// Requires message.getGift() to be non-null; the gift image is loaded from its
				// imgUrl.
				TLImageShowUtil.loadImageCached(message.getGift().imgUrl, giftImage);
				showGift(message, giftText);
				// The experience value is formatted into the message_exp string resource.
				expText.setText(String.format(context.getString(R.string.message_exp), message.getExp()));
				audioLayout.setVisibility(GONE);
				photoLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				break;
			}
			case 4: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(VISIBLE);
				giftLayout.setBackgroundResource(R.drawable.other_say);
				TLImageShowUtil.loadImageCached(message.getGift().imgUrl, giftImage);
				showGift(message, giftText);
				expText.setText(String.format(context.getString(R.string.message_exp), message.getExp()));
				audioLayout.setVisibility(GONE);
				photoLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				break;
			}
			case 5: {
				contentLayout.setVisibility(VISIBLE);
				giftLayout.setVisibility(GONE);
				contentLayout.setBackgroundResource(R.drawable.other_say);
				// Type 5 content is a JSON array of styled items, not plain text;
				// showSystemMessage builds the spans.
				showSystemMessage(message, contentText);
				audioLayout.setVisibility(GONE);
				photoLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				break;
			}
			case 6: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(GONE);
				audioLayout.setBackgroundResource(R.drawable.self_msg);
				audioLayout.setVisibility(VISIBLE);
				photoLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				showAudio(message);
				break;
			}
			case 7: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(GONE);
				audioLayout.setBackgroundResource(R.drawable.other_say);
				audioLayout.setVisibility(VISIBLE);
				photoLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				showAudio(message);
				break;
			}
			case 8: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(GONE);
				photoLayout.setVisibility(VISIBLE);
				audioLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				// showPhoto2(message, borned, other): 8 is own normal, 9 is other normal, 12 is
				// own burn-after-reading, 13 is other burn-after-reading.
				showPhoto2(message, false, false);
				break;
			}
			case 9: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(GONE);
				photoLayout.setVisibility(VISIBLE);
				audioLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				showPhoto2(message, false, true);
				break;
			}
			case 10: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(GONE);
				photoLayout.setVisibility(GONE);
				audioLayout.setVisibility(GONE);
				locationLayout.setVisibility(VISIBLE);
				showLocation(message);
				break;
			}
			case 11: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(GONE);
				photoLayout.setVisibility(GONE);
				audioLayout.setVisibility(GONE);
				locationLayout.setVisibility(VISIBLE);
				showLocation(message);
				break;
			}
			case 12: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(GONE);
				photoLayout.setVisibility(VISIBLE);
				audioLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				showPhoto2(message, true, false);
				break;
			}
			case 13: {
				contentLayout.setVisibility(GONE);
				giftLayout.setVisibility(GONE);
				photoLayout.setVisibility(VISIBLE);
				audioLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);
				showPhoto2(message, true, true);
				break;
			}
			case 16: {
				contentLayout.setVisibility(VISIBLE);
				giftLayout.setVisibility(GONE);
				contentLayout.setBackgroundResource(R.drawable.self_msg);
				contentText.setText(message.getContent());
				contentText.setTextColor(context.getResources().getColor(R.color.white));
				audioLayout.setVisibility(GONE);
				photoLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);

				// The video icon is chosen when the call action equals VIDEO_CHAT_VIDEO, otherwise
				// the audio icon; for own calls it is drawn at the right of the text.
				Drawable drawable = getResources().getDrawable(message.getVideoAction() == TLChatParams.VideoChatAction.VIDEO_CHAT_VIDEO.VALUE
						? R.drawable.img_chat_video_self : R.drawable.img_chat_audio_self);
				contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				contentText.setCompoundDrawablePadding(PixelsUtils.dipToPx(getContext(), 5.4f));
				break;

			}
			case 17: {
				contentLayout.setVisibility(VISIBLE);
				giftLayout.setVisibility(GONE);
				contentLayout.setBackgroundResource(R.drawable.other_say);
				contentText.setText(message.getContent());
				contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_888888));
				audioLayout.setVisibility(GONE);
				photoLayout.setVisibility(GONE);
				locationLayout.setVisibility(GONE);

				Drawable drawable = getResources().getDrawable(message.getVideoAction() == TLChatParams.VideoChatAction.VIDEO_CHAT_VIDEO.VALUE
						? R.drawable.img_chat_video_other : R.drawable.img_chat_audio_other);
				// For the other side's call record the icon sits at the left of the text,
				// mirroring type 16.
				contentText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				contentText.setCompoundDrawablePadding(PixelsUtils.dipToPx(getContext(), 5.4f));
				break;
			}
		}

		// Replaces the text for content made only of digits with at least six of them, whatever
		// the type: "123456" becomes underlined, while "12345" and "12a456" are left as set above.
		if(!TextUtil.isEmpty(message.getContent()) && message.getContent().matches("[0-9]+") && message.getContent().length() >= 6) {
			contentText.setText(Html.fromHtml("<u>"+message.getContent()+"</u>"));
		}

		// Because the view is reused, a view last bound to type 16 or 17 would otherwise keep its
		// call icon on a plain message.
		if(message.getType()!=16 && message.getType()!=17){
			//如果不是视影音聊天类型就不显示图标
			contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		// Runs last so it sees the final text, including any spans produced by the emotion builder
		// or the HTML conversion.
		linkifyUrls(contentText);
	}

	/**
	 * 显示位置信息
	 *
	 * @param message
	 */
	private void showLocation(TLIMMessage message) {
		if (message == null) {
			return;
		}
		// Upload progress is shown only for an own location message (type 10) in state 3; a
		// process value of 42 displays "42%".
		if (message.getType() == 10 && message.getState() == 3) {
			if (locationUploadProgress.getVisibility() != View.VISIBLE) {
				locationUploadProgress.setVisibility(View.VISIBLE);
			}
			locationProgressText.setVisibility(View.VISIBLE);
			String percent = message.getProcess() + "%";
			locationProgressText.setText(percent);
		} else {
			locationUploadProgress.setVisibility(View.GONE);
			locationProgressText.setVisibility(View.GONE);
		}

		// The map box is half the screen wide and three quarters of that tall, with integer
		// division first: a 1080 px screen gives 540 x (540 / 4 * 3) = 540 x 405.
		int viewWidth = TLWindowUtil.getScreenWidth(context) / 2;
		int viewHeight = viewWidth / 4 * 3;
		FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(viewWidth, viewHeight);
		locationView.setLayoutParams(frameLP);

		// Own location (10) is drawn non-direct and the other side's (11) direct, matching
		// showPhoto2 where other is passed to setDirect.
		if (message.getType() == 10) {
			locationView.setDirect(false);
		} else if (message.getType() == 11) {
			locationView.setDirect(true);
		}

		// When parsing returns null, the name and address views keep the text from the previous
		// bind.
		AttachLocation location = GsonBinder.fromJson(message.getAttachInfo(), AttachLocation.class);
		if (location != null) {
			locationNameText.setText(location.name);
			locationAddressText.setText(location.address);
		}
		File file = null;
		if (message.getFilePath() != null) {
			file = new File(message.getFilePath());
		}

		// A local file from the sender's device is preferred; otherwise the remote image path from
		// the attach info is used.
		if (file != null && file.exists()) {
			TLImageShowUtil.loadUri(Uri.fromFile(file), locationImage);
		} else {
			String url = null;
			if (location != null) {
				// The size suffix is appended with "?" only when the URL has no query yet, e.g.
				// path "a.jpg" yields ".../a.jpg?@300h_300w_80q".
				url = TLUrlManager.getUrlEntity().urlImageDownLoad + "/" + location.url;
				if(url.contains("?")){
					url += "@300h_300w_80q";
				}else{
					url += "?@300h_300w_80q";
				}
			}

			TLLogger.debugPlain(TAG, "showPhoto() url:" + url);
			if (url != null) {
				TLImageShowUtil.loadUri(Uri.parse(url), locationImage);
			} else {
				// Without location data the image is cleared so a reused view does not show the
				// previous map.
				locationImage.setImageDrawable(null);
			}
		}
	}

	/**
	 * borned selects the burn-after-reading display; other selects the left-side mask and the
	 * direct flag on the image view.
	 */
	private void showPhoto2(TLIMMessage message, boolean borned, boolean other) {
		if (message == null) {
			return;
		}
		photoImage.setDirect(other);
		int sharpcornFlag = 0;

		// Progress is shown only for own photos in state 3; received photos never show it.
		if (!other && message.getState() == 3) {
			if (photoUploadProgress.getVisibility() != View.VISIBLE) {
				photoUploadProgress.setVisibility(View.VISIBLE);
			}
			photoProgressText.setVisibility(View.VISIBLE);
			String percent = message.getProcess() + "%";
			photoProgressText.setText(percent);
		} else {
			photoUploadProgress.setVisibility(View.GONE);
			photoProgressText.setVisibility(View.GONE);
		}
		// The mask drawable gives the image the bubble outline for the left (other) or right (own)
		// side.
		int maskRes = other ? R.drawable.bg_im_photo_left_mask : R.drawable.bg_im_photo_right_mask;
		if (borned) { //阅后即焚
			photoTipText.setVisibility(View.VISIBLE);
			// A burn-after-reading photo with empty attach info is shown as the destroyed
			// placeholder with its tip text, and the method returns before any image is loaded.
			if (TextUtil.isEmpty(message.getAttachInfo())) {
				photoTipImage.setVisibility(View.INVISIBLE);
				setPhotoMask(maskRes);
				photoTipText.setText(R.string.im_photo_borned);
				return;
			} else {
				photoTipImage.setVisibility(View.VISIBLE);
			}
		} else {
			photoTipImage.setVisibility(View.INVISIBLE);
		}
		// Reached only when the photo is displayable, so the burn tip text is hidden even for burn
		// photos that still have data.
		photoTipText.setVisibility(View.GONE);
		// Burn photos pass 50 to loadMaskedImage and normal photos pass 0.
		sharpcornFlag = borned ? 50 : 0;

		File file = null;
		if (message.getFilePath() != null) {
			file = new File(message.getFilePath());
		}

		// A local file is loaded directly; otherwise a remote URL is built from the attach info.
		if (file != null && file.exists()) {
			TLImageShowUtil.loadMaskedImage(Uri.fromFile(file), photoImage, maskRes, sharpcornFlag);
		} else {
			AttachFile attachFile = GsonBinder.fromJson(message.getAttachInfo(), AttachFile.class);
			String url = null;
			if (attachFile != null) {
				// Unlike the location URL, the size suffix is appended here without a "?"
				// separator.
				url = TLUrlManager.getUrlEntity().urlAvatar + "/" + attachFile.url + "@300h_300w_80q";
			}
			if (attachFile != null && message.getType() == 18 || message.getType() == 19) {
				url = attachFile.url;
			}
			TLLogger.debug(TAG, "showPhoto() url:" + url);

			if (url != null) {
				TLImageShowUtil.loadMaskedImage(Uri.parse(url), photoImage, maskRes, sharpcornFlag);
			} else {
				// Clears the image when no URL could be built, so a reused view does not keep the
				// previous photo.
				photoImage.setImageDrawable(null);
			}
		}
	}

	/**
	 * Loads the ic_photo_destoryed placeholder through Glide with a MaskTransformation, so the
	 * placeholder takes the same bubble shape as a real photo.
	 */
	private void setPhotoMask(@DrawableRes int maskRes) {
		Glide.with(getContext()).load(ContextCompat.getDrawable(getContext(), R.drawable.ic_photo_destoryed))
				.apply(RequestOptions.bitmapTransform(new MaskTransformation(maskRes)))
				.into(photoImage);
	}

	/**
	 * 显示语音
	 *
	 * @param message
	 */
	private void showAudio(TLIMMessage message) {
		if (message == null) {
			return;
		}

		// Width is 15% of the screen plus a share of 45% proportional to duration over 60 seconds:
		// on a 1080 px screen, 20 s gives 162 + 486 * 20 / 60 = 324 px and 60 s gives 648 px.
		// Missing attach info counts as 1 second.
		int minAudioWidth = (int) ((PixelsUtils.getScreenWidth(getContext()) * 0.15));
		int maxAudioWidth = (int) (PixelsUtils.getScreenWidth(getContext()) * 0.45);
		AttachAudio audio = GsonBinder.fromJson(message.getAttachInfo(), AttachAudio.class);
		int duration = audio != null ? audio.duration : 1;
		ViewGroup.LayoutParams layoutParams = audioLayout.getLayoutParams();
		layoutParams.width = minAudioWidth + maxAudioWidth * duration / 60;
		audioLayout.setLayoutParams(layoutParams);

		FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) audioImage.getLayoutParams();
		// Own audio (type 6) places the icon at the end of the bubble and uses the self icon set;
		// the other side's audio uses the start and the other icon set.
		if (message.getType() == 6) {
			audioImage.setImageResource(R.drawable.ic_wo_3);
			imageLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		} else {
			audioImage.setImageResource(R.drawable.ic_duifang_3);
			imageLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		}
		audioImage.setLayoutParams(imageLayoutParams);
		// Play state comes from the message, so rebinding a reused view restores either the
		// running animation or the static icon.
		if (message.isAudioPlay()) {
			startAudioAnimation(message);
		} else {
			stopAudioAnimation(message);
		}
	}

	/**
	 * Colors the first occurrence of the gift name and the first "1" character in the content with
	 * instead_primary. For example, with name "Rose" and content "sent Rose x1", both "Rose" and
	 * "1" are colored; a part that is not found is skipped. Requires a non-null gift and content.
	 */
	private void showGift(TLIMMessage message, TextView giftText) {
		String giftName = message.getGift().name;
		String giftTxt = message.getContent();
		int giftPosition = giftTxt.indexOf(giftName);
		int countPositon = giftTxt.indexOf("1");
		SpannableStringBuilder style = new SpannableStringBuilder(giftTxt);
		int color = ContextCompat.getColor(context, R.color.instead_primary);
		ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(color);
		ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(color);
		if (giftPosition >= 0) {
			style.setSpan(blueSpan1, giftPosition, giftPosition + giftName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		if (countPositon >= 0) {
			style.setSpan(blueSpan2, countPositon, countPositon + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		giftText.setText(style);
	}

	/**
	 * Content is a JSON array of objects with color, url and text; the texts are joined with a
	 * blank line between items. On a parse error the method returns and leaves the text view
	 * unchanged.
	 */
	private void showSystemMessage(TLIMMessage message, TextView contentText) {
		// "\n\n" 换行符
		String superAsk = "";
		int count;
		List<TLIMSysItem> items = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(message.getContent());
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject item = jsonArray.getJSONObject(i);
				TLIMSysItem systemContent = new TLIMSysItem();

				systemContent.color = item.optString("color");
				systemContent.url = item.optString("url");
				systemContent.content = item.optString("text");
				items.add(systemContent);
				if (i == 0) {
					superAsk += items.get(i).content;
				} else {
					superAsk += "\n\n" + items.get(i).content;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}

		count = items.size();
		SpannableStringBuilder style = new SpannableStringBuilder(superAsk);
		for (int i = 0; i < count; ++i) {
			TLIMSysItem item = items.get(i);
			// The span start is found by indexOf in the joined string, so two items with identical
			// text both map to the first occurrence.
			int start = superAsk.indexOf(item.content);
			String color = item.color;
			// A color without "#" gets one, e.g. "ff0000" becomes "#ff0000"; "#ffffff" and
			// unparsable values fall back to im_system_color.
			if (!color.contains("#")) {
				color = "#" + color;
			}
			int colorResource = context.getResources().getColor(R.color.im_system_color);
			if (!color.equals("#ffffff")) {
				try {
					colorResource = Color.parseColor(color);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Only items with a url get a span, which is clickable, colored and opens the url
			// through MyOnClick; items without a url keep the default text color.
			if (!TextUtils.isEmpty(item.url)) {
				ClickSpanWithoutLine clickSpan = new ClickSpanWithoutLine(new MyOnClick(item.url), colorResource);
				style.setSpan(clickSpan, start, start + item.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// LinkMovementMethod is needed for the clickable spans to receive taps.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		contentText.setText(style);
	}

	/**
	 * Shows the first frame as the image and sets the side's frame animation as the background,
	 * then starts it; the cast relies on anim_audio_self and anim_audio_other being animation
	 * drawables.
	 */
	private void startAudioAnimation(TLIMMessage message) {
		boolean self = message.getType() == 6 ? true : false;
		if (self) {
			audioImage.setImageResource(R.drawable.ic_wo_1);
			audioImage.setBackgroundResource(R.drawable.anim_audio_self);
			AnimationDrawable drawable = (AnimationDrawable) audioImage.getBackground();
			drawable.start();

		} else {
			audioImage.setImageResource(R.drawable.ic_duifang_1);
			audioImage.setBackgroundResource(R.drawable.anim_audio_other);
			AnimationDrawable drawable = (AnimationDrawable) audioImage.getBackground();
			drawable.start();
		}
	}

	/**
	 * Stops the background animation set by startAudioAnimation when one is present, then restores
	 * the static third-frame icon for the side.
	 */
	private void stopAudioAnimation(TLIMMessage message) {
		boolean self = message.getType() == 6 ? true : false;
		if (self) {
			AnimationDrawable drawable = (AnimationDrawable) audioImage.getBackground();
			if (drawable != null) {
				drawable.stop();
			}
			audioImage.setImageResource(R.drawable.ic_wo_3);

		} else {
			AnimationDrawable drawable = (AnimationDrawable) audioImage.getBackground();
			if (drawable != null) {
				drawable.stop();
			}
			audioImage.setImageResource(R.drawable.ic_duifang_3);
		}
	}

	/**
	 * The movement method is set even when the method returns early, so existing link spans stay
	 * clickable. Plain non-Spannable text and text without URLSpans are left as they are.
	 */
	private void linkifyUrls(TextView textView) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence oldText = textView.getText();
		if (!(oldText instanceof Spannable)) return;
		int lastTo = oldText.length();
		Spannable spanned = (Spannable) textView.getText();
		URLSpan[] old = spanned.getSpans(0, lastTo, URLSpan.class);
		if(old.length == 0) return; //没有url就结束
		// The builder copies the text with its spans, so each original URLSpan remains, and a
		// TLUrlSpan is added over the same range.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(oldText);
		//获取所有url
		for (URLSpan span : old) {
			String url = span.getURL();
			// Only http and https links, matched case-insensitively after trimming, get a
			// TLUrlSpan; other schemes are left as they are.
			if (url.toLowerCase().trim().startsWith("http://") || url.toLowerCase().trim().startsWith("https://")){
				spannableStringBuilder.setSpan(new TLUrlSpan(getContext(), url), spanned.getSpanStart(span), spanned.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannableStringBuilder);
	}

}
