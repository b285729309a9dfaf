// STAND-IN: substitui com.google.android.gms.location.LocationRequest (play-services-location), que
// não é servido; só os membros que o app chama.
package com.google.android.gms.location;

/**
 * Pedido de atualizações de posição: prioridade (precisão) e intervalos em milissegundos.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60 * 60 * 1000;
    private long fastestInterval = 10 * 60 * 1000;
    private boolean fastestDefinido = false;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        // Takes any value; the real class throws IllegalArgumentException for an unknown priority.
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Intervalo desejado entre posições. Se o intervalo mínimo não foi definido, ele acompanha
     * (um sexto deste valor).
     */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        if (!fastestDefinido) {
            this.fastestInterval = millis / 6;
        }
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Menor intervalo aceito entre posições (quando outras fontes as produzem mais depressa).
     */
    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        this.fastestDefinido = true;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
