/*
 * Stores dynamic-pricing areas by area id in a private SharedPreferences file, as a JSON vertex
 * array plus a save timestamp, and prunes them once that timestamp is more than 20 days old. It
 * also builds the Google Maps objects that show them: a translucent polygon and a factor label
 * marker, both colored by getCorPadrao, plus a driver marker. converterArrayVertices turns stored
 * [latitude, longitude] rows into LatLng lists. getCentroVisualPoligono uses the Celula grid
 * search to find a point inside the polygon that lies far from its edges. All storage methods are
 * synchronized on the class, so reads, writes and pruning never interleave within the process.
 */
package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import br.com.dravotro.taxi.drivermachine.R;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

public class AreasDinamicasUtil {

    /**
     * Key prefixes: each area gets one date key and one vertex key, formed by appending its id.
     * apagarAreasInativas relies on AREA_DATA being exactly 10 characters, the length it cuts from
     * each key.
     */
    private static final String AREA_DATA = "Area_data_";
    private static final String AREA_VERTICE = "Area_vertice_";
    /**
     * Pattern used to parse stored timestamps back into dates; the saved text itself comes from
     * Util.getCurrentDate.
     */
    private static final String FORMATO_DATA = "dd/MM/yy hh:mm:ss";
    /**
     * Age in days after which apagarAreasInativas removes an area.
     */
    private static final int LIMITE_DIAS_AREA_INATIVA = 20;
    public static String montarStringAreaVertices(String idArea) {
        return AREA_VERTICE + idArea;
    }
    public static String montarStringAreaData(String idArea) {
        return AREA_DATA + idArea;
    }
    /**
     * Writes the vertices as JSON together with the current time in one commit, so saving an area
     * also marks it as recently active. An empty id writes nothing, and commit is synchronous, so
     * the data is stored when this returns.
     */
    public synchronized static void salvarVerticesAreaDinamica(Context context, String idArea, double[][] areaVertices) {
        if(Util.ehVazio(idArea)) return;

        String vertices = new Gson().toJson(areaVertices);

        SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE).edit();
        editor.putString(montarStringAreaVertices(idArea), vertices);
        editor.putString(montarStringAreaData(idArea), Util.getCurrentDate());
        editor.commit();
    }
    /**
     * Returns null when the id is empty, when nothing was saved for it, or when the stored text is
     * not valid JSON; in that last case the parse error is reported to CrashUtil instead of being
     * thrown.
     */
    public synchronized static double[][] carregarVerticesAreaDinamica(Context context, String idArea) {
        if(Util.ehVazio(idArea)) return null;

        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);
        String vertices = prefs.getString(montarStringAreaVertices(idArea), "");

        double[][] verticesArray = null;
        try {
            if(!Util.ehVazio(vertices)) verticesArray = new Gson().fromJson(vertices, double[][].class);
        } catch (JsonSyntaxException e) {
            CrashUtil.logException(new Exception("Erro ao converter a string de vértices em double[][]: " + e));
        }
        return verticesArray;
    }
    /**
     * Refreshes only the timestamp, which keeps an area still in use from being pruned by
     * apagarAreasInativas without rewriting its vertices.
     */
    public synchronized static void salvarDataAreaAtiva(Context context, String idArea) {
        if(Util.ehVazio(idArea)) return;

        SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE).edit();
        editor.putString(montarStringAreaData(idArea), Util.getCurrentDate());
        editor.commit();
    }
    /**
     * Returns null for an empty id or when no date was saved; otherwise returns the saved text
     * parsed with FORMATO_DATA.
     */
    public synchronized static Date carregarDataAreaAtiva(Context context, String idArea) {
        if(Util.ehVazio(idArea)) return null;

        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);
        String data = prefs.getString(montarStringAreaData(idArea), "");

        Date dataDate = null;
        try {
            if(!Util.ehVazio(data)) dataDate = Util.getDateFromString(data, FORMATO_DATA);
        } catch (JsonSyntaxException e) {}

        return dataDate;
    }

    /**
     * Removes the date key and vertex key of every area whose saved date is more than
     * LIMITE_DIAS_AREA_INATIVA days before now. All removals are staged on one editor and
     * committed together at the end.
     */
    public synchronized static void apagarAreasInativas(Context context){
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        Date dataValidade;
        Calendar calendario = Calendar.getInstance();

        // The loop walks the map returned by getAll while removals go only to the editor, so it
        // never changes the collection it is iterating.
        for(Map.Entry<String,?> entry : prefs.getAll().entrySet()){
            String chave = entry.getKey();
            // Only date keys are acted on: for Area_data_42 the first 10 characters equal
            // AREA_DATA and the id is 42, while vertex keys start with Area_verti and are skipped.
            String prefixoId = chave.substring(0, 10);

            if(AREA_DATA.equals(prefixoId)) {
                Object valor = entry.getValue();
                dataValidade = Util.getDateFromString(valor.toString(), FORMATO_DATA);

                // The calendar moves back 20 days to get the cutoff and forward again after the
                // check, so every entry compares against the same cutoff. A save 25 days old falls
                // before the cutoff and is removed; a save 5 days old is kept.
                calendario.add(Calendar.DAY_OF_YEAR, -LIMITE_DIAS_AREA_INATIVA);
                if(calendario.getTime().after(dataValidade)){
                    // A data de validade é anterior à data atual, se passaram mais de <LIMITE_DIAS_AREA_INATIVA> dias
                    String idArea = chave.substring(10);
                    editor.remove(chave);
                    // The matching vertex key is rebuilt from the id, so both keys of the area go
                    // together.
                    editor.remove(montarStringAreaVertices(idArea));
                }
                calendario.add(Calendar.DAY_OF_YEAR, LIMITE_DIAS_AREA_INATIVA);
            }
        }

        editor.commit();
    }
    /**
     * Clears every key in the file, dates and vertices alike, in a single commit.
     */
    public synchronized static void apagarTodasAreas(Context context){
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS_DINAMICA_AREA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        for(Map.Entry<String,?> entry : prefs.getAll().entrySet()) {
            editor.remove(entry.getKey());
        }

        editor.commit();
    }

    /**
     * Maps a pricing factor to a color: 3.0 or more gives the level-5 color, below 1.1 gives the
     * incorrect-factor color, and values in between blend linearly from level 1 to level 5. For
     * 2.05 the fraction is (2.05 - 1.1) / 1.9 = 0.5, halfway between the two colors.
     */
    public static int getCorPadrao(Context context, double fatorDinamica) {
        final double fatorMax = 3.0;
        final double fatorMin = 1.1;

        if(fatorDinamica >= fatorMax) {
            return context.getResources().getColor(R.color.dinamica_fator_nivel_5);
        } else if(fatorDinamica >= fatorMin){
            float faixa = (float)((fatorDinamica - fatorMin) / (fatorMax - fatorMin));
            return ColorUtils.blendARGB(context.getResources().getColor(R.color.dinamica_fator_nivel_1),
                    context.getResources().getColor(R.color.dinamica_fator_nivel_5),
                    faixa);
        } else
            return context.getResources().getColor(R.color.dinamica_fator_incorreto);
    }

    /**
     * Renders the factor label view to a bitmap and anchors it at its bottom center, so the
     * marker's bottom edge sits on coord.
     */
    public static MarkerOptions getConfiguracoesMarcadorDinamica(Context context, LatLng coord, double fatorDinamica) {
        BitmapDrawable bd = (BitmapDrawable) gerarMarcadorDinamica(context, fatorDinamica);
        Bitmap smallMarker = bd.getBitmap();

        return new MarkerOptions()
                .position(coord)
                .anchor(0.5f, 1.0f)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
    }

    /**
     * Inflates the marker layout without a parent and colors its text and icon with getCorPadrao.
     * It writes the factor with one decimal and a trailing x (1.5 becomes 1.5x), and
     * Locale.ENGLISH keeps the decimal separator a dot. The view is then measured, laid out and
     * copied from its drawing cache into a bitmap.
     */
    private static Drawable gerarMarcadorDinamica(Context context, double fatorDinamica) {
        LayoutInflater inflater = LayoutInflater.from(context);

        FrameLayout customMarkerView = (FrameLayout) inflater.inflate(R.layout.item_marcador_area_dinamica, null);

        int corTexto = getCorPadrao(context, fatorDinamica);

        TextView textFator = customMarkerView.findViewById(R.id.textFator);
        textFator.setTextColor(corTexto);
        textFator.setText(String.format(Locale.ENGLISH, "%.1fx", fatorDinamica));

        ImageView iconeDinamica = customMarkerView.findViewById(R.id.iconeDinamica);
        iconeDinamica.setColorFilter(corTexto);

        customMarkerView.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the detached view take its natural wrap-content size. Without measure
        // and layout it would have zero size and nothing to draw.
        customMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.buildDrawingCache(true);

        Bitmap returnedBitmap = null;
        Drawable d;

        if (customMarkerView.getDrawingCache() != null) {
            // The cache is copied because it belongs to the view, and caching is turned off right
            // after.
            returnedBitmap = Bitmap.createBitmap(customMarkerView.getDrawingCache());
            d = null;
            if (returnedBitmap != null) {
                customMarkerView.setDrawingCacheEnabled(false);

                d = new BitmapDrawable(returnedBitmap);
            }
        } else {
            // Returns null when the view produced no drawing cache.
            d = null;
            Log.d("CustomMapMarkers", "Item * generateMarker *** getDrawingCache is null");
        }

        return d;
    }

    /**
     * Draws the driver drawable at its intrinsic size into an ARGB_8888 bitmap, since
     * BitmapDescriptorFactory takes a bitmap, and centers the icon on coord.
     */
    public static MarkerOptions getConfiguracoesMarcadorTaxista(Context context, LatLng coord){
        Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_marcador_motorista);

        Bitmap smallMarker;
        smallMarker = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(smallMarker);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        return new MarkerOptions()
                .position(coord)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
    }

    /**
     * The factor color has its alpha replaced: masking keeps the RGB bits, and OR-ing 0xCF or 0x7F
     * into the top byte gives a mostly opaque outline and a roughly half-transparent fill.
     */
    public static PolygonOptions getConfiguracoesPoligono(Context context, List<LatLng> vertices, double fatorDinamica) {
        int corPrincipal = getCorPadrao(context, fatorDinamica);

        PolygonOptions opcoesPoligono = new PolygonOptions();
        // Add the vertices for the polygon
        opcoesPoligono.addAll(vertices);
        // Set the stroke color and width
        opcoesPoligono.strokeColor(0xCF << 24 | (corPrincipal & 0x00FFFFFF));
        // Set the fill color with low opacity
        opcoesPoligono.fillColor(0x7f << 24 | (corPrincipal & 0x00FFFFFF));
        // Set the stroke width
        opcoesPoligono.strokeWidth(4);

        return opcoesPoligono;
    }

    /**
     * Each row holds latitude at index 0 and longitude at index 1, so {{-23.5, -46.6}} becomes one
     * LatLng(-23.5, -46.6). An empty array gives an empty list.
     */
    public static List<LatLng> converterArrayVertices(double[][] arrayVertices) {
        List<LatLng> vertices = new ArrayList<>();
        for(int i = 0; i < arrayVertices.length; i++)
            vertices.add(new LatLng(arrayVertices[i][0], arrayVertices[i][1]));

        return vertices;
    }

    // Baseado no algoritmo Polylabel
    private static class Celula {
        /**
         * A square search cell centred at (centroX, centroY), with x as longitude and y as
         * latitude; raio is half its side.
         */
        private final double centroX;
        private final double centroY;
        private final double raio;
        private final double distancia; // Distancia (com sinal) do centro até a fronteira mais próxima do polígono
        private final double maxDistancia; // Distancia máxima da celula até as fronteiras do polígono

        private Celula(double centroX, double centroY, double raio, List<LatLng> poligono) {
            this.centroX = centroX;
            this.centroY = centroY;
            this.raio = raio;
            this.distancia = distanciaAtePoligono(centroX, centroY, poligono);
            // raio times the square root of 2 is the distance from the center to a corner, so no
            // point in the cell can lie farther inside than maxDistancia. The search uses this
            // bound to drop cells that cannot beat the best point found.
            this.maxDistancia = this.distancia + raio * 1.4142135623731;
        }

        /**
         * Computes a signed distance: an even-odd ray cast toward increasing x decides inside or
         * outside, the closest segment gives the size, and the result is positive inside and
         * negative outside. j trails i and starts at the last vertex, so the closing edge is
         * tested too.
         */
        private double distanciaAtePoligono(double x, double y, List<LatLng> poligono) {
            int tamanhoPoligono = poligono.size();
            boolean dentro = false;
            double menorDistanciaFronteira = Double.MAX_VALUE;
            int i;
            int j;

            for (i = 0, j = tamanhoPoligono - 1; i < tamanhoPoligono; j = i++) {
                LatLng verticeAtual = poligono.get(i);
                LatLng verticeProximo = poligono.get(j);

                double xAtual = verticeAtual.longitude;
                double yAtual = verticeAtual.latitude;
                double xProx = verticeProximo.longitude;
                double yProx = verticeProximo.latitude;

                boolean linhaHorizontalProxMaior = yProx > y;
                boolean linhaHorizontalAtualMaior = yAtual > y;

                // An edge counts only when it straddles the horizontal line through y, which also
                // guarantees yProx differs from yAtual, so the division is never by zero.
                if (linhaHorizontalProxMaior != linhaHorizontalAtualMaior) {
                    double intersecao = (xProx - xAtual) * (y - yAtual) / (yProx - yAtual) + xAtual;
                    if (x < intersecao) dentro = !dentro;
                }

                menorDistanciaFronteira = Math.min(menorDistanciaFronteira, getDistanciaQuadrada(x, y, verticeAtual, verticeProximo));
            }

            return (dentro ? 1 : -1) * Math.sqrt(menorDistanciaFronteira);
        }

        /**
         * Projects the point onto the segment, with n as its position along it. n <= 0 keeps the
         * first endpoint, n > 1 takes the second, and values in between give the foot of the
         * perpendicular. A zero-length segment skips the projection and measures to the point
         * itself. The result is squared; the caller takes a single square root at the end.
         */
        private double getDistanciaQuadrada(double x, double y, LatLng verticeAtual, LatLng verticeProximo) {
            double x1 = verticeAtual.longitude,
                    y1 = verticeAtual.latitude,
                    dx = verticeProximo.longitude - x1,
                    dy = verticeProximo.latitude - y1;

            if (dx != 0.0 || dy != 0.0) {
                double n = ((x - x1) * dx + (y - y1) * dy) / (dx * dx + dy * dy);

                if (n > 1) {
                    x1 = verticeProximo.longitude;
                    y1 = verticeProximo.latitude;
                } else if (n > 0) {
                    x1 += dx * n;
                    y1 += dy * n;
                }
            }

            dx = x - x1;
            dy = y - y1;

            return dx * dx + dy * dy;
        }
    }

    /**
     * Orders cells by ascending maxDistancia, so the PriorityQueue in getCentroVisualPoligono
     * polls the cell with the smallest bound first.
     */
    private static class ComparadorDeCelulas implements Comparator<Celula> {
        @Override
        public int compare(Celula c1, Celula c2) {
            return Double.compare(c1.maxDistancia, c2.maxDistancia);
        }
    }

    /**
     * Computes the area-weighted centroid by the shoelace formula. area accumulates 3 times each
     * cross product, so dividing by it equals dividing the coordinate sums by 6 times the signed
     * area, and the winding sign cancels. A zero area, such as collinear vertices, falls back to
     * the first vertex. Radius 0 makes the cell's bound equal its own distance.
     */
    private static Celula getCelulaCentroide(List<LatLng> poligono) {
        int i;
        int j;
        int tamanhoPoligono = poligono.size();
        double area = 0.0;
        double xCentroide = 0.0, yCentroide = 0.0;

        for(i = 0, j = tamanhoPoligono - 1; i < tamanhoPoligono; j = i++) {
            LatLng verticeAtual = poligono.get(i);
            LatLng verticeProximo = poligono.get(j);

            double xAtual = verticeAtual.longitude;
            double yAtual = verticeAtual.latitude;
            double xProximo = verticeProximo.longitude;
            double yProximo = verticeProximo.latitude;

            double crossProduct = xAtual * yProximo - xProximo * yAtual;

            xCentroide += (xAtual + xProximo) * crossProduct;
            yCentroide += (yAtual + yProximo) * crossProduct;
            area += 3 * crossProduct;
        }

        if(area == 0) {
            LatLng primeiroVertice = poligono.get(0);
            return new Celula(primeiroVertice.longitude, primeiroVertice.latitude, 0, poligono);
        } else {
            return new Celula(xCentroide / area, yCentroide / area, 0, poligono);
        }
    }

    /**
     * Finds an interior point far from every edge, to within precisao in coordinate units,
     * treating longitude as x and latitude as y. It covers the bounding box with square cells and
     * starts from the better of the centroid and the box center. It then keeps splitting into four
     * any cell whose bound still exceeds the best distance by more than precisao.
     */
    public static LatLng getCentroVisualPoligono(List<LatLng> poligono, double precisao) {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        for(LatLng vertice : poligono) {
            double x = vertice.longitude;
            double y = vertice.latitude;

            if(x < minX) {
                minX = x;
            }
            if(y < minY) {
                minY = y;
            }
            if(x > maxX) {
                maxX = x;
            }
            if(y > maxY) {
                maxY = y;
            }
        }

        double width = maxX - minX;
        double height = maxY - minY;
        // The cell side is the shorter box side. If it were zero the grid loops would never
        // advance, which is why that case returns the box corner (minY, minX) right away.
        double tamanhoMinimo = Math.min(width, height);

        if(tamanhoMinimo == 0) return new LatLng(minY, minX); // Caso degenerado: polígono sem área

        double metade = tamanhoMinimo / 2.0;

        List<Celula> listaCelulas = null;
        PriorityQueue<Celula> filaPrioridadeCelulas = null;
        boolean usarFila = true;

        // PriorityQueue's comparator-only constructor exists from API 24 (N). Older devices use an
        // ArrayList taken from the front, so there cells are processed in insertion order.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filaPrioridadeCelulas = new PriorityQueue<>(new ComparadorDeCelulas());
        } else {
            listaCelulas = new ArrayList<>();
            usarFila = false;
        }

        // Example: a box 4 wide and 2 tall gives side 2 and half side 1, so two cells are created,
        // centred 1 and 3 units right of minX and 1 unit above minY.
        for(double x = minX; x < maxX; x += tamanhoMinimo) {
            for(double y = minY; y < maxY; y += tamanhoMinimo) {
                if (usarFila)
                    filaPrioridadeCelulas.add(new Celula(x + metade, y + metade, metade, poligono));
                else
                    listaCelulas.add(new Celula(x + metade, y + metade, metade, poligono));
            }
        }

        Celula celulaCentroide = getCelulaCentroide(poligono);
        Celula celulaBBox = new Celula(minX + width / 2.0, minY + height / 2.0, 0, poligono);

        Celula melhorCentrCandidato = celulaCentroide;
        if(celulaBBox.distancia > melhorCentrCandidato.distancia) {
            melhorCentrCandidato = celulaBBox;
        }

        Celula celulaAtual;
        while(usarFila ? !filaPrioridadeCelulas.isEmpty() : !listaCelulas.isEmpty()) {
            if (usarFila) {
                celulaAtual = filaPrioridadeCelulas.poll();
            } else {
                celulaAtual = listaCelulas.get(0);
                listaCelulas.remove(0);
            }

            if(celulaAtual.distancia > melhorCentrCandidato.distancia) {
                melhorCentrCandidato = celulaAtual;
            }

            // Drops the cell when even its farthest possible point cannot beat the best by more
            // than precisao.
            if(celulaAtual.maxDistancia - melhorCentrCandidato.distancia <= precisao) {
                continue;
            }

            // Splits the cell into its four quarters, each with half the radius, centred halfway
            // between the old center and each corner.
            double novoRaio = celulaAtual.raio / 2.0;

            if (usarFila) {
                filaPrioridadeCelulas.add(new Celula(celulaAtual.centroX - novoRaio, celulaAtual.centroY - novoRaio, novoRaio, poligono));
                filaPrioridadeCelulas.add(new Celula(celulaAtual.centroX + novoRaio, celulaAtual.centroY - novoRaio, novoRaio, poligono));
                filaPrioridadeCelulas.add(new Celula(celulaAtual.centroX - novoRaio, celulaAtual.centroY + novoRaio, novoRaio, poligono));
                filaPrioridadeCelulas.add(new Celula(celulaAtual.centroX + novoRaio, celulaAtual.centroY + novoRaio, novoRaio, poligono));
            } else {
                listaCelulas.add(new Celula(celulaAtual.centroX - novoRaio, celulaAtual.centroY - novoRaio, novoRaio, poligono));
                listaCelulas.add(new Celula(celulaAtual.centroX + novoRaio, celulaAtual.centroY - novoRaio, novoRaio, poligono));
                listaCelulas.add(new Celula(celulaAtual.centroX - novoRaio, celulaAtual.centroY + novoRaio, novoRaio, poligono));
                listaCelulas.add(new Celula(celulaAtual.centroX + novoRaio, celulaAtual.centroY + novoRaio, novoRaio, poligono));
            }
        }

        // LatLng takes latitude first, so y goes before x.
        return new LatLng(melhorCentrCandidato.centroY, melhorCentrCandidato.centroX);
    }
}
