package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Registro de diagnóstico do aplicativo. Não há serviço de relatório de falhas neste ambiente:
 * mensagens, exceções e as chaves de contexto (setString, setInt...) vão para o log do Android,
 * e uma falha não tratada é registrada com todas as chaves antes de encerrar o processo.
 */
public class CrashUtil {

    private static final String TAG = "TXM";

    /**
     * A sorted map, so keys always print in alphabetical order. Its monitor also guards userId.
     */
    private static final Map<String, String> chaves = new TreeMap<>();
    private static String userId;

    /**
     * Instala o registro de falhas não tratadas; a falha segue para o tratador anterior (que
     * encerra o processo).
     */
    public static synchronized void initCrashlytics(Context context) {
        final Thread.UncaughtExceptionHandler anterior = Thread.getDefaultUncaughtExceptionHandler();
        // A second call returns here, so stacked handlers never log the same crash twice.
        if (anterior instanceof TratadorFalhas) {
            return;
        }

        Thread.setDefaultUncaughtExceptionHandler(new TratadorFalhas(anterior));
        log("Aplicativo iniciado: " + context.getPackageName() + " " + ManagerUtil.getAppVersion(context));
    }

    public static void log(String mensagem) {
        // valueOf turns a null message into "null" instead of throwing.
        Log.i(TAG, String.valueOf(mensagem));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Exceção registrada" + descreverContexto(), throwable);
    }

    public static void setUserId(String id) {
        synchronized (chaves) {
            userId = id;
        }
        Log.d(TAG, "userId = " + id);
    }

    public static void setString(String chave, String valor) {
        guardar(chave, valor);
    }

    public static void setBool(String chave, boolean valor) {
        guardar(chave, String.valueOf(valor));
    }

    public static void setInt(String chave, int valor) {
        guardar(chave, String.valueOf(valor));
    }

    public static void setLong(String chave, long valor) {
        guardar(chave, String.valueOf(valor));
    }

    public static void setFloat(String chave, float valor) {
        guardar(chave, String.valueOf(valor));
    }

    public static void setDouble(String chave, double valor) {
        guardar(chave, String.valueOf(valor));
    }

    private static void guardar(String chave, String valor) {
        synchronized (chaves) {
            // A repeated key replaces its earlier value, so only the latest value is reported.
            chaves.put(chave, valor);
        }
        Log.d(TAG, chave + " = " + valor);
    }

    /**
     * O usuário e as chaves registradas até agora, para acompanhar uma exceção.
     */
    private static String descreverContexto() {
        StringBuilder sb = new StringBuilder();
        synchronized (chaves) {
            if (userId != null) {
                sb.append("\n  userId = ").append(userId);
            }
            for (Map.Entry<String, String> chave : chaves.entrySet()) {
                sb.append("\n  ").append(chave.getKey()).append(" = ").append(chave.getValue());
            }
        }
        return sb.toString();
    }

    private static class TratadorFalhas implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler anterior;

        TratadorFalhas(Thread.UncaughtExceptionHandler anterior) {
            this.anterior = anterior;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // The crash is logged before delegating, so the entry is written even if the previous
            // handler ends the process.
            Log.e(TAG, "Falha não tratada na thread " + thread.getName() + descreverContexto(), throwable);
            // With no previous handler the crash is only logged, and the thread then ends.
            if (anterior != null) {
                anterior.uncaughtException(thread, throwable);
            }
        }
    }
}
