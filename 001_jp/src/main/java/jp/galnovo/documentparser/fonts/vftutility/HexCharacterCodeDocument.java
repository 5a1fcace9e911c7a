package jp.galnovo.documentparser.fonts.vftutility;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text model for a field that takes hex digits and stores them in upper case. An insert that holds
 * any non-hex character is dropped whole.
 */
public class HexCharacterCodeDocument extends PlainDocument {
    final static String validValues = "0123456789abcdefABCDEF";
    final static int limit = 4;

    /**
     * テキストを挿入します。ただし、 一文字ごとの入力を想定しています。
     *
     * @see javax.swing.text.Document#insertString(int, java.lang.String,
     *      javax.swing.text.AttributeSet)
     */
    public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
        // 一文字ずつの入力を想定しているが、
        // ALLを選択して置き換えた場合等は 複数文字になります。
        if (str.length() == 1) {
            if (validValues.indexOf(str) == -1) {
                // 無効な入力の場合は挿入しない。
                return;
            }
        } else {
            for (int i = 0; i < str.length(); i++) {
                if (validValues.indexOf(str.charAt(i)) == -1) {
                    // 無効な入力の場合は挿入しない。
                    return;
                }
            }
        }

        // Length is counted with the insert included. An insert that would take the field past
        // four characters is not accepted.
        if (super.getLength() + str.length() > limit) {
            // 文字数オーバーの場合は挿入しない。
            return;
        }

        try {
            super.insertString(offs, str.toUpperCase(), a);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
}
