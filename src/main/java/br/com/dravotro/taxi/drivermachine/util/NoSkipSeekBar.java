package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar que só se move arrastando o botão: um toque fora do botão é ignorado, para que o
 * aceite não aconteça com um toque acidental na trilha.
 */
public class NoSkipSeekBar extends SeekBar {

    /**
     * Folga, em dp, em volta do botão que ainda conta como toque no botão.
     */
    private static final int FOLGA_TOQUE_DP = 16;

    private boolean arrastando = false;

    public NoSkipSeekBar(Context context) {
        super(context);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture counts only if its DOWN lands on the thumb or within the margin around
                // it. This flag then gates every later event of that gesture.
                arrastando = isToqueNoBotao(event);
                if (!arrastando) {
                    // Refusing the DOWN also stops the rest of the gesture from reaching this
                    // view, so the track never jumps to a tapped spot.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!arrastando) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!arrastando) {
                    return false;
                }
                arrastando = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isToqueNoBotao(MotionEvent event) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return true;
        }

        // At density 3 the 16 dp margin is 48 px.
        int folga = Math.round(FOLGA_TOQUE_DP * getResources().getDisplayMetrics().density);
        // Os limites do botão são relativos à área interna (sem o padding) da SeekBar
        Rect limites = new Rect(thumb.getBounds());
        // This is the same shift the SeekBar applies when it draws the thumb.
        limites.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        limites.inset(-folga, -folga);
        return limites.contains((int) event.getX(), (int) event.getY());
    }
}
