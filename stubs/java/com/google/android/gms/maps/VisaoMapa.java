// STAND-IN: parte do substituto de play-services-maps (não existe na biblioteca real): a view que o
// SupportMapFragment mostra e que desenha o GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.List;

/**
 * Desenha o mapa como formas simples: fundo liso na cor do estilo, polígonos como caminhos
 * preenchidos e contornados, marcadores com a sua imagem (ou um ponto vermelho, sem imagem) e a
 * janela de informações acima do marcador. Arrastar move a câmera, toque duplo aproxima e toque
 * simples seleciona marcadores.
 */
class VisaoMapa extends View {

    private final GoogleMap mapa;
    private final GestureDetector gestos;
    private boolean arrastando = false;

    private final Paint paintPreenchimento = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintContorno = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintMarcador = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF retangulo = new RectF();
    private final RectF retanguloJanela = new RectF();

    VisaoMapa(Context context, GoogleMap mapa) {
        super(context);
        this.mapa = mapa;
        paintPreenchimento.setStyle(Paint.Style.FILL);
        paintContorno.setStyle(Paint.Style.STROKE);
        // Only dragging and double-tap zoom are handled, unlike Google Maps, which also
        // pinch-zooms, rotates and tilts the map.
        gestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                arrastando = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mapa.moverPorGesto(distanceX, distanceY, !arrastando);
                arrastando = true;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tocar(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mapa.aproximarPorGesto();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestos.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mapa.carregou();
        }
    }

    private float dp(float valor) {
        return valor * getResources().getDisplayMetrics().density;
    }

    /**
     * Área ocupada pela imagem do marcador na tela, respeitando a âncora. Sem imagem, o marcador é
     * um ponto de 16 dp.
     */
    private void areaDoMarcador(Projection projecao, Marker m, RectF area) {
        float x = projecao.telaX(m.getPosition());
        float y = projecao.telaY(m.getPosition());
        Bitmap imagem = (m.getIcon() != null) ? m.getIcon().getBitmap() : null;
        float largura = (imagem != null) ? imagem.getWidth() : dp(16);
        float altura = (imagem != null) ? imagem.getHeight() : dp(16);
        float esquerda = x - m.getAnchorU() * largura;
        float topo = y - m.getAnchorV() * altura;
        area.set(esquerda, topo, esquerda + largura, topo + altura);
    }

    private void tocar(float x, float y) {
        // A tap inside the open info window is swallowed here, whereas Google Maps reports it to
        // its info-window click listener.
        if (mapa.getJanela() != null && retanguloJanela.contains(x, y)) {
            return;
        }
        Projection projecao = mapa.getProjection();
        List<Marker> marcadores = mapa.getMarcadores();
        // o último marcador adicionado fica por cima, então é o primeiro a receber o toque
        for (int i = marcadores.size() - 1; i >= 0; i--) {
            Marker m = marcadores.get(i);
            if (!m.isVisible()) {
                continue;
            }
            areaDoMarcador(projecao, m, retangulo);
            if (retangulo.contains(x, y)) {
                mapa.tocouMarcador(m);
                return;
            }
        }
        mapa.tocouMapa();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a flat style colour is painted as the map, where Google Maps draws map tiles.
        canvas.drawColor(mapa.getCorFundo());
        Projection projecao = mapa.getProjection();

        for (Polygon poligono : mapa.getPoligonos()) {
            List<LatLng> pontos = poligono.getPoints();
            if (!poligono.isVisible() || pontos.size() < 2) {
                continue;
            }
            Path caminho = new Path();
            for (int i = 0; i < pontos.size(); i++) {
                float px = projecao.telaX(pontos.get(i));
                float py = projecao.telaY(pontos.get(i));
                if (i == 0) {
                    caminho.moveTo(px, py);
                } else {
                    caminho.lineTo(px, py);
                }
            }
            caminho.close();
            paintPreenchimento.setColor(poligono.getFillColor());
            canvas.drawPath(caminho, paintPreenchimento);
            paintContorno.setColor(poligono.getStrokeColor());
            paintContorno.setStrokeWidth(poligono.getStrokeWidth());
            canvas.drawPath(caminho, paintContorno);
        }

        for (Marker m : mapa.getMarcadores()) {
            if (!m.isVisible()) {
                continue;
            }
            areaDoMarcador(projecao, m, retangulo);
            float x = projecao.telaX(m.getPosition());
            float y = projecao.telaY(m.getPosition());
            int salvo = canvas.save();
            canvas.rotate(m.getRotation(), x, y);
            Bitmap imagem = (m.getIcon() != null) ? m.getIcon().getBitmap() : null;
            if (imagem != null) {
                canvas.drawBitmap(imagem, retangulo.left, retangulo.top, paintMarcador);
            } else {
                // With no icon the marker is a 16 dp red dot in a white ring, unlike the red pin
                // that Google Maps uses by default.
                float raio = retangulo.width() / 2f;
                paintMarcador.setColor(Color.WHITE);
                canvas.drawCircle(retangulo.centerX(), retangulo.centerY(), raio, paintMarcador);
                paintMarcador.setColor(Color.rgb(234, 67, 53));
                canvas.drawCircle(retangulo.centerX(), retangulo.centerY(), raio - dp(2), paintMarcador);
            }
            canvas.restoreToCount(salvo);
        }

        desenharJanela(canvas, projecao);
    }

    /**
     * A janela de informações fica centrada acima da imagem do marcador.
     */
    private void desenharJanela(Canvas canvas, Projection projecao) {
        View janela = mapa.getJanela();
        Marker m = mapa.getMarcadorComJanela();
        if (janela == null || m == null || !m.isVisible()) {
            retanguloJanela.setEmpty();
            return;
        }
        janela.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        janela.layout(0, 0, janela.getMeasuredWidth(), janela.getMeasuredHeight());
        areaDoMarcador(projecao, m, retangulo);
        float esquerda = projecao.telaX(m.getPosition()) - janela.getMeasuredWidth() / 2f;
        float topo = retangulo.top - janela.getMeasuredHeight();
        retanguloJanela.set(esquerda, topo, esquerda + janela.getMeasuredWidth(), retangulo.top);
        int salvo = canvas.save();
        canvas.translate(esquerda, topo);
        janela.draw(canvas);
        canvas.restoreToCount(salvo);
    }
}
