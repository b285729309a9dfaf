/*
 * Full-screen modal with a header, a back button, scrollable middle content and three action
 * buttons: colored, transparent and underlined. onCreate inflates the layout and looks up the
 * views, so the setters and setBotaosAcoes work only after it has run. Taps on the action buttons
 * go to a ReviewModalFullScreenAcoes supplied later. Every voltar path sets RESULT_OK with a
 * boolean DEVE_FECHAR_POPUP_MODAL extra, finishes and slides the screen down.
 */
package br.com.dravotro.taxi.drivermachine;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

public class ReviewModalFullScreenActivity extends BaseFragmentActivity {

    /**
     * Result extra key holding the boolean passed to voltar.
     */
    public static final String DEVE_FECHAR_POPUP_MODAL = "DEVE_FECHAR_POPUP_MODAL";
    public View layReviewModalContainer;
    public ScrollView layReviewModalMiddleContent;
    private Button btnReviewModalColorido, btnReviewModalTransparente, btnReviewModaSublinhado;
    private TextView txtHeader;
    private ImageButton btnBack;
    private ReviewModalFullScreenAcoes acoes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_modal_full_screen);
        inicialiarView();
    }

    private void inicialiarView() {
        layReviewModalContainer = findViewById(R.id.layReviewModalContainer);
        txtHeader = findViewById(R.id.txtHeader);
        btnBack = findViewById(R.id.btnBack);
        layReviewModalMiddleContent = findViewById(R.id.layReviewModalMiddleContent);
        btnReviewModalColorido = findViewById(R.id.btnReviewModalColorido);
        btnReviewModalTransparente = findViewById(R.id.btnReviewModalTransparente);
        btnReviewModaSublinhado = findViewById(R.id.btnReviewModaSublinhado);
        // The back button closes the screen with the flag false.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voltar();
            }
        });
    }

    /**
     * Each listener reads the acoes field at tap time, so a later call replaces the handler, and
     * taps do nothing while acoes is null. The buttons are assigned in onCreate, so this must be
     * called after it.
     */
    void setBotaosAcoes(ReviewModalFullScreenAcoes acoes) {
        this.acoes = acoes;
        btnReviewModalColorido.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ReviewModalFullScreenActivity.this.acoes != null) {
                    ReviewModalFullScreenActivity.this.acoes.pressionouBotaoAcaoColorido();
                }
            }
        });

        btnReviewModalTransparente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ReviewModalFullScreenActivity.this.acoes != null) {
                    ReviewModalFullScreenActivity.this.acoes.pressionouBotaoAcaoTransparente();
                }
            }
        });

        btnReviewModaSublinhado.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ReviewModalFullScreenActivity.this.acoes != null) {
                    ReviewModalFullScreenActivity.this.acoes.pressionouBotaoAcaoSublinhado();
                }
            }
        });
    }

    void setBotaoVoltarVisivel(boolean visivel) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        btnBack.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    void setModalTitulo(String titulo) {
        txtHeader.setText(titulo);
    }

    void setBotaoColoridoTitulo(String titulo) {
        btnReviewModalColorido.setText(titulo);
    }

    void setBotaoColoridoVisivel(boolean visivel) {
        btnReviewModalColorido.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    void setBotaoTransparenteTitulo(String titulo) {
        btnReviewModalTransparente.setText(titulo);
    }

    void setBotaoAcaoTransparenteVisivel(boolean visivel) {
        btnReviewModalTransparente.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    void setBotaoAcaoSublinhadoTitulo(String titulo) {
        SpannableString str = new SpannableString(titulo);
        // The underline covers the whole title, from index 0 to its length.
        str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
        btnReviewModaSublinhado.setText(str);
    }

    void setBotaoAcaoSublinhadoVisivel(boolean visivel) {
        btnReviewModaSublinhado.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    void voltar() {
        voltar(false);
    }

    /**
     * Reuses the caller's Intent, so its other extras go back along with the flag; data must not
     * be null.
     */
    void voltar(Intent data, boolean fecharPopupModal) {
        data.putExtra(DEVE_FECHAR_POPUP_MODAL, fecharPopupModal);
        setResult(RESULT_OK, data);
        finish();
        // Called right after finish, so the exit slides down instead of using the default
        // transition.
        overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_down);
    }

    void voltar(boolean fecharPopupModal) {
        // Builds a fresh Intent whose only extra is the flag.
        Intent prevActivity = new Intent();
        prevActivity.putExtra(DEVE_FECHAR_POPUP_MODAL, fecharPopupModal);
        setResult(RESULT_OK, prevActivity);
        finish();
        overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_down);
    }
}
