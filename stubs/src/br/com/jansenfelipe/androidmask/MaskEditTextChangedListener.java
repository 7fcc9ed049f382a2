// Stand-in for the android-mask library, which no registry here serves: only what the app calls,
// a TextWatcher that keeps the field in the mask's shape ('#' takes the next typed character,
// every other mask character is put in by the watcher).
package br.com.jansenfelipe.androidmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaskEditTextChangedListener implements TextWatcher {

    private final String mask;
    private final EditText editText;
    private boolean updating;

    public MaskEditTextChangedListener(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (updating) return;
        String plain = unmask(s.toString());
        StringBuilder masked = new StringBuilder();
        int i = 0;
        for (int m = 0; m < mask.length() && i < plain.length(); m++) {
            char c = mask.charAt(m);
            masked.append(c == '#' ? plain.charAt(i++) : c);
        }
        if (masked.toString().equals(s.toString())) return;
        updating = true;
        editText.setText(masked);
        editText.setSelection(masked.length());
        updating = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // drops the characters that the mask itself puts in
    private String unmask(String s) {
        StringBuilder plain = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '#' || mask.indexOf(c) < 0) plain.append(c);
        }
        return plain.toString();
    }
}
