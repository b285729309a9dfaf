package br.com.dravotro.taxi.drivermachine.textwatchers;

import android.text.Editable;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Formats up to 12 digits as a three-digit area code plus a four- or five-digit prefix, e.g.
 * "(123) 4567-8901", or "(123) 45678-9012" when there are 12 digits.
 */
@Deprecated
public class BrPhoneNumberFormatterTextWatcher extends WeakEditTextReferenceTextWatcher {

    private boolean mFormatting;
    private int mLastStartLocation;
    private String mLastBeforeText;
    final int MAX_LENGTH = 12;
    private boolean clearFlag;

    public BrPhoneNumberFormatterTextWatcher(WeakReference<EditText> weakReference) {
        super(weakReference);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        // The user just clicked the "Delete" key
        if (count == 0 && s.toString().equals("(")) {
            // Picked up by formatarTelefoneBr, which clears the field when only "(" is left.
            clearFlag = true;
        }

        // Start offset and full text before the edit are kept so afterTextChanged can place the
        // cursor relative to where the edit happened.
        this.mLastStartLocation = start;
        mLastBeforeText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Make sure to ignore calls to afterTextChanged caused by the work done below
            if (!mFormatting) {
                // formatarTelefoneBr rewrites the Editable, which fires afterTextChanged again; the
                // flag makes that nested call do nothing.
                mFormatting = true;

                int inicioEdicao = this.mLastStartLocation;
                String beforeStr = this.mLastBeforeText;

                // Captured before formatarTelefoneBr rewrites s, so it still holds the raw text the
                // user produced.
                String currentDigits = s.toString();

                /*
                 * Check to see if we are erasing or adding
                 */
                String formattedDigits = formatarTelefoneBr(s);
                // Longer than before means text was inserted; otherwise it was deleted or replaced
                // with the same length.
                if (currentDigits.length() > beforeStr.length()) {
                    /*
                     * Four cases here
                     * Adding to middle
                     * Adding to end
                     * Replacing in middle
                     * Replacing at end
                     * The user added one character.
                     * Just move it to one ahead of where they were before
                     */
                    int setCur = formattedDigits.length() - (beforeStr.length() - inicioEdicao);
                    // The cursor cannot be placed before the first character, so a negative result
                    // is clamped to zero.
                    if (setCur < 0) {

                        // something went wrong !
                        setCur = 0;

                    }
                    getWeakReference().get()
                            .setSelection((setCur >= 0) ? setCur : inicioEdicao);
                } else {
                    /*
                     * Three cases here
                     * Erasing from middle
                     * Erasing from end
                     * Selection and erasing
                     * The user deleted one or more characters
                     * Move to where it is equivalent of where they were before
                     */
                    int setCur = formattedDigits.length() - (currentDigits.length() - inicioEdicao);

                    /*
                     * Special case
                     * The cursor ended up right after a formatting character, so step back over it.
                     */
                    if (setCur > 0 && !Character.isDigit(formattedDigits.charAt(setCur - 1))) {
                        // Moves the cursor back over ") ", " " or "-" so the next delete removes a
                        // digit.
                        setCur--;
                    }


                    getWeakReference().get()
                            .setSelection((setCur >= 0) ? setCur : 0);


                }

                // Reset only after formatting completes; an exception skips this line and leaves
                // the flag set.
                mFormatting = false;

            }

        } catch (Exception e) {
        }

    }

    /**
     * Strips the Editable to digits in place, then writes the formatted text back into it and also
     * returns it.
     */
    private String formatarTelefoneBr(Editable text) {

        int cursorPosition = 0;

        StringBuilder formatted = new StringBuilder();

        // Remove everything except digits
        int index = 0;
        while (index < text.length()) {
            if (!Character.isDigit(text.charAt(index))) {
                // Does not advance index after deleting, because the next character has shifted
                // into this position.
                text.delete(index, index + 1);
            } else {
                index++;
            }
        }

        String digitsOnly = text.toString();

        int amountOfDigits = digitsOnly.length();

        // Keep at most MAX_LENGTH digits
        if (amountOfDigits > MAX_LENGTH) {
            digitsOnly = digitsOnly.substring(0, MAX_LENGTH);
            amountOfDigits = amountOfDigits - 1;
        }

        boolean specialCase = (amountOfDigits == MAX_LENGTH); // Edge Case

        // Twelve digits get a five-digit prefix before the dash; fewer digits get four.
        int baraLength = specialCase ? 5 : 4;

        if (amountOfDigits == 0 ||
                (amountOfDigits > MAX_LENGTH && !digitsOnly.startsWith("(")) ||
                amountOfDigits > MAX_LENGTH + 1) {

            // The number will be not formatted.
            text.clear();
            text.append(digitsOnly);
            return digitsOnly;
        } else if (digitsOnly.equals("(") && clearFlag) {

            // The user deleted everything but the "(", so clear all the text.

            text.clear();
            clearFlag = false;
            return "";
        }


        // The area code is split off only once there are more than three digits, so "123" stays
        // unformatted.
        if (amountOfDigits + cursorPosition > 3) {
            String areaCode = digitsOnly.substring(0, 3);
            formatted.append("(" + areaCode + ") ");
            cursorPosition = 3;
        }

        // With 11 digits and a four-digit prefix, 8 digits remain after the area code, which is
        // more than 4, so a dash is added after "4567".
        if (amountOfDigits - cursorPosition > baraLength) {
            String leftPart = digitsOnly.substring(cursorPosition, (baraLength + cursorPosition));
            formatted.append(leftPart + "-");
            cursorPosition = baraLength + cursorPosition;
        }

        if (amountOfDigits > cursorPosition) {
            String leftPart = digitsOnly.substring(cursorPosition);

            formatted.append(leftPart);
        }


        text.clear();
        text.append(formatted.toString());

        return formatted.toString();
    }

}
