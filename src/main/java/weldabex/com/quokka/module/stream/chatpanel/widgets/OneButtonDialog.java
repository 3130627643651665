/*
 * Shows a dialog with a title text and one OK button that passes clicks to a listener. Callers
 * should set the text and the listener before the first show, because onCreate binds the views and
 * copies the text in at that point.
 */
package weldabex.com.quokka.module.stream.chatpanel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class OneButtonDialog extends Dialog {

	private TextView titleView;
	private TextView okButton;

	private String title;
	private String message;

	/**
	 * When this is null the OK button does nothing; the button never dismisses the dialog by
	 * itself.
	 */
	onYesOnclickListener yesListener ;

    public void setOnYesClickListener(onYesOnclickListener yesListener){
        this.yesListener = yesListener;
    }

	public OneButtonDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_noforbid);
		// Touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);
		bindViews();
		showTitle();
		bindListeners();
	}

	private void bindListeners() {
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (yesListener != null) {
					yesListener.onYesClick();
				}
			}
		});
	}


	private void showTitle() {
		// A null title keeps the text from the layout.
		if (title != null) {
			titleView.setText(title);
		}
	}

	private void bindViews() {
        titleView = (TextView)findViewById(R.id.noforbid_sectitle);
        okButton = (TextView)findViewById(R.id.noforbid_ok);
	}

	public void setMessageText(String text) {
        // Only stored here; showTitle copies it into the view once during onCreate, so calls after
        // that do not reach the screen.
        title = text;
    }

	/**
	* YES button handler
	*/
    public interface onYesOnclickListener {
        void onYesClick();
    }
}
