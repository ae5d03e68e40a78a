/* Stand-in for the GridPasswordView library (not served by any registry): a 6-digit password box over one EditText. */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class GridPasswordView extends FrameLayout {
	private EditText editText;
	private OnPasswordChangedListener listener;

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	/**
	 * The length is fixed at 6, and attrs go only to FrameLayout; the library reads its password
	 * length from XML attributes.
	 */
	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (listener == null)
					return;
				String psw = s.toString();
				listener.onChanged(psw);
				if (psw.length() == 6)
					listener.onMaxLength(psw);
			}
		});
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void clearPassword() {
		editText.setText("");
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}
}
