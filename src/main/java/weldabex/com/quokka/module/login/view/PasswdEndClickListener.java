/*
 * Toggles a password field between hidden and visible text each time its eye icon is tapped, using
 * the icon's selected state as the only record of which mode is on.
 */
package weldabex.com.quokka.module.login.view;

import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import weldabex.com.quokka.R;

public class PasswdEndClickListener implements View.OnClickListener{

    private ImageView mImageView;
    private EditText mEdtPassWd;
    /**
     * Input type used while the password is shown; contentTypeOff is used while it is hidden.
     */
    private int contetTypeOn;
    private int contentTypeOff;

    public PasswdEndClickListener(@NonNull EditText mEdtPassWd, @NonNull ImageView mImageView, int boo){
        this.mEdtPassWd = mEdtPassWd;
        this.mImageView = mImageView;
        // A mode of 1 selects numeric input types; any other value selects text input types.
        if ( 1 == boo){
             contentTypeOff = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
             contetTypeOn = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }else {
             contentTypeOff = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD;
             contetTypeOn = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
    }
    @Override
    public void onClick(View view) {
        if(null == mEdtPassWd){
            return;
        }
        // Each tap flips the icon's selected state; selected means the password is visible.
        boolean isSelected = !mImageView.isSelected();
        mImageView.setSelected(isSelected);
        if(isSelected){
            mImageView.setImageResource( R.drawable.login_button_password_visible);
            mEdtPassWd.setInputType(  contetTypeOn );
        }else{
            mImageView.setImageResource( R.drawable.login_button_password_invisible);
            mEdtPassWd.setInputType(  contentTypeOff );
        }
        // After the input type changes, the cursor is moved to the end of the text.
        mEdtPassWd.setSelection(mEdtPassWd.getText().length());
    }
}
