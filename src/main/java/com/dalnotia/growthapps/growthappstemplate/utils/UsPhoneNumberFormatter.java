/*
 * Reformats a phone-number EditText after each edit. It compares the new text's length with the
 * last seen text, hands digit extraction and formatting to CommonUtil, and moves the cursor to the
 * end.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class UsPhoneNumberFormatter implements TextWatcher {
	
	/**
	 * Previous raw text, compared against on each edit. It starts empty, so the first keystroke
	 * takes the growth branch.
	 */
	public String lastValueInPhoneNumberTextField = "";

	private WeakReference<EditText> mWeakEditText;
	private boolean mFormatting; // prevents re-entering afterTextChanged while the text is being reformatted
	private boolean clearFlag;
	private String mLastBeforeText;
	private int mLastStartLocation;

	public UsPhoneNumberFormatter(WeakReference<EditText> weakEditText) {
		mWeakEditText = weakEditText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		// when the after is 0 that means a deletion is happening
		if (after == 0 && s.toString().equals("1 ")) {
			clearFlag = true;
		}
		mLastStartLocation = start;
		mLastBeforeText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if (!mFormatting) {
			mFormatting = true;
			String rawString = s.toString();
			
			int oldLength = lastValueInPhoneNumberTextField.length();
			int newLength = rawString.length();
			
			if(newLength < oldLength) {

				String numsOnlyOriginal = CommonUtil.formatPrettyPhoneIntoNumbersOnly(lastValueInPhoneNumberTextField);
				// Deleting k characters drops the last k digits, wherever the cursor is. For
				// example, 7 stored digits with 1 character removed keep the first 6; an index of
				// 0 or less formats an empty string.
				int index = numsOnlyOriginal.length() - (oldLength - newLength);
				if(index > 0) {
					String newNumsOnly = numsOnlyOriginal.substring(0,index);

					String newNumbers=CommonUtil.formatRawPhoneIntoPrettyPhone(newNumsOnly);
					mWeakEditText.get().setText(newNumbers, TextView.BufferType.EDITABLE);
				} else {
					String newNumbers=CommonUtil.formatRawPhoneIntoPrettyPhone("");
					mWeakEditText.get().setText(newNumbers, TextView.BufferType.EDITABLE);
				}
				// Stores the text as typed, not the reformatted text set above.
				lastValueInPhoneNumberTextField = rawString;
				
			} else if(newLength != oldLength) {
				String newNumbers=CommonUtil.formatRawPhoneIntoPrettyPhone(rawString);
				mWeakEditText.get().setText(newNumbers, TextView.BufferType.EDITABLE);
				lastValueInPhoneNumberTextField = rawString;
			}
			
			// Runs even when the length is unchanged, so the cursor always ends up at the end.
			mWeakEditText.get().setSelection(mWeakEditText.get().length());

			mFormatting = false;
		}
	}
}
