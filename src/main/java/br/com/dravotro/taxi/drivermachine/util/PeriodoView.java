/*
 * Header widget that steps through an ordered array of period filters with left and right arrows,
 * shows the current period's label, and can fold into a compact collapsed bar. The host supplies
 * the periods with setPeriodos and may set a default with setPeriodoDefault. Arrow clicks move the
 * index ordem by one through setPeriodoAtual, which, while expanded, has atualizarPeriodo refresh
 * the labels and arrow states and notify the change listener. collapseView switches between the
 * two layouts, optionally animated, and on expanding resets the selection to the default period.
 * setPeriodos must run before any selection, since the index lookups read the array directly.
 */
package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import br.com.dravotro.taxi.drivermachine.R;

public class PeriodoView extends RelativeLayout {

    /**
     * Index of periodoAtual within periodos; the left arrow targets ordem - 1 and the right arrow
     * ordem + 1.
     */
    private int ordem;
    /**
     * Chooses how the type label is filled: Periodo.TEMPO shows a relative word, any other value
     * shows the filter's name; replaced in the constructor by the pvPeriodoTipo attribute.
     */
    private int periodoTipo = Periodo.NOME.getTipo();
    /**
     * True while the compact bar is shown; setPeriodoAtual then stores the selection without
     * refreshing labels or notifying.
     */
    private boolean isCollapsed = false;
    private Context context;

    /**
     * Drawable resource for layContent while collapsed; 0 means leave the current background in
     * place.
     */
    private final int collapsedBackgroud;
    private RelativeLayout layPeriodoEsquerda;
    private RelativeLayout layPeriodoDireita;
    private AppCompatImageView imgPeriodoEsquerda;
    private AppCompatImageView imgPeriodoDireita;
    private TextView txtPeriodoTipo;
    private TextView txtPeriodoDia;
    private ConstraintLayout layContent;
    private RelativeLayout layCollapsed;
    private RelativeLayout layFiltro;
    private TextView txtCollapsedLabel;
    private View viewSobreposicaoGanhosPeriodo;
    private TextView txtGanhosPeriodoViewValue;

    /**
     * periodoDefault is optional; getPeriodoDefault falls back to the last entry of periodos.
     */
    private FiltroPeriodo periodoAtual, periodoDefault;
    private FiltroPeriodo[] periodos;

    private OnPeriodChangedListener onPeriodChangedListener;
    private OnCollapseViewListener onCollapseViewListener;

    private final int periodoBackground;

    public PeriodoView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;

        // Resource-id attributes default to 0 or white; later steps treat 0 as not set and skip
        // that styling.
        TypedArray aAttrs = context.obtainStyledAttributes(attrs, R.styleable.PeriodoView, 0, 0);

        aAttrs.getBoolean(R.styleable.PeriodoView_pvGanhosVisivel, false);

        aAttrs.getBoolean(R.styleable.PeriodoView_pvSobreposicaoVisivel, false);

        final float infoTextSize = aAttrs.getDimensionPixelSize(R.styleable.PeriodoView_pvPeriodoDiaTextSize, 0);

        final float textSize = aAttrs.getDimensionPixelSize(R.styleable.PeriodoView_pvPeriodoTipoTextSize, 0);

        aAttrs.getDimensionPixelSize(R.styleable.PeriodoView_pvGanhosTextSize, 0);

        final int image_bg = aAttrs.getResourceId(R.styleable.PeriodoView_pvSetaBackground, 0);

        final int colorSeta = aAttrs.getResourceId(R.styleable.PeriodoView_pvSetaColor, R.color.solid_white);

        final int colorPeriodoDia = aAttrs.getResourceId(R.styleable.PeriodoView_pvPeriodoDiaColor, R.color.solid_white);

        final int colorPeriodoTipo = aAttrs.getResourceId(R.styleable.PeriodoView_pvPeriodoTipoColor, R.color.solid_white);

        final int colorCollapsedLabel = aAttrs.getResourceId(R.styleable.PeriodoView_pvCollapsedLabelColor, R.color.solid_white);

        aAttrs.getInt(R.styleable.PeriodoView_pvGanhosGravity, 0);

        aAttrs.getResourceId(R.styleable.PeriodoView_pvGanhosColor, 0);

        periodoBackground = aAttrs.getResourceId(R.styleable.PeriodoView_pvPeriodoBackground, 0);

        boolean collapsedDefault = aAttrs.getBoolean(R.styleable.PeriodoView_pvCollapsedDefault, false);

        collapsedBackgroud = aAttrs.getResourceId(R.styleable.PeriodoView_pvCollapsedBackground, 0);

        String collapsedLabel = aAttrs.getString(R.styleable.PeriodoView_pvCollapsedLabel);

        periodoTipo = aAttrs.getInt(R.styleable.PeriodoView_pvPeriodoTipo, Periodo.NOME.getTipo());

        // Every value needed later has been read into a local or field before the TypedArray is
        // recycled.
        aAttrs.recycle();

        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater lay_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with attach true puts the layout's children inside this view, so the
        // findViewById calls below find them.
        lay_inflater.inflate(R.layout.view_periodo, this, true);

        layPeriodoEsquerda = findViewById(R.id.PeriodoView_layPeriodoEsquerda);

        layPeriodoDireita = findViewById(R.id.PeriodoView_layPeriodoDireita);

        if (image_bg > 0) {
            layPeriodoEsquerda.setBackground(ContextCompat.getDrawable(context, image_bg));
        }

        if (image_bg > 0) {
            layPeriodoDireita.setBackground(ContextCompat.getDrawable(context, image_bg));
        }

        // hasAnterior guards the first entry, so a click there changes nothing.
        layPeriodoEsquerda.setOnClickListener(view -> {
            if (hasAnterior()) {
                setPeriodoAtual(getAnterior());
            }
        });

        // hasProximo guards the last entry, so a click there changes nothing.
        layPeriodoDireita.setOnClickListener(view -> {
            if (hasProximo()) {
                setPeriodoAtual(getProximo());
            }
        });

        imgPeriodoEsquerda = findViewById(R.id.PeriodoView_imgPeriodoEsquerda);

        // SRC_IN tints only the opaque pixels of the arrow icon with the chosen color.
        if (colorSeta > 0) imgPeriodoEsquerda.setColorFilter(ContextCompat.getColor(context, colorSeta), PorterDuff.Mode.SRC_IN);

        imgPeriodoDireita = findViewById(R.id.PeriodoView_imgPeriodoDireita);

        if (colorSeta > 0) imgPeriodoDireita.setColorFilter(ContextCompat.getColor(context, colorSeta), PorterDuff.Mode.SRC_IN);

        // With a custom arrow background, both arrow containers become fixed 35 dp squares; the
        // left icon gets 3 dp of padding on its right side and the right icon 3 dp on its left
        // side.
        if (image_bg > 0) {

            int padding = (int) Util.convertDpToPx(context, 3);

            imgPeriodoEsquerda.setPadding(0, 0, padding, 0);
            imgPeriodoDireita.setPadding(padding, 0, 0, 0);

            int dimen = (int) Util.convertDpToPx(context, 35);

            layPeriodoEsquerda.getLayoutParams().height = dimen;

            layPeriodoEsquerda.getLayoutParams().width = dimen;

            layPeriodoDireita.getLayoutParams().height = dimen;

            layPeriodoDireita.getLayoutParams().width = dimen;
        }

        txtPeriodoTipo = findViewById(R.id.PeriodoView_txtPeriodoTipo);

        if (colorPeriodoTipo > 0) {
            txtPeriodoTipo.setTextColor(ContextCompat.getColor(context, colorPeriodoTipo));
        }

        if (textSize > 0) {
            // COMPLEX_UNIT_PX because getDimensionPixelSize already returned pixels; a scaled unit
            // here would convert the value a second time.
            txtPeriodoTipo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        txtPeriodoDia = findViewById(R.id.PeriodoView_txtPeriodoDia);

        if (colorPeriodoDia > 0) {
            txtPeriodoDia.setTextColor(ContextCompat.getColor(context, colorPeriodoDia));
        }

        if (infoTextSize > 0) {
            txtPeriodoDia.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
        }

        layContent = findViewById(R.id.PeriodoView_layContent);

        layCollapsed = findViewById(R.id.PeriodoView_layCollapsed);

        layFiltro = findViewById(R.id.PeriodoView_layFiltro);

        txtGanhosPeriodoViewValue = findViewById(R.id.PeriodoView_txtGanhosPeriodoViewValue);

        // Starts collapsed without animation; only in this mode does tapping the collapsed bar
        // expand the view, with animation.
        if (collapsedDefault) {

            collapseView(true, false);

            layCollapsed.setOnClickListener(view -> collapseView(false, true));
        }

        txtCollapsedLabel = findViewById(R.id.PeriodoView_txtCollapsedLabel);

        if (colorCollapsedLabel > 0) {
            txtCollapsedLabel.setTextColor(ContextCompat.getColor(context, colorCollapsedLabel));
        }

        // Without a pvCollapsedLabel attribute the label keeps the text from the layout.
        if (!Util.ehVazio(collapsedLabel)) {
            txtCollapsedLabel.setText(collapsedLabel);
        }
    }

    public void setSobreposicaoGanhosVisible(boolean isVisible) {

        alterarVisibilidadeGanhos(isVisible);

    }

    private void alterarVisibilidadeGanhos(boolean isVisible) {

        int corTransparente = getResources().getColor(R.color.transparente);
        int corOpaca = getResources().getColor(R.color.solid_black);

    }

    /**
     * Stores the new state first, so setPeriodoAtual and the end actions below see it. Backgrounds
     * change only when the matching resource is non-zero. After the visual switch the collapse
     * listener is told the new state, and expanding resets the selection to getPeriodoDefault,
     * which refreshes the labels and fires the period listener.
     */
    public void collapseView(boolean isCollapsed, boolean animacao) {

        this.isCollapsed = isCollapsed;

        if (isCollapsed) {

            if (collapsedBackgroud > 0) {
                layContent.setBackground(ContextCompat.getDrawable(context, collapsedBackgroud));
            }

        } else if (periodoBackground > 0) {
            layContent.setBackground(ContextCompat.getDrawable(context, periodoBackground));
        }

        if (animacao) {

            // While collapsed the right arrow turns 90 degrees and becomes fully opaque; expanded
            // it turns back to 0 with .15 alpha.
            imgPeriodoDireita.animate().rotation(isCollapsed ? 90 : 0);

            layPeriodoDireita.animate().alpha(isCollapsed ? 1f : .15f);

            if (!isCollapsed) {

                Util.expand(layFiltro, layCollapsed.getHeight());

            } else {
                Util.collapse(layFiltro);
            }

            if (isCollapsed) layCollapsed.setVisibility(View.VISIBLE);

            // Views being shown start at alpha 0 and fade in; views being hidden fade out and are
            // reset to alpha 1 in the end action after being hidden, so the next call that shows
            // them without animation finds them opaque.
            if (isCollapsed) layCollapsed.setAlpha(0);
            layCollapsed.animate().alpha(isCollapsed ? 1f : 0f).withEndAction(() -> {
                if (!isCollapsed) {
                    layCollapsed.setVisibility(View.INVISIBLE);
                    layCollapsed.setAlpha(1);
                }
            });

            if (!isCollapsed) layFiltro.setAlpha(0);
            if (!isCollapsed) layFiltro.setVisibility(View.VISIBLE);
            layFiltro.animate().alpha(isCollapsed ? 0f : 1f).withEndAction(() -> {

                if (isCollapsed) {
                    layFiltro.setVisibility(View.GONE);
                    layFiltro.setAlpha(1);
                }

            });

            if (!isCollapsed) layPeriodoEsquerda.setAlpha(0);
            if (!isCollapsed) layPeriodoEsquerda.setVisibility(View.VISIBLE);
            layPeriodoEsquerda.animate().alpha(isCollapsed ? 0f : 1f).withEndAction(() -> {
                if (isCollapsed) {
                    layPeriodoEsquerda.setVisibility(View.INVISIBLE);
                    layPeriodoEsquerda.setAlpha(1);
                }
            });

        } else {

            // Without animation the left arrow is set to GONE, while the animated path ends at
            // INVISIBLE.
            if (isCollapsed) {
                layPeriodoEsquerda.setVisibility(View.GONE);
            } else {
                layPeriodoEsquerda.setVisibility(View.VISIBLE);
            }

            imgPeriodoDireita.setRotation(isCollapsed ? 90 : 0);

            layPeriodoDireita.setAlpha(isCollapsed ? 1f : .15f);

            layFiltro.setVisibility(isCollapsed ? View.GONE : View.VISIBLE);

            layCollapsed.setVisibility(isCollapsed ? View.VISIBLE : View.INVISIBLE);

        }

        if (onCollapseViewListener != null)
            onCollapseViewListener.onCollapseViewListener(isCollapsed);

        // Collapsing keeps periodoAtual as it is; only expanding changes the selection.
        if (!isCollapsed) setPeriodoAtual(getPeriodoDefault());
    }

    public FiltroPeriodo[] getPeriodos() {
        return periodos;
    }

    /**
     * Stores the array as given and points ordem at its last entry without changing periodoAtual,
     * so labels stay as they are until setPeriodoAtual runs. An empty array makes ordem -1.
     */
    public void setPeriodos(FiltroPeriodo... periodos) {

        this.periodos = periodos;

        ordem = periodos.length - 1;
    }

    public FiltroPeriodo getPeriodoAtual() {
        return periodoAtual;
    }

    /**
     * Finds the new entry's index by identity; a value not in periodos, or null, leaves ordem at
     * its old index. Example: periodos {ESTE_MES, HOJE} and HOJE selected gives ordem 1, so
     * hasProximo is false and the right arrow is dimmed.
     */
    public void setPeriodoAtual(FiltroPeriodo periodoAtual) {

        this.periodoAtual = periodoAtual;

        for (int i = 0; i < periodos.length; i++) {

            if (this.periodoAtual == periodos[i]) {
                ordem = i;
            }

        }

        if (!isCollapsed) atualizarPeriodo();
    }

    /**
     * Example: periodos {ULTIMO_MES, ESTE_MES} with no explicit default gives ESTE_MES; with no
     * periods set, null.
     */
    public FiltroPeriodo getPeriodoDefault() {

        if (periodoDefault != null) return periodoDefault;

        if (periodos != null && periodos.length > 0) return periodos[periodos.length - 1];

        return null;
    }

    /**
     * Selects the default only if nothing is selected yet, so an existing selection is kept.
     */
    public void setPeriodoDefault(FiltroPeriodo periodoDefault) {

        this.periodoDefault = periodoDefault;

        if (periodoAtual == null) setPeriodoAtual(periodoDefault);
    }

    public String getPeriodoTipo() {
        return txtPeriodoTipo.getText().toString();
    }

    public String getPeriodoDia() {
        return txtPeriodoDia.getText().toString();
    }

    public String getGanhosPeriodoValue() {
        return txtGanhosPeriodoViewValue.getText().toString();
    }

    public void setPeriodoDia(String value) {
        txtPeriodoDia.setText(value);
    }

    private PeriodoView.OnPeriodChangedListener getPeriodoViewListener() {
        return onPeriodChangedListener;
    }

    public void setOnPeriodChangedListener(PeriodoView.OnPeriodChangedListener onPeriodChangedListener) {
        this.onPeriodChangedListener = onPeriodChangedListener;
    }

    public PeriodoView.OnCollapseViewListener getOnCollapseViewListener() {
        return onCollapseViewListener;
    }

    public void setOnCollapseViewListener(PeriodoView.OnCollapseViewListener onCollapseViewListener) {
        this.onCollapseViewListener = onCollapseViewListener;
    }

    public FiltroPeriodo getAnterior() {
        return getFiltroPeriodoAtIndex(ordem - 1);
    }

    public FiltroPeriodo getProximo() {
        return getFiltroPeriodoAtIndex(ordem + 1);
    }

    /**
     * Gives Atual only for the last entry, which has no next one, and Anterior for any earlier
     * entry.
     */
    public String getPeriodo(Context context) {
        return getProximo() != null ? "Anterior" : "Atual";
    }

    /**
     * Sets the type label, resets the day text to the loading string, then dims and disables each
     * arrow that has no neighbour before notifying the listener; the day text changes again only
     * through setPeriodoDia.
     */
    private void atualizarPeriodo() {

        // Nothing is refreshed or reported until a period has been chosen.
        if (periodoAtual == null) return;

        if (periodoTipo == Periodo.TEMPO.getTipo()) {

            txtPeriodoTipo.setText(getPeriodo(context));

        } else if (periodoTipo == Periodo.NOME.getTipo()) {

            txtPeriodoTipo.setText(periodoAtual.getNome(context));

        } else {

            txtPeriodoTipo.setText(periodoAtual.getNome(context));

        }

        txtPeriodoDia.setText(R.string.loading);

        boolean hasAnterior = hasAnterior();

        // Alpha .15 with clickable and focusable false marks an arrow at either end of the array.
        layPeriodoEsquerda.setAlpha(hasAnterior ? 1 : .15f);
        layPeriodoEsquerda.setClickable(hasAnterior);
        layPeriodoEsquerda.setFocusable(hasAnterior);

        boolean hasProximo = hasProximo();

        layPeriodoDireita.setAlpha(hasProximo ? 1 : .15f);
        layPeriodoDireita.setClickable(hasProximo);
        layPeriodoDireita.setFocusable(hasProximo);

        if (onPeriodChangedListener != null)
            onPeriodChangedListener.onPeriodChangedListener(periodoAtual);
    }

    /**
     * Out-of-range indexes give null, which hasAnterior and hasProximo use to detect the ends;
     * periodos must already be set.
     */
    public FiltroPeriodo getFiltroPeriodoAtIndex(int index) {

        if (index < 0) return null;

        if (index >= periodos.length) return null;

        return periodos[index];
    }

    /**
     * Searches only this view's periods, matching the code exactly with case; null when absent.
     */
    public FiltroPeriodo getFiltroPeriodoFromSigla(String sigla) {

        for (int i = 0; i < periodos.length; i++) {

            if (periodos[i].getSigla().equals(sigla)) {

                return periodos[i];
            }
        }

        return null;
    }

    private boolean hasProximo() {
        return getProximo() != null;
    }

    private boolean hasAnterior() {
        return getAnterior() != null;
    }

    /**
     * Called by atualizarPeriodo after each refresh, so never while the view is collapsed.
     */
    public interface OnPeriodChangedListener {
        void onPeriodChangedListener(FiltroPeriodo periodoAtual);
    }

    /**
     * Called at the end of every collapseView call, animated or not, with the new state.
     */
    public interface OnCollapseViewListener {
        void onCollapseViewListener(boolean isCollapsed);
    }

    /**
     * Values match the integer read from pvPeriodoTipo: 0 for NOME, 1 for TEMPO.
     */
    public enum Periodo {
        NOME(0), TEMPO(1);

        private int tipo;

        Periodo(int tipo) {
            this.tipo = tipo;
        }

        public int getTipo() {
            return tipo;
        }

        public void setTipo(int tipo) {
            this.tipo = tipo;
        }
    }

    /**
     * Each entry pairs a one-letter code with a string resource for its label; declaration order
     * runs from last month to today.
     */
    public enum FiltroPeriodo {
        ULTIMO_MES("O", R.string.filtro_periodo_mes_passado), ESTE_MES("M", R.string.filtro_periodo_este_mes), ULTIMA_SEMANA("A", R.string.filtro_periodo_semana_passada), ESTA_SEMANA("S", R.string.filtro_periodo_esta_semana), HOJE("H", R.string.filtro_periodo_hoje);

        private String sigla;
        private int resNome;

        FiltroPeriodo(String sigla, int resNome) {
            this.sigla = sigla;
            this.resNome = resNome;
        }

        public String getSigla() {
            return sigla;
        }

        public String getNome(Context context) {
            return context.getString(resNome);
        }

        /**
         * Compares the codes ignoring case, unlike both lookups by code, which are case-sensitive;
         * null gives false.
         */
        public boolean isEqualTo(FiltroPeriodo periodoAtual) {

            if (periodoAtual == null) return false;

            return getSigla().equalsIgnoreCase(periodoAtual.getSigla());
        }

        /**
         * Searches every constant rather than a view's configured periods; an unknown code gives
         * null.
         */
        public static FiltroPeriodo getFiltroPeriodoFromSigla(String sigla) {

            for (int i = 0; i < FiltroPeriodo.values().length; i++) {

                if (FiltroPeriodo.values()[i].getSigla().equals(sigla)) {

                    return FiltroPeriodo.values()[i];
                }
            }

            return null;
        }
    }
}
