/*
 * Period filters, each with a one-letter code and a name resource. Navigation uses the position in
 * declaration order: getOrdem fills this index lazily for every constant, and getAnterior and
 * getProximo step by it, returning null past either end. getFiltroPeriodoFromSigla maps a code
 * back to its constant.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.R;

/**
 * Enum para filtro por período.
 *
 */
@Deprecated
public enum FiltroPeriodoEnum {
    ULTIMO_MES("O", R.string.filtro_periodo_mes_passado),
    ESTE_MES("M", R.string.filtro_periodo_este_mes),
    ULTIMA_SEMANA("A", R.string.filtro_periodo_semana_passada),
    ESTA_SEMANA("S", R.string.filtro_periodo_esta_semana),
    HOJE("H", R.string.filtro_periodo_hoje);

    private String sigla;
    private int resNome;
    /**
     * Stays -1 until the first getOrdem call on any constant fills it for all of them.
     */
    private int _ordem = -1;

    FiltroPeriodoEnum(String sigla, int resNome) {
        this.sigla   = sigla;
        this.resNome = resNome;
    }

    public String getSigla() {
        return sigla;
    }

    public String getNome(Context context) {
        return context.getString(resNome);
    }

    public int getOrdem() {
        // On the first call, every constant gets its declaration index, e.g. ULTIMO_MES 0 and HOJE
        // 4. Later calls just return the stored value.
        if (_ordem < 0 ) {
            FiltroPeriodoEnum[] values = values();
            for (int indice =0; indice < values.length; indice++) {
                FiltroPeriodoEnum filtro = values[indice];
                filtro._ordem = indice;
            }
        }
        return _ordem;
    }

    public FiltroPeriodoEnum getAnterior() {
        return getFiltroPeriodoAtIndex(getOrdem()-1);
    }

    public FiltroPeriodoEnum getProximo() {
        return getFiltroPeriodoAtIndex(getOrdem()+1);
    }

    /**
     * Bounds are checked before indexing, so ULTIMO_MES.getAnterior() (-1) and HOJE.getProximo()
     * (5) both return null instead of throwing.
     */
    public static FiltroPeriodoEnum getFiltroPeriodoAtIndex(int indice) {
        if (indice < 0) return null;

        FiltroPeriodoEnum[] values = values();
        if (indice >= values.length) return null;

        return values[indice];
    }

    public static FiltroPeriodoEnum getFiltroPeriodoFromSigla(String sigla) {
        FiltroPeriodoEnum[] values = values();
        for (int indice =0; indice < values.length; indice++) {
            FiltroPeriodoEnum filtro = values[indice];

            // The match is exact and case-sensitive, unlike isEqualTo; a null or unknown code
            // returns null.
            if (filtro.getSigla().equals(sigla)) {
                return filtro;
            }
        }
        return null;
    }

    public boolean isEqualTo(FiltroPeriodoEnum outra) {
        if(outra == null) return false;

        return this.getSigla().equalsIgnoreCase(outra.getSigla());
    }
}
