package br.com.dravotro.taxi.drivermachine.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.FloatingWidgetActionEnum;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.util.HashMap;
import java.util.Map;

/**
 * Ícones flutuantes sobre os outros apps (permissão de sobreposição): o ícone do app, que o traz
 * de volta com o app em segundo plano, e o botão de pânico. Cada Intent recebido cria (ou
 * reconfigura) o widget do id INTENT_FLOATING_WIDGET_ID, com a imagem, a ação do toque e a do
 * toque longo (FloatingWidgetActionEnum) e se ele pode ser fechado arrastando-o até o alvo no pé
 * da tela. O serviço termina quando o último widget é fechado (FloatingWidget.doStop).
 */
public class FloatingWidgetService extends Service {

    /**
     * The id defaults to 0 when the extra is missing.
     */
    public static final String INTENT_FLOATING_WIDGET_ID = "INTENT_FLOATING_WIDGET_ID";
    /** Drawable do ícone; sem ele, o ícone do app. */
    public static final String INTENT_FLOATING_WIDGET_FOREGROUND = "INTENT_FLOATING_WIDGET_FOREGROUND";
    public static final String INTENT_FLOATING_WIDGET_ON_CLICK_ACTION = "INTENT_FLOATING_WIDGET_ON_CLICK_ACTION";
    /** Sem ela, o toque longo não faz nada. */
    public static final String INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION = "INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION";
    /** Se o widget pode ser fechado arrastando-o até o alvo; sem o extra, pode. */
    public static final String INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION = "INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION";

    private static final int NOTIFICACAO_PANICO = 12;

    /** Widgets exibidos, pelo id; só mexidos na thread principal. */
    private static final Map<Integer, FloatingWidget> widgets = new HashMap<Integer, FloatingWidget>();

    /**
     * Main looper, so the long-press runnable runs on the same thread as the touch events and the
     * widgets map.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;

    /**
     * O widget exibido com o id, ou null quando não há.
     */
    public static FloatingWidget getInstanceFromId(int id) {
        return widgets.get(id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without overlay permission nothing is drawn, and the service stops if no widget is
        // showing.
        if (intent == null || !ManagerUtil.hasSystemOverlayPermission(this)) {
            pararSeVazio();
            return START_NOT_STICKY;
        }

        int id = intent.getIntExtra(INTENT_FLOATING_WIDGET_ID, 0);
        int icone = intent.getIntExtra(INTENT_FLOATING_WIDGET_FOREGROUND, R.drawable.ic_launcher);
        String acaoToque = intent.getStringExtra(INTENT_FLOATING_WIDGET_ON_CLICK_ACTION);
        String acaoToqueLongo = intent.getStringExtra(INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION);
        boolean podeFechar = intent.getBooleanExtra(INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION, true);

        // An existing id is reconfigured in place. Its position is kept, and only the icon and
        // actions change.
        FloatingWidget widget = widgets.get(id);
        if (widget == null) {
            widget = new FloatingWidget(id);
            widget.configurar(icone, acaoToque, acaoToqueLongo, podeFechar);
            // Added to the map only when the window was added. A failed widget therefore leaves
            // the map empty, and the service can stop.
            if (widget.exibir()) {
                widgets.put(id, widget);
            }
        } else {
            widget.configurar(icone, acaoToque, acaoToqueLongo, podeFechar);
        }
        pararSeVazio();
        // Not recreated after being killed. Widgets have to be requested again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Copied to an array because remover() removes entries from the map during the loop.
        for (FloatingWidget widget : widgets.values().toArray(new FloatingWidget[0])) {
            widget.remover();
        }
        super.onDestroy();
    }

    private void pararSeVazio() {
        if (widgets.isEmpty()) {
            stopSelf();
        }
    }

    private int dp(int valor) {
        // dp to px. At density 2.0, 150 dp is 300 px.
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    /**
     * Null or unknown actions do nothing.
     */
    private void executarAcao(String acao) {
        if (acao == null) {
            return;
        }
        if (FloatingWidgetActionEnum.BRING_APP_TO_FOREGROUND.getData().equals(acao)) {
            trazerAppParaFrente();
        } else if (FloatingWidgetActionEnum.TOAST_PANICO.getData().equals(acao)) {
            Toast.makeText(this, R.string.floating_widget_toast_panico, Toast.LENGTH_LONG).show();
        } else if (FloatingWidgetActionEnum.PANICO.getData().equals(acao)) {
            acionarPanico();
        }
    }

    /**
     * Volta à tela em que o taxista estava: a corrida em andamento, se há uma, ou a principal.
     */
    private void trazerAppParaFrente() {
        boolean existeSolicitacao = !Util.ehVazio(SolicitacaoSetupObj.carregar(this).getSolicitacaoID());
        Intent intent = new Intent(this, existeSolicitacao ? DetalhesCorridaActivity.class : MainTaxistaActivity.class);
        // NEW_TASK is needed to start an Activity from a Service. REORDER_TO_FRONT brings back an
        // instance that already exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Alerta de pânico no aparelho: vibra, avisa na tela e deixa uma notificação com a hora e a
     * última posição do taxista.
     */
    private void acionarPanico() {
        CrashUtil.log("Botão de pânico acionado");
        ManagerUtil.vibrate(this, 500, 2, 300);
        Toast.makeText(this, R.string.panico_acionado, Toast.LENGTH_LONG).show();

        GPSDataObj gps = LocationGooglePlayRetriever.getInstance(this).getCurrentGPSData();
        String mensagem = getString(R.string.panico_acionado_mensagem, Util.getCurrentDate(),
                gps.getLatitudeString(), gps.getLongitudeString());
        Util.showNotification(this, getString(R.string.panico_acionado), mensagem, NOTIFICACAO_PANICO);
    }

    /**
     * Um ícone flutuante: a view na janela de sobreposição e o que fazem o toque e o toque longo.
     */
    public class FloatingWidget {

        private final int id;
        private int icone;
        private String acaoToque;
        private String acaoToqueLongo;
        private boolean podeFechar;

        private View view;
        private WindowManager.LayoutParams params;
        private View alvoFechar;

        FloatingWidget(int id) {
            this.id = id;
        }

        void configurar(int icone, String acaoToque, String acaoToqueLongo, boolean podeFechar) {
            this.icone = icone;
            this.acaoToque = acaoToque;
            this.acaoToqueLongo = acaoToqueLongo;
            this.podeFechar = podeFechar;
            if (view != null) {
                ((ImageView) view.findViewById(R.id.imgFloatingWidget)).setImageResource(icone);
            }
        }

        /**
         * Põe o ícone na tela, no lado esquerdo, abaixo dos widgets já exibidos.
         *
         * @return false quando a janela não pôde ser criada
         */
        boolean exibir() {
            // The layout's own root layout params are ignored. Size and position come only from
            // the window params.
            view = LayoutInflater.from(FloatingWidgetService.this).inflate(R.layout.floating_widget, null);
            ((ImageView) view.findViewById(R.id.imgFloatingWidget)).setImageResource(icone);

            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    tipoJanela(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // Top-left gravity, so x and y are offsets from that corner and a drag adds raw deltas
            // directly.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = 0;
            // The widgets stack down the screen. With two already showing, the new one is at 150 +
            // 2×72 = 294 dp. Positions are not recomputed when a widget closes.
            params.y = dp(150) + widgets.size() * dp(72);

            view.setOnTouchListener(new ToqueListener());
            try {
                windowManager.addView(view, params);
                return true;
            } catch (RuntimeException e) {
                CrashUtil.logException(e);
                view = null;
                return false;
            }
        }

        /**
         * Fecha o widget; fechado o último, o serviço termina.
         */
        public void doStop() {
            remover();
            pararSeVazio();
        }

        void remover() {
            // Cancels a pending long press, which was posted with this widget as its token.
            handler.removeCallbacksAndMessages(this);
            esconderAlvoFechar();
            if (view != null) {
                try {
                    windowManager.removeView(view);
                } catch (RuntimeException e) {
                    CrashUtil.logException(e);
                }
                view = null;
            }
            // Removed only if the map still points to this instance, so an old widget does not
            // drop a newer one with the same id.
            if (widgets.get(id) == this) {
                widgets.remove(id);
            }
        }

        private void mostrarAlvoFechar() {
            // At most one target per widget.
            if (alvoFechar != null) {
                return;
            }
            alvoFechar = LayoutInflater.from(FloatingWidgetService.this).inflate(R.layout.floating_widget_dispensar, null);
            // NOT_TOUCHABLE keeps the target from taking the touches of the drag.
            WindowManager.LayoutParams paramsAlvo = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    tipoJanela(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            paramsAlvo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            paramsAlvo.y = dp(48);
            try {
                windowManager.addView(alvoFechar, paramsAlvo);
            } catch (RuntimeException e) {
                CrashUtil.logException(e);
                alvoFechar = null;
            }
        }

        private void esconderAlvoFechar() {
            if (alvoFechar != null) {
                try {
                    windowManager.removeView(alvoFechar);
                } catch (RuntimeException e) {
                    CrashUtil.logException(e);
                }
                alvoFechar = null;
            }
        }

        private boolean sobreAlvoFechar(float x, float y) {
            if (alvoFechar == null) {
                return false;
            }
            int[] local = new int[2];
            // Screen coordinates, the same space as getRawX and getRawY.
            alvoFechar.getLocationOnScreen(local);
            Rect area = new Rect(local[0], local[1], local[0] + alvoFechar.getWidth(), local[1] + alvoFechar.getHeight());
            // Uma folga em volta do alvo, para não exigir precisão do dedo.
            area.inset(-dp(24), -dp(24));
            return area.contains((int) x, (int) y);
        }

        /**
         * Toque: ação do toque. Toque mantido sem arrastar: ação do toque longo. Arrastar: move o
         * ícone e, quando ele pode ser fechado, mostra o alvo que o fecha.
         */
        private class ToqueListener implements View.OnTouchListener {

            private int xInicial;
            private int yInicial;
            private float toqueXInicial;
            private float toqueYInicial;
            private boolean arrastando;
            private boolean toqueLongoFeito;

            private final Runnable toqueLongo = new Runnable() {
                @Override
                public void run() {
                    toqueLongoFeito = true;
                    executarAcao(acaoToqueLongo);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Movement within the touch slop still counts as a tap or long press.
                int margem = ViewConfiguration.get(FloatingWidgetService.this).getScaledTouchSlop();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        xInicial = params.x;
                        yInicial = params.y;
                        toqueXInicial = event.getRawX();
                        toqueYInicial = event.getRawY();
                        arrastando = false;
                        toqueLongoFeito = false;
                        if (acaoToqueLongo != null) {
                            // Postado com o widget como marca, para remover() o cancelar.
                            handler.postAtTime(toqueLongo, FloatingWidget.this,
                                    SystemClock.uptimeMillis() + ViewConfiguration.getLongPressTimeout());
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - toqueXInicial);
                        int dy = (int) (event.getRawY() - toqueYInicial);
                        // After the long press has fired, movement does not start a drag, so the
                        // icon stays put.
                        if (!arrastando && !toqueLongoFeito && (Math.abs(dx) > margem || Math.abs(dy) > margem)) {
                            arrastando = true;
                            handler.removeCallbacks(toqueLongo);
                            if (podeFechar) {
                                mostrarAlvoFechar();
                            }
                        }
                        if (arrastando && view != null) {
                            params.x = xInicial + dx;
                            params.y = yInicial + dy;
                            windowManager.updateViewLayout(view, params);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(toqueLongo);
                        if (arrastando) {
                            // Checked before the target is hidden, because sobreAlvoFechar needs
                            // it to be showing.
                            boolean fechar = podeFechar && sobreAlvoFechar(event.getRawX(), event.getRawY());
                            esconderAlvoFechar();
                            if (fechar) {
                                // Removes the widget and stops the service if it was the last one.
                                doStop();
                            }
                        } else if (!toqueLongoFeito) {
                            executarAcao(acaoToque);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture runs no action, and the icon stays where it was
                        // dragged.
                        handler.removeCallbacks(toqueLongo);
                        esconderAlvoFechar();
                        return true;
                    default:
                        // Other events are not consumed.
                        return false;
                }
            }
        }
    }

    private static int tipoJanela() {
        // Desde o Android 8.0 só TYPE_APPLICATION_OVERLAY pode ficar sobre os outros apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // Type used before Android 8.0.
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
