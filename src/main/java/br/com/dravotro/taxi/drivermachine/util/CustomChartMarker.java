package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Marcador do gráfico de ganhos: mostra, acima da barra destacada, o valor ganho no dia na moeda
 * da central. O texto vai para o primeiro TextView do layout do marcador.
 */
public class CustomChartMarker extends MarkerView {

    private final TextView txtValor;
    private final String siglaMoeda;

    public CustomChartMarker(Context context, int layoutResource) {
        super(context, layoutResource);
        // Looked up once, at construction. If the layout has no TextView, the marker shows no
        // value.
        txtValor = primeiroTextView(this);
        // The currency is read once, so a later change applies only to markers created afterwards.
        siglaMoeda = ConfiguracaoTaxistaSetupObj.carregar(context.getApplicationContext()).getSiglaMoeda();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (txtValor != null && e != null) {
            txtValor.setText(Util.formatarMoeda(e.getY(), siglaMoeda));
        }
        // Called after the text is set so the base class measures the updated content.
        super.refreshContent(e, highlight);
    }

    /**
     * Centralizado sobre a barra, logo acima do seu topo.
     */
    @Override
    public MPPointF getOffset() {
        // Example: a 120x40 marker gets offset (-60, -40), centred on the point and just above it.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }

    private static TextView primeiroTextView(View view) {
        // Searches depth-first in child order, starting with the root itself; the first TextView
        // found wins.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                TextView encontrado = primeiroTextView(grupo.getChildAt(i));
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }
}
