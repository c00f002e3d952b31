/*
 * Lets a screen react to back while the keyboard is up, because the input method would otherwise
 * take that key first.
 */
package net.renlero.movie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listener when back is pressed while the keyboard is open.
 */
public class ExtendedEditText extends EditText {

	public interface OnKeyBoardBackDetect {
		boolean onBackPressEditWhenKeyboardOpen(int keyCode, KeyEvent event);
	}

	/**
	 * Null until it is set; with no listener, every key goes to the default handling.
	 */
	private OnKeyBoardBackDetect onBackListener;

	public ExtendedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBackListener(OnKeyBoardBackDetect onBackListener) {
		this.onBackListener = onBackListener;
	}

	/**
	 * Back reaches this view before the keyboard closes; the listener's answer says whether it
	 * was used up.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key release counts, so one press calls the listener once and the press itself
		// goes on to the default handling. When the listener returns false, the keyboard closes as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& onBackListener != null) {
			if (onBackListener.onBackPressEditWhenKeyboardOpen(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
