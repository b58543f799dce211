/*
 * Validates an EditText as digits only after each edit. "123" matches, so the text turns black and
 * the tag becomes true. "12a", "-5" or "1.5" fail the pattern, and so does an emptied field,
 * because + needs at least one digit; these turn red with tag false. Only afterTextChanged acts.
 */
package com.zaldavan.helper;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

//Sadece Sayı alsın diye
//Eğer Format hatalı ise edittext kırmızı olur ve içerisine Tag üzerinde false kayıt edilir.
public class OnlyNumberListener implements TextWatcher
{

    /**
     * The colour and tag go to this EditText, while the text checked is the Editable passed to
     * afterTextChanged.
     */
    EditText mEditText;

    public OnlyNumberListener(EditText mEditText)
    {
        this.mEditText = mEditText;
    }

    /**
     * The two earlier callbacks are left empty because validation needs only the finished text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        if (Pattern.matches("^[0-9]+$", s.toString()))
        {
            mEditText.setTextColor(Color.BLACK);
            mEditText.setTag(true);
        }
        else
        {
            mEditText.setTextColor(Color.RED);
            mEditText.setTag(false);
        }
    }

}
