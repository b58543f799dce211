package com.zaldavan.helper;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

//Textbox a sadece harf gireceğinin kontrölünü sağlayan class
//Eğer Format hatalı ise edittext kırmızı olur ve içerisine Tag üzerinde false kayıt edilir.
public class OnlyLetterListener implements TextWatcher
{

    EditText mEditText;

    public OnlyLetterListener(EditText mEditText)
    {
        this.mEditText = mEditText;
    }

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
        // Allows ASCII letters, the Turkish letters listed and spaces, with at least one
        // character. For example, "Ayşe Nur" passes, while "Ali2" and empty text fail.
        if (Pattern.matches("^[a-zA-ZğüışöçİĞÜŞÖÇ ]+$", s.toString()) )
        {
            mEditText.setTextColor(Color.BLACK);
            // Other code reads this Boolean back with getTag. Until the text first changes, this
            // class has not set it.
            mEditText.setTag(true);
            }
            else{
                mEditText.setTextColor(Color.RED);
                mEditText.setTag(false);
            }
    }


}
