package com.selvetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The login and register screens' input field. */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
