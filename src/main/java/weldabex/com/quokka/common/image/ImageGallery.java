/*
 * A full-screen dialog that pages through images and lets the user share or download the current
 * one, or reply with text, @-mentions and one image or video attachment. setImages loads the list
 * and resets the pager, dot indicator and swipe lock. The inner adapter builds one cached
 * FrameLayout per position and has Glide download each image as a file, shown in either a GIF view
 * or a large-image view. Replies are typed in a separate JokeInputDialog whose draft is copied
 * back to the bottom bar. Both send paths end in ButtonClickCallback.onSend with the attachment
 * fields, and mention picks arrive through EventBus, registered while attached to a window.
 */
package weldabex.com.quokka.common.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.diql.common.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.circle.widget.DotIndicator;
import weldabex.com.quokka.common.circle.widget.HackyViewPager;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.JokeInputDialog;
import weldabex.com.quokka.module.chat.GroupUserActivity;
import weldabex.com.quokka.module.chat.TLUserSelectEvent;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;
import weldabex.com.quokka.module.login.LoginHelper;

public class ImageGallery extends TLBaseDialog implements View.OnClickListener {

	/**
	 * setImages locks swiping when the list passed to it has exactly one item.
	 */
	private HackyViewPager viewPager;
	DotIndicator dotIndicator;
	private ImageView closeButton;
	private ImageView downloadButton;
	private ImageView shareButton;
	EditText inputText;
	TextView sendButton;
	RelativeLayout bottomBar;

	private RelativeLayout mediaLayout;
	private ImageView deleteButton;

	private List<Image> images;
	/**
	 * Page views cached by position and reused by instantiateItem; nothing here removes entries,
	 * so a later setImages reuses the same layouts and only reloads their images.
	 */
	private SparseArray<FrameLayout> pageLayouts;

	private final PagerAdapter pagerAdapter;

	/**
	 * onClick ignores every click while this is null, but the input dialog's onSend path calls it
	 * directly.
	 */
	ButtonClickCallback buttonClickCallback;
	/**
	 * Glide is started with the application context, so its loads are not tied to this dialog's
	 * lifecycle.
	 */
	private Context appContext;
	public ImageGallery(@NonNull Context context) {
		super(context);
		appContext = context.getApplicationContext();

		setContentView(R.layout.dialog_image_gallery);
		applyLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		viewPager = (HackyViewPager) findViewById(R.id.hvp_image);
		dotIndicator = (DotIndicator) findViewById(R.id.dot_indicator);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		downloadButton = (ImageView) findViewById(R.id.iv_download);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		inputText = (EditText) findViewById(R.id.et_content);
		sendButton = (TextView) findViewById(R.id.tv_send);
		bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);

		mediaLayout = (RelativeLayout) findViewById(R.id.rl_media);
		deleteButton = (ImageView) findViewById(R.id.iv_delete);
		// Preview thumbnail and play overlay of the attachment area, filled by showImage and
		// showVideo.
		imageView = (ImageView) findViewById(R.id.iv_icon);
		playButton = (ImageView) findViewById(R.id.iv_play);

		// inputText and the page views get this listener later, in setImages and createPageLayout.
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// MAX_IMAGES is only the initial capacity; setImages accepts longer lists.
		images = new ArrayList<>(MAX_IMAGES);

		pageLayouts = new SparseArray<>(MAX_IMAGES);
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				dotIndicator.setCurrentSelection(i);
			}
		});

		inputDialog = new JokeInputDialog(getContext());
		inputDialog.setCallback(new JokeInputDialog.InputDialogCallBack() {
			@Override
			public void onSend(String content, String userAt) {
				buttonClickCallback.onSend(content, userAt, mediaType, imagePath, caption);
				inputDialog.dismiss();
				inputText.setText(null);
				inputDialog.setText((CharSequence) null);
				sendButton.setVisibility(View.GONE);
			}

			@Override
			public void onSaveDraft(String content, List<TLUserBase> users, HashMap<String, JokeClickableText> spans) {
				bottomBar.setVisibility(View.VISIBLE);
				selectedUsers = users;
				userSpans = spans;
				CharSequence s = JokeTextUtil.linkify(getContext(), content, spans);
				inputText.setText(s);
				if (hasContent()) {
					sendButton.setVisibility(View.VISIBLE);
				} else {
					sendButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPictureClick() {
				if (openSelectorListener != null) {
					openSelectorListener.onOpen();
				}
			}

			@Override
			public void onVideoClick() {
				if (openSelectorListener != null) {
					openSelectorListener.onClose();
				}
			}

			@Override
			public void onDeleteMedia() {
				reset();
			}
		});
	}

	/**
	 * Clears the attachment to empty strings, which hasContent treats the same as null; the send
	 * button is recomputed because typed text may remain.
	 */
	public void reset() {
		imagePath = "";
		caption = "";
		inputDialog.hideMedia();
		mediaLayout.setVisibility(View.GONE);
		imageView.setBackground(null);
		if (hasContent()) {
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A null list gives an empty gallery. Example: three images and position 1 give three dots
	 * with the second selected, an unlocked pager and page 1 shown. The position is passed on
	 * unchanged.
	 */
	public void setImages(List<Image> images, int position) {
		this.images.clear();
		if (null != images) {
			this.images.addAll(images);
		}
		// Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page.
		pagerAdapter.notifyDataSetChanged();
		dotIndicator.init(getContext(), this.images.size());
		dotIndicator.setCurrentSelection(position);
		viewPager.setLocked(TLListUtils.size(images) == 1);
		viewPager.setCurrentItem(position);
		// Tapping the input only opens the reply dialog once this has run.
		inputText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Even the close button does nothing until a callback is set.
		if (null == buttonClickCallback) {
			return;
		}

		// Checked for null before share and download, which need a current image.
		Image image = TLListUtils.getItem(images, viewPager.getCurrentItem());
		// Taps on page views also arrive here but match no branch, since createPageLayout gives
		// them no id.
		if (v.getId() == R.id.iv_close) {
			dismiss();
		} else if (v.getId() == R.id.iv_share) {
			if (null == image) {
				return;
			}
			buttonClickCallback.onShare(image);

		} else if (v.getId() == R.id.iv_download) {
			if (null == image) {
				return;
			}
			buttonClickCallback.onDownload(image);
		} else if (v.getId() == R.id.tv_send) {
			if (TLUserManager.isVisitor()) {
				LoginHelper.startForceLogin(appContext, 10);
				return;
			}
			send();
		} else if (v.getId() == R.id.iv_at) {
			openUserSelector();
		} else if (v.getId() == R.id.et_content) {
			if (TLUserManager.isVisitor()) {
				LoginHelper.startForceLogin(getContext(), 10);
				return;
			}
			// Hidden while the reply dialog is open; onSaveDraft shows it again.
			bottomBar.setVisibility(View.GONE);
			inputDialog.show();
		} else if (v.getId() == R.id.iv_delete) {
			reset();
		}
	}

	/**
	 * Passed to the user selector and compared in onEvent, so selection events of any other type
	 * are ignored.
	 */
	public static final int REQUEST_SELECT_USER = 196609;

	private void openUserSelector() {
		GroupUserActivity.startSelect(getContext(), REQUEST_SELECT_USER);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TLUserSelectEvent event) {
		if (event.getSelectType() != REQUEST_SELECT_USER) {
			return;
		}
		selectedUsers.clear();

		final List<TLUserBase> list = event.getUsers();

		TLListUtils.addAllIfNotEmpty(selectedUsers, list);

		JokeTextUtil.insertMentions(inputText, list, userSpans);
	}

	private boolean sending;

	/**
	 * sending is set and cleared inside this one synchronous call, so it only blocks re-entry
	 * during it. With only an attachment the message sent is an empty string.
	 */
	private void send() {
		Editable text = inputText.getText();
		if (!hasContent()) return;
		if (sending) return;
		sending = true;
		String message = text.toString().trim();
		inputText.setText(null);

		// Drops mentions whose key no longer appears in the message. Example: keys "@Ann" and
		// "@Bob" with message "hi @Ann" leave only Ann's span in the JSON.
		if (!userSpans.isEmpty()) {
			Iterator<String> it = userSpans.keySet().iterator();
			while (it.hasNext()) {
				if (!message.contains(it.next())) {
					it.remove();
				}
			}
		}
		// userSpans is pruned in place, so removed mentions stay gone for later sends.
		String userAtJson = GsonBinder.toJson(new ArrayList<>(userSpans.values()));

		sending = false;


		buttonClickCallback.onSend(message, userAtJson, mediaType, imagePath, caption);
		inputText.setText(null);
		inputDialog.setText((CharSequence) null);
		sendButton.setVisibility(View.GONE);

	}

	public void setButtonClickCallback(ButtonClickCallback buttonClickCallback) {
		this.buttonClickCallback = buttonClickCallback;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		// The input dialog is unregistered here as well.
		EventBus.getDefault().unregister(inputDialog);
	}

	class MyPagerAdapter extends PagerAdapter {

		private MyPagerAdapter() {}

		@Override
		public int getCount() {
			return images.size();
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			// A position's layout is made once; reuse works because destroyItem first removed it
			// from the container.
			FrameLayout layout = pageLayouts.get(position);
			if (null == layout) {
				layout = createPageLayout(container, position);
				pageLayouts.put(position, layout);
			}

			// Child order is fixed by createPageLayout: large image, GIF view, then spinner.
			LargeImageView largeImage = (LargeImageView) layout.getChildAt(0);
			GifImageView gifImage = (GifImageView) layout.getChildAt(1);
			ProgressBar progress = (ProgressBar) layout.getChildAt(2);
			boolean isGifImage;
			String url, faceUrl;
			Image image = TLListUtils.getItem(images, position);
			if (null != image) {
				url = image.getUrl();
				faceUrl = image.getFaceUrl();
			} else {
				url = null;
				faceUrl = null;
			}
			// GIF detection uses only the trimmed, lower-cased URL suffix: "a.GIF " counts,
			// "a.gif?x=1" does not.
			if (TextUtil.isNotEmpty((CharSequence) url)) {
				isGifImage = url.trim().toLowerCase().endsWith(".gif");
			} else {
				isGifImage = false;
			}
			RequestOptions options = new RequestOptions().dontAnimate()
					.placeholder((Drawable) null);

			if (isGifImage) {
				largeImage.setVisibility(View.GONE);
				gifImage.setVisibility(View.VISIBLE);
			} else {
				gifImage.setVisibility(View.GONE);
				largeImage.setVisibility(View.VISIBLE);
			}
			progress.setVisibility(View.VISIBLE);

			// faceUrl is downloaded as a thumbnail request; Glide delivers both the thumbnail and
			// the full file to the same target, so a page may be set twice.
			RequestBuilder<File> thumb = Glide.with(appContext).downloadOnly().load(faceUrl);
			Glide.with(appContext).downloadOnly().load(url).thumbnail(thumb).apply(options).listener(new RequestListener<File>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
					progress.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
					progress.setVisibility(View.GONE);
					return false;
				}
			}).into(new SimpleTarget<File>() {

				@Override
				public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {

					// Uses the GIF flag computed for this position in this call.
					if (isGifImage) {
						gifImage.setImageURI(Uri.fromFile(resource));
					} else {
						largeImage.setImage(new FileBitmapDecoderFactory(resource));
					}

				}
			});
			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			// The layout leaves the container but stays in pageLayouts for reuse.
			container.removeView((View) object);
		}

		@NonNull
		private FrameLayout createPageLayout(ViewGroup container, int position) {
			FrameLayout layout;
			LargeImageView largeImage;
			GifImageView gifImage;
			ProgressBar progress;
			Context context = container.getContext();
			largeImage = new LargeImageView(context);
			largeImage.setBackgroundColor(Color.BLACK);
			largeImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			gifImage = new GifImageView(context);
			gifImage.setBackgroundColor(Color.BLACK);
			gifImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			gifImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			progress = new ProgressBar(context);
			// A 50dp spinner centered over the image.
			int dp50 = DisplayUtil.dp2px(context, 50.0F);
			FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(dp50, dp50);
			plp.gravity = Gravity.CENTER;
			progress.setLayoutParams(plp);

			layout = new FrameLayout(context);
			layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			layout.addView(largeImage);
			layout.addView(gifImage);
			layout.addView(progress);

			largeImage.setOnClickListener(ImageGallery.this);
			gifImage.setOnClickListener(ImageGallery.this);
			layout.setOnClickListener(ImageGallery.this);

			return layout;
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			// Makes every page stale on each data change, forcing reinstantiation.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}
	}

	List<TLUserBase> selectedUsers = new ArrayList<>();
	/**
	 * LinkedHashMap keeps insertion order, so the mention JSON lists spans in the order they were
	 * added; keys are the mention text matched against the message.
	 */
	HashMap<String, JokeClickableText> userSpans = new LinkedHashMap<>();
	String caption;
	/**
	 * Null until set; reset changes both to empty strings.
	 */
	String imagePath;
	int mediaType;

	public static final int MAX_IMAGES = 9;
	private ImageView imageView;
	private ImageView playButton;
	OnOpenSelector openSelectorListener;
	JokeInputDialog inputDialog;

	public interface ButtonClickCallback {
		void onDownload(@NonNull Image image);

		void onShare(@NonNull Image image);

		/**
		 * mediaPath and mediaCaption may be null before any attachment is set, or empty after
		 * reset.
		 */
		void onSend(String content, String userAt, int mediaType, String mediaPath, String mediaCaption);
	}

	public interface OnOpenSelector {
		void onOpen();

		void onClose();
	}

	public void setOnOpenSelector(OnOpenSelector listener) {
		openSelectorListener = listener;
	}

	/**
	 * Must be set before showImage or showVideo, which both read it.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Shows the attachment area with a preview from imagePath and hides the play overlay; the
	 * reply dialog mirrors it with the video flag false.
	 */
	public void showImage() {
		// 2 marks an image attachment
		mediaType = 2;
		inputDialog.showMedia(imagePath, false);
		mediaLayout.setVisibility(View.VISIBLE);
		String image = imagePath;
		TLImageShowUtil.loadImageCached(image, imageView);

		playButton.setVisibility(View.GONE);

		if (hasContent()) {
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as showImage, except that the play overlay is shown and the dialog's video flag is
	 * true.
	 */
	public void showVideo() {
		// 1 marks a video attachment
		mediaType = 1;
		inputDialog.showMedia(imagePath, true);
		mediaLayout.setVisibility(View.VISIBLE);
		TLImageShowUtil.loadImageCached(imagePath, imageView);
		playButton.setVisibility(View.VISIBLE);
		if (hasContent()) {
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.GONE);
		}
	}

	/**
	 * True when an attachment path is set or the trimmed text is non-empty: "  " with no path
	 * gives false, a path with no text gives true.
	 */
	final boolean hasContent() {
		String charSequence = inputText.getText().toString().trim();
		if (!TLStringUtils.isNullOrEmpty(imagePath) || !TLStringUtils.isNullOrEmpty(charSequence)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears both text fields, closes the reply dialog and drops the attachment; reset then finds
	 * no content and keeps the send button hidden.
	 */
	public void dismissInput() {
		inputText.setText(null);
		inputDialog.setText((CharSequence) null);
		sendButton.setVisibility(View.GONE);
		inputDialog.dismiss();
		reset();
	}

}
