/*
 * Static helpers, never instantiated, shared by the whole app. Text passes through formatar and
 * adaptarCondutor, which use getDynamicConductor and the build's boolean resources to swap
 * "taxista" for the operation's driver noun. Every dialog helper ends in exibir, and most first go
 * through naThreadPrincipal, so they can be called from any thread. The GPX helpers share one
 * SharedPreferences file that maps each ride id to its open track segment; they are meant to run
 * in the order iniciarArquivoGPX, addPosicaoNoArquivoGPX, encerrarArquivoGPX. Dates written by the
 * app use FORMATO_DATA_HORA, and server dates are parsed by trying FORMATOS_SERVIDOR in order.
 */
package br.com.dravotro.taxi.drivermachine.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoPagamentoEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.textwatchers.BrPhoneNumberFormatterTextWatcher;
import br.com.dravotro.taxi.drivermachine.util.location.TrajetoCorrida;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilitários gerais do aplicativo: configuração do ambiente (servidor, chave do app, tipo de
 * operação), textos e formatação de valores e datas, mensagens e notificações, arquivos de
 * trajeto (GPX) e cálculos de posição.
 *
 * Datas: o aplicativo grava as suas próprias datas (getCurrentDate) no formato
 * "dd/MM/yy HH:mm:ss", lido também pelo AreasDinamicasUtil; as datas vindas do servidor estão
 * no formato "yyyy-MM-dd HH:mm:ss" (ou "yyyy-MM-dd" quando são só datas).
 */
public class Util {

    /**
     * Channel id given to the NotificationCompat builder in showNotification; on Android 8 and
     * later the notification is posted to the channel with this id.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "txm_notificacoes";
    /**
     * Channel id used only by the permanent status notification in showIconStatusBar, kept apart
     * from the alert channel.
     */
    public static final String STATUS_CHANNEL_ID = "txm_status";
    /**
     * Extra da Intent que abre a tela principal quando o taxista foi desconectado por
     * inatividade.
     */
    public static final String LOGOUT_POR_INATIVIDADE = "br.com.dravotro.taxi.drivermachine.LOGOUT_POR_INATIVIDADE";

    /**
     * Log tag used by dlog, so all of this app's debug lines can be filtered with one tag.
     */
    private static final String TAG = "TXM";

    /**
     * Formato das datas gravadas pelo próprio aplicativo.
     */
    private static final String FORMATO_DATA_HORA = "dd/MM/yy HH:mm:ss";
    /**
     * Formatos das datas enviadas pelo servidor, do mais completo ao mais curto.
     */
    private static final String[] FORMATOS_SERVIDOR = {
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"
    };

    /**
     * Fixed id for the status notification, so each call to showIconStatusBar replaces the
     * previous one instead of adding another.
     */
    private static final int NOTIFICACAO_STATUS = 1001;
    /**
     * Mean Earth radius in metres, used as the sphere radius by the haversine formula in
     * calcularDistanciaMetrosByLongLat.
     */
    private static final double RAIO_TERRA_METROS = 6371000.0;
    /**
     * One pt-BR locale shared by all number and date formatting here: NumberFormat and
     * String.format then use '.' to group thousands and ',' for decimals, and month names come out
     * in Portuguese.
     */
    private static final Locale LOCALE_BRASIL = new Locale("pt", "BR");

    /**
     * SharedPreferences file that maps each ride id to the number of the track segment now open in
     * its GPX file, or 0 when no segment is open yet.
     */
    private static final String PREFS_GPX = "TRAJETO_GPX";

    // ----------------------------------------------------------------------------------------
    // Ambiente e configuração
    // ----------------------------------------------------------------------------------------

    /**
     * URL base do servidor (terminada em "/").
     */
    public static String getURL(Context context) {
        // Read from a string resource, so the server is fixed at build time and cannot change
        // while the app runs.
        return context.getString(R.string.url_servidor);
    }

    /**
     * Chave do aplicativo enviada no cabeçalho App-Key.
     */
    public static String getAppKey(Context context) {
        // Also a string resource, fixed per build like the server URL.
        return context.getString(R.string.app_key);
    }

    /**
     * Quantas vezes uma chamada ao servidor é repetida depois de uma falha.
     */
    public static int getMaxCommRetries(Context context) {
        // Integer resource; the retry loop that uses it is outside this class.
        return context.getResources().getInteger(R.integer.max_comm_retries);
    }

    public static boolean getPermiteFakeGPS(Context context) {
        // Like the flags below, a boolean resource set per build, so its value is the same for
        // every user of that build.
        return context.getResources().getBoolean(R.bool.permite_fake_gps);
    }

    public static boolean getLocationDebug(Context context) {
        return context.getResources().getBoolean(R.bool.location_debug);
    }

    /**
     * Se a velocidade é recalculada pela distância entre as posições em vez da informada pelo GPS.
     */
    public static boolean getCalcularVelocidadeGPS(Context context) {
        return context.getResources().getBoolean(R.bool.calcular_velocidade_gps);
    }

    public static boolean isTaxiExecutivo(Context context) {
        // Executive-car build flag; getDynamicConductor checks it before any other operation type.
        return context.getResources().getBoolean(R.bool.app_taxi_executivo);
    }

    public static boolean isMotoTaxi(Context context) {
        return context.getResources().getBoolean(R.bool.app_moto_taxi);
    }

    /**
     * Aplicativo de entregas, ou central que só faz entregas.
     */
    public static boolean isEntrega(Context context) {
        // True if the build is a delivery app or the central's setup says it only does deliveries;
        // the setup is loaded from the application context on every call, so a changed setup
        // applies at once.
        return context.getResources().getBoolean(R.bool.app_entrega)
                || ConfiguracaoTaxistaSetupObj.carregar(context.getApplicationContext()).isFaz_somente_entregas();
    }

    /**
     * O texto que nomeia o condutor no tipo de operação do aplicativo.
     */
    public static int getDynamicConductor(Context context) {
        // The order of the checks decides ties: an executive build whose central only does
        // deliveries still gets the "motorista" noun, and delivery wins over moto-taxi.
        if (isTaxiExecutivo(context)) {
            return R.string.condutor_motorista;
        } else if (isEntrega(context)) {
            return R.string.condutor_entregador;
        } else if (isMotoTaxi(context)) {
            return R.string.condutor_mototaxista;
        }
        // Returning R.string.taxista is what makes adaptarCondutor leave texts unchanged.
        return R.string.taxista;
    }

    /**
     * Valor (em centavos, pelos dígitos do texto) até o qual o valor de uma corrida pré-fixada
     * pede confirmação ao ser enviado.
     */
    public static String getValorConfirmacao(Context context) {
        // Returned as the raw resource text; the caller extracts the digits and reads them as
        // cents.
        return context.getString(R.string.valor_confirmacao);
    }

    /**
     * O botão de arrastar do aceite, conforme a operação (entregas usam o amarelo).
     */
    public static Drawable getBotaoAceiteOperacao(Context context) {
        // Delivery operation, judged as in isEntrega (build flag or central setup), gets the
        // yellow button and every other operation the green one.
        int botao = isEntrega(context) ? R.drawable.yellow_seeker_big_btn : R.drawable.green_seeker_big_btn;
        return ContextCompat.getDrawable(context, botao);
    }

    public static Locale getBrasilLocale() {
        return LOCALE_BRASIL;
    }

    public static boolean isMapsInstalled(Context context) {
        // The package name is passed to isPacoteInstalado, which reports whether the system knows
        // a package with that name.
        return isPacoteInstalado(context, "com.google.android.apps.maps");
    }

    public static boolean isWazeInstalled(Context context) {
        return isPacoteInstalado(context, "com.waze");
    }

    private static boolean isPacoteInstalado(Context context, String pacote) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; flag
            // 0 asks for no extra package data, since only existence matters.
            context.getPackageManager().getPackageInfo(pacote, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Se a tela ainda pode exibir diálogos (não está sendo finalizada nem foi destruída).
     */
    public static boolean isRunning(Context context) {
        // A service or application context always returns false, because only an Activity can host
        // a normal dialog.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // Both checks are needed: isFinishing is true while the activity is closing, and
        // isDestroyed covers an activity that has already finished closing.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void dlog(String mensagem) {
        // String.valueOf turns a null message into the text "null", so logging never receives a
        // null string.
        Log.d(TAG, String.valueOf(mensagem));
    }

    // ----------------------------------------------------------------------------------------
    // Valores vazios e seguros
    // ----------------------------------------------------------------------------------------

    /**
     * Null, texto em branco, coleção, mapa ou vetor vazio.
     */
    public static boolean ehVazio(Object valor) {
        // Null is the first case, so every later instanceof check works on a real object.
        if (valor == null) {
            return true;
        }
        if (valor instanceof CharSequence) {
            // Whitespace-only text counts as empty: "  " is empty, while " a " is not.
            return valor.toString().trim().length() == 0;
        }
        if (valor instanceof Collection) {
            return ((Collection<?>) valor).isEmpty();
        }
        if (valor instanceof Map) {
            return ((Map<?, ?>) valor).isEmpty();
        }
        // Only object arrays are checked; a primitive array such as new int[0] falls through and
        // returns false, as do numbers, including 0.
        if (valor instanceof Object[]) {
            return ((Object[]) valor).length == 0;
        }
        return false;
    }

    public static String getSafeString(String valor) {
        // Turns null into "" so callers can call methods on the result without a null check.
        return valor == null ? "" : valor;
    }

    public static boolean getSafeBoolean(Boolean valor) {
        // Null counts as false.
        return valor != null && valor;
    }

    /**
     * Número inteiro a partir de um número ou texto; 0 quando ausente ou inválido.
     */
    public static Integer getSafeInteger(Object valor) {
        // Numbers are truncated, not rounded: 3.9 gives 3, and a long beyond the int range wraps
        // around.
        if (valor instanceof Number) {
            return ((Number) valor).intValue();
        }
        if (valor != null) {
            try {
                // Surrounding spaces are trimmed, so " 12 " gives 12, but "12.5" or "abc" throw
                // NumberFormatException and end at 0.
                return Integer.parseInt(valor.toString().trim());
            } catch (NumberFormatException e) {
                dlog("Inteiro inválido: " + valor);
            }
        }
        // Always returns a non-null value, so callers can unbox the result without a null check.
        return 0;
    }

    // ----------------------------------------------------------------------------------------
    // Textos
    // ----------------------------------------------------------------------------------------

    /**
     * O texto do recurso, com "taxista" trocado pelo condutor do tipo de operação do aplicativo.
     */
    public static String getDynamicString(Context context, int resId) {
        // The raw resource is not passed through String.format, so a '%' in it stays as written.
        return adaptarCondutor(context, context.getString(resId));
    }

    public static String getDynamicString(Context context, int resId, int valor) {
        // Goes through formatar, so a resource with %s or %d accepts the number either way.
        return formatar(context, resId, valor);
    }

    public static String getDynamicString(Context context, int resId, String valor) {
        return formatar(context, resId, valor);
    }

    /**
     * Mensagem de cancelamento com o motivo, no idioma do aparelho.
     */
    public static String getDynamicString(Context context, int resId, MotivoCancelamentoObj.MotivoCancelamentoJson motivo) {
        // The motive is passed twice: once as the format argument and once as the text comMotivo
        // may append on its own line.
        String textoMotivo = motivo != null ? motivo.getMotivoCorreto() : null;
        return comMotivo(context, resId, textoMotivo, textoMotivo);
    }

    /**
     * Mensagem de cancelamento com o responsável e o motivo.
     */
    public static String getDynamicString(Context context, int resId, String responsavel, MotivoCancelamentoObj.MotivoCancelamentoJson motivo) {
        String textoMotivo = motivo != null ? motivo.getMotivoCorreto() : null;
        // Argument order is responsible first, motive second, so the resource's first placeholder
        // receives the responsible party.
        return comMotivo(context, resId, textoMotivo, responsavel, textoMotivo);
    }

    /**
     * Formata o recurso; se ele não tem lugar para o motivo, o motivo vem na linha seguinte.
     */
    private static String comMotivo(Context context, int resId, String motivo, Object... args) {
        // The raw text is kept to count its placeholders, because the formatted text no longer
        // shows them.
        String bruto = context.getString(resId);
        String texto = formatar(context, resId, args);
        // Example: "Cancelado por %s" with (responsible, motive) has 1 placeholder for 2
        // arguments; String.format ignores the surplus argument, so the motive is appended after a
        // line break. With "Cancelado por %s: %s" the count is 2 and nothing is appended.
        if (!ehVazio(motivo) && contarArgumentos(bruto) < args.length) {
            texto = texto + "\n" + motivo;
        }
        return texto;
    }

    private static int contarArgumentos(String texto) {
        // Counts %s, %d and %f, including positional forms such as %2$s; other conversions are not
        // counted.
        Matcher m = Pattern.compile("%(\\d+\\$)?[sdf]").matcher(texto);
        int total = 0;
        while (m.find()) {
            total++;
        }
        return total;
    }

    /**
     * String.format do recurso; um %d que recebe texto (ou o contrário) é formatado como texto.
     */
    private static String formatar(Context context, int resId, Object... args) {
        String texto = context.getString(resId);
        String resultado;
        try {
            // The Brazilian locale makes %f print with a decimal comma, e.g. "%.1f" with 2.5 gives
            // "2,5".
            resultado = String.format(LOCALE_BRASIL, texto, args);
        } catch (IllegalFormatException e) {
            Object[] textos = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                textos[i] = String.valueOf(args[i]);
            }
            // The capture group keeps a position index: "%2$d" becomes "%2$s", and a plain "%d"
            // becomes "%s" because an unmatched group is replaced with empty text.
            resultado = String.format(LOCALE_BRASIL, texto.replaceAll("%(\\d+\\$)?d", "%$1s"), textos);
        }
        // The driver noun is swapped after formatting, so words that come in through the arguments
        // are adapted too.
        return adaptarCondutor(context, resultado);
    }

    private static String adaptarCondutor(Context context, String texto) {
        // Looked up on every call, so the noun follows the current central setup when isEntrega
        // depends on it.
        int condutor = getDynamicConductor(context);
        if (texto == null || condutor == R.string.taxista) {
            return texto;
        }

        // The resource is lower-cased first, so three casings of it can be derived; the resource
        // must not be empty, since charAt(0) is read.
        String nome = context.getString(condutor).toLowerCase(LOCALE_BRASIL);
        String nomeMaiusculo = Character.toUpperCase(nome.charAt(0)) + nome.substring(1);
        // All-caps goes first so "TAXISTA" is not matched in part by the other forms; replace is
        // case-sensitive, so only these three exact spellings change, e.g. "Taxista" becomes
        // "Motorista" with the executive build.
        return texto.replace("TAXISTA", nome.toUpperCase(LOCALE_BRASIL))
                .replace("Taxista", nomeMaiusculo)
                .replace("taxista", nome);
    }

    public static Spanned getSpannedStringFromHtml(String html) {
        if (html == null) {
            return null;
        }
        // Html.fromHtml with a mode flag exists from Android 7.0; older versions fall back to the
        // single-argument form, whose output matches FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static String extractOnlyNumbers(String texto) {
        // Null gives "", so callers can test the length without a null check.
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    public static String apenasAlfanumericos(String texto) {
        // Only ASCII letters and digits stay: "São-1" becomes "So1", because accented letters are
        // removed too.
        return texto == null ? "" : texto.replaceAll("[^A-Za-z0-9]", "");
    }

    /**
     * Quantos caracteres do início do texto (só letras e dígitos) se encaixam na máscara
     * (A = letra, 9 = dígito, # = letra ou dígito; os literais da máscara são pulados).
     */
    public static int alfanumericStringMatchesMask(String texto, String mask) {
        // Null input gives 0, the same as a text that matches nothing.
        if (texto == null || mask == null) {
            return 0;
        }

        // iguais indexes the text and posicaoMascara the mask; the two advance together only when
        // a character fits a marker.
        int iguais = 0;
        int posicaoMascara = 0;
        while (iguais < texto.length()) {
            // Literal mask characters are skipped before each comparison, so the text never has to
            // contain them.
            while (posicaoMascara < mask.length() && !isMarcadorMascara(mask.charAt(posicaoMascara))) {
                posicaoMascara++;
            }
            // Stops at the first character that does not fit, or when the mask runs out of
            // markers. Example: text "ABC1D23" with mask "AAA-9A99" matches all 7; "AB12" stops at
            // '1' against 'A' and returns 2.
            if (posicaoMascara >= mask.length() || !encaixa(texto.charAt(iguais), mask.charAt(posicaoMascara))) {
                break;
            }
            iguais++;
            posicaoMascara++;
        }
        return iguais;
    }

    /**
     * Aplica a máscara ao texto (só letras e dígitos), inserindo os literais da máscara entre os
     * caracteres; os literais só entram quando ainda há caracteres depois deles.
     */
    public static String maskFormat(String texto, String mask) {
        if (texto == null || mask == null) {
            return texto;
        }

        StringBuilder sb = new StringBuilder();
        int i = 0;
        // The loop ends as soon as the text runs out, so a literal that would come after the last
        // character is left out: "ABC" with "AAA-9A99" gives "ABC", not "ABC-". Characters beyond
        // the mask's markers are dropped.
        for (int m = 0; m < mask.length() && i < texto.length(); m++) {
            char c = mask.charAt(m);
            // Markers are filled without checking the character's kind;
            // alfanumericStringMatchesMask does that check.
            if (isMarcadorMascara(c)) {
                sb.append(texto.charAt(i++));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isMarcadorMascara(char c) {
        return c == 'A' || c == '9' || c == '#';
    }

    private static boolean encaixa(char c, char marcador) {
        // Character.isLetter also accepts accented and non-Latin letters, unlike
        // apenasAlfanumericos.
        boolean letra = Character.isLetter(c);
        boolean digito = Character.isDigit(c);
        switch (marcador) {
            case 'A':
                return letra;
            case '9':
                return digito;
            default:
                // The '#' marker, and any other character passed in, accepts a letter or a digit.
                return letra || digito;
        }
    }

    /**
     * Telefone (só dígitos) que pode ser discado: de 8 dígitos (sem DDD) a 13 (com o código do
     * país).
     */
    public static boolean validarTelefone(String telefone) {
        // Only digits are accepted, so "+55 (11) 9..." must be stripped, for example with
        // extractOnlyNumbers, before it is checked.
        return telefone != null && telefone.matches("\\d{8,13}");
    }

    /**
     * Formata o telefone enquanto é digitado: "(0XX) XXXX-XXXX".
     */
    public static void aplicaMascaraTelefone(EditText editText) {
        // The watcher holds the field through a WeakReference; each call adds one more watcher, so
        // a field should get this mask only once.
        editText.addTextChangedListener(new BrPhoneNumberFormatterTextWatcher(new WeakReference<>(editText)));
    }

    public static boolean hasEllipsis(TextView textView) {
        // Before the first layout pass the view has no Layout, and the result is false.
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int linhas = layout.getLineCount();
        // Only the last line is checked, since text cut by maxLines is ellipsized on its last
        // visible line.
        return linhas > 0 && layout.getEllipsisCount(linhas - 1) > 0;
    }

    // ----------------------------------------------------------------------------------------
    // Valores e distâncias
    // ----------------------------------------------------------------------------------------

    /**
     * Valor no formato brasileiro ("1.234,56"), precedido da sigla da moeda quando informada.
     */
    public static String formatarMoeda(double valor, String siglaMoeda) {
        // A new NumberFormat each call, because NumberFormat instances are not thread-safe to
        // share; it rounds half-even to 2 places. Example: 1234.5 with "R$" gives "R$ 1.234,50".
        NumberFormat formato = NumberFormat.getNumberInstance(LOCALE_BRASIL);
        formato.setGroupingUsed(true);
        formato.setMinimumFractionDigits(2);
        formato.setMaximumFractionDigits(2);
        String numero = formato.format(valor);
        return ehVazio(siglaMoeda) ? numero : siglaMoeda + " " + numero;
    }

    /**
     * Valor com ponto decimal e sem separador de milhar, como o servidor espera ("1.234,56" e
     * "1234,56" viram "1234.56").
     */
    public static String formatValue(String valor) {
        if (ehVazio(valor)) {
            return valor;
        }

        // Currency signs, spaces and letters are dropped first; digits, both separators and the
        // minus sign stay.
        String texto = valor.trim().replaceAll("[^0-9,.-]", "");
        // Whichever separator comes last is taken as the decimal one, so both Brazilian and dotted
        // input are accepted.
        int separador = Math.max(texto.lastIndexOf(','), texto.lastIndexOf('.'));
        if (separador < 0) {
            return texto;
        }
        // Example: "1.234,56" has its last separator at index 5, so the integer part "1.234" loses
        // its dot and the result is "1234.56"; "R$ 12" has no separator and gives "12".
        String inteiro = texto.substring(0, separador).replaceAll("[,.]", "");
        String decimal = texto.substring(separador + 1);
        return inteiro + "." + decimal;
    }

    /**
     * Valor com o desconto percentual aplicado.
     */
    public static double aplicarDesconto(double valor, double percentual) {
        // BigDecimal rounds the discounted value half-up to cents: 100 with 15 gives 85.0, and 10
        // with 33.333 gives 6.67.
        return BigDecimal.valueOf(valor * (100.0 - percentual) / 100.0).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Distância para exibição: "450 m" abaixo de 1 km, senão "2,5 km"; vazio para 0 ou menos.
     */
    public static String formatarDistanciaKm(double km) {
        if (km <= 0) {
            return "";
        }
        if (km < 1) {
            // Under 1 km the value is shown in whole metres: 0.45 gives "450 m".
            return String.format(LOCALE_BRASIL, "%.0f m", km * 1000);
        }
        // One optional decimal with Brazilian separators: 1234.56 gives "1.234,6 km" and 2.0 gives
        // "2 km".
        return new DecimalFormat("#,##0.#", new DecimalFormatSymbols(LOCALE_BRASIL)).format(km) + " km";
    }

    /**
     * Número da distância sem a unidade (que o chamador acrescenta): em metros abaixo de 1 km,
     * senão em km com uma casa.
     */
    public static String formatarKilometragem(double km) {
        // No zero check here, unlike formatarDistanciaKm: 0 gives "0" rather than empty.
        if (km < 1) {
            return String.format(LOCALE_BRASIL, "%.0f", km * 1000);
        }
        return new DecimalFormat("#,##0.#", new DecimalFormatSymbols(LOCALE_BRASIL)).format(km);
    }

    /**
     * Duração em segundos como "1h 05 min" ou "12 min".
     */
    public static String formataTempo(Context context, int segundos) {
        // Negative durations count as 0, and leftover seconds are dropped: 119 s is 1 minute, 3900
        // s is 65 minutes.
        long minutosTotais = TimeUnit.SECONDS.toMinutes(Math.max(0, segundos));
        long horas = minutosTotais / 60;
        long minutos = minutosTotais % 60;
        String min = context.getString(R.string.min);
        if (horas > 0) {
            // Minutes are zero-padded only after hours: 3900 s gives "1h 05 min", and 720 s gives
            // "12 min".
            return String.format(LOCALE_BRASIL, "%dh %02d %s", horas, minutos, min);
        }
        return String.format(LOCALE_BRASIL, "%d %s", minutos, min);
    }

    public static String formataTempo(Context context, String segundos) {
        // Unreadable text becomes 0 through getSafeInteger, so the result is "0 min".
        return formataTempo(context, getSafeInteger(segundos));
    }

    /**
     * Forma de pagamento para exibição: o nome (o código do tipo é trocado pelo nome), a empresa
     * e o desconto; null quando não há forma de pagamento.
     */
    public static String formatTipoPagamento(String tipoPagamento, String empresa, Float percDesconto, Context context) {
        if (ehVazio(tipoPagamento)) {
            return null;
        }

        String texto = tipoPagamento.trim();
        // The code is matched by sigla ignoring case, and the first match is replaced by its
        // display name; an unknown code is shown as it came.
        for (TipoPagamentoEnum tipo : TipoPagamentoEnum.values()) {
            if (tipo.getSigla().equalsIgnoreCase(texto)) {
                texto = tipo.getData();
                break;
            }
        }

        if (!ehVazio(empresa)) {
            texto = texto + " - " + empresa.trim();
        }

        if (percDesconto != null && percDesconto > 0) {
            // "#.##" drops trailing zeros: 10.0 gives "10" and 12.5 gives "12,5".
            String desconto = new DecimalFormat("#.##", new DecimalFormatSymbols(LOCALE_BRASIL)).format(percDesconto);
            // Goes through getDynamicString, so the valor_off resource may use %s or %d for the
            // percentage.
            texto = texto + " (" + getDynamicString(context, R.string.valor_off, desconto) + ")";
        }
        return texto;
    }

    /**
     * O aviso ao taxista sem a forma de pagamento e a empresa, que já são exibidas à parte.
     */
    public static String removerPagamentoDeAlerta(String alerta, String tipoPagamento, String empresa) {
        if (ehVazio(alerta)) {
            return alerta;
        }

        String texto = alerta;
        if (!ehVazio(tipoPagamento)) {
            // The display name of every payment type whose code matches is removed from the alert.
            for (TipoPagamentoEnum tipo : TipoPagamentoEnum.values()) {
                if (tipo.getSigla().equalsIgnoreCase(tipoPagamento.trim())) {
                    texto = removerTrecho(texto, tipo.getData());
                }
            }
            // The raw code is removed too when it has more than one character; a one-letter code
            // is not removed this way.
            if (tipoPagamento.trim().length() > 1) {
                texto = removerTrecho(texto, tipoPagamento.trim());
            }
        }
        if (!ehVazio(empresa)) {
            texto = removerTrecho(texto, empresa.trim());
        }
        return limparSeparadores(texto);
    }

    /**
     * O aviso ao taxista sem o nome da categoria, que já é exibida à parte.
     */
    public static String removerCategoriaDeAlerta(String categoria, String alerta) {
        if (ehVazio(alerta) || ehVazio(categoria)) {
            return alerta;
        }
        return limparSeparadores(removerTrecho(alerta, categoria.trim()));
    }

    private static String removerTrecho(String texto, String trecho) {
        // Pattern.quote makes characters such as '.' or '(' in a company name literal; (?i) alone
        // ignores case only for ASCII letters.
        return texto.replaceAll("(?i)" + Pattern.quote(trecho), "");
    }

    private static String limparSeparadores(String texto) {
        // Runs of two or more separators collapse to " - ", then separators at both ends and
        // repeated spaces go. Example: " -  - Levar troco" becomes " - Levar troco" and then
        // "Levar troco".
        return texto.replaceAll("(\\s*[-|,;/]\\s*){2,}", " - ")
                .replaceAll("^[\\s\\-|,;/:]+|[\\s\\-|,;/:]+$", "")
                .replaceAll("\\s{2,}", " ")
                .trim();
    }

    /**
     * Observação de uma entrega: ganho, distância, paradas e se há retorno.
     */
    public static String gerarObservacaoSolicitacao(Context context, double valorGanho, double estimativaKm, String qtdParadas, boolean retorno) {
        List<String> partes = new ArrayList<>();

        if (valorGanho > 0) {
            // The currency sigla comes from the central setup, loaded each call.
            String sigla = ConfiguracaoTaxistaSetupObj.carregar(context.getApplicationContext()).getSiglaMoeda();
            partes.add(context.getString(R.string.info_valor_ganho, formatarMoeda(valorGanho, sigla)));
        }

        String distancia = formatarDistanciaKm(estimativaKm);
        if (!ehVazio(distancia)) {
            partes.add(distancia);
        }

        int paradas = getSafeInteger(qtdParadas);
        if (paradas > 0) {
            // The count picks the singular or plural resource and is passed as an int, so formatar
            // accepts %d or %s in either.
            partes.add(getDynamicString(context, paradas == 1 ? R.string.qtd_parada : R.string.qtd_paradas, paradas));
        }

        if (retorno) {
            partes.add(context.getString(R.string.retorno));
        }

        // Parts that were left out leave no gap; with no parts the result is "".
        return TextUtils.join(" • ", partes);
    }

    /**
     * A observação da corrida precedida da tarifa dinâmica e, fora das entregas (cuja observação
     * já traz o ganho), do valor da corrida.
     */
    public static String getInfoExtraObservacao(Context context, String observacao, String fator, double valor, String tipoOperacao) {
        List<String> partes = new ArrayList<>();

        // A neutral factor such as "1,0" or "1x" is left out, since it does not change the fare;
        // "1,5x" is shown.
        if (!ehVazio(fator) && !isFatorNeutro(fator)) {
            partes.add(context.getString(R.string.info_fator_dinamica, fator.trim()));
        }

        // Constant-first equals, so a null operation type counts as not a delivery and the value
        // is shown.
        if (valor > 0 && !DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
            String sigla = ConfiguracaoTaxistaSetupObj.carregar(context.getApplicationContext()).getSiglaMoeda();
            partes.add(context.getString(R.string.info_valor_ganho, formatarMoeda(valor, sigla)));
        }

        if (!ehVazio(observacao)) {
            partes.add(observacao);
        }

        return TextUtils.join("\n", partes);
    }

    private static boolean isFatorNeutro(String fator) {
        try {
            // The comma becomes a dot and other characters are stripped: "1,5x" gives 1.5. Text
            // with nothing numeric, or with two dots, throws and counts as not neutral, so it is
            // shown.
            return Double.parseDouble(fator.trim().replace(',', '.').replaceAll("[^0-9.]", "")) == 1.0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Distância em metros entre duas coordenadas (fórmula de haversine). Ordem dos parâmetros:
     * longitude 1, longitude 2, latitude 1, latitude 2.
     */
    public static double calcularDistanciaMetrosByLongLat(double lng1, double lng2, double lat1, double lat2) {
        // Coordinate differences are converted to radians because Math's trigonometric functions
        // expect radians.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The atan2 form of the haversine result stays accurate for very short and very long
        // distances; e.g. 0.001° of latitude gives about 111 m.
        return RAIO_TERRA_METROS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Coordenada ausente (zero), fora dos limites ou inválida; vale em qualquer ordem de
     * latitude e longitude.
     */
    public static boolean invalidPosition(double coordenada1, double coordenada2) {
        // An exact 0 on either coordinate is treated as a missing fix; NaN is tested separately
        // because no comparison with NaN is true.
        return Double.isNaN(coordenada1) || Double.isNaN(coordenada2)
                || coordenada1 == 0 || coordenada2 == 0
                || Math.abs(coordenada1) > 180 || Math.abs(coordenada2) > 180;
    }

    public static boolean invalidPosition(GPSDataObj gpsDataObj) {
        // Longitude is passed first; the order makes no difference to the check.
        return gpsDataObj == null || invalidPosition(gpsDataObj.getLongitude(), gpsDataObj.getLatitude());
    }

    /**
     * Se a posição [latitude, longitude] está dentro do polígono de vértices [latitude,
     * longitude] (teste do raio).
     */
    public static boolean taxistaNaArea(double[][] vertices, double[] posicao) {
        // Fewer than three vertices enclose no area, so the answer is false.
        if (vertices == null || vertices.length < 3 || posicao == null || posicao.length < 2) {
            return false;
        }

        boolean dentro = false;
        // j trails i, starting at the last vertex, so the closing edge from the last vertex back
        // to the first is also tested.
        for (int i = 0, j = vertices.length - 1; i < vertices.length; j = i++) {
            double yi = vertices[i][0], xi = vertices[i][1];
            double yj = vertices[j][0], xj = vertices[j][1];
            // The edge must straddle the position's latitude, which also ensures yi != yj, so the
            // division below never divides by zero.
            if ((yi > posicao[0]) != (yj > posicao[0])
                    && posicao[1] < (xj - xi) * (posicao[0] - yi) / (yj - yi) + xi) {
                // Each edge crossed by the ray going east from the position flips the flag; an odd
                // number of crossings means inside.
                dentro = !dentro;
            }
        }
        return dentro;
    }

    // ----------------------------------------------------------------------------------------
    // Datas
    // ----------------------------------------------------------------------------------------

    /**
     * Data e hora atuais no formato do aplicativo ("dd/MM/yy HH:mm:ss").
     */
    public static String getCurrentDate() {
        // A new SimpleDateFormat per call because it is not thread-safe; the time is in the
        // device's default time zone.
        return new SimpleDateFormat(FORMATO_DATA_HORA, LOCALE_BRASIL).format(new Date());
    }

    /**
     * Minutos de data2 até data1, ambas no formato de getCurrentDate; Integer.MAX_VALUE quando
     * alguma não pode ser lida (o prazo é tratado como vencido).
     */
    public static int getDateDiffMinutes(String data1, String data2) {
        // Both dates must be in the app's two-digit-year format; server dates are not accepted
        // here.
        Date d1 = getDateFromString(data1, FORMATO_DATA_HORA);
        Date d2 = getDateFromString(data2, FORMATO_DATA_HORA);
        if (d1 == null || d2 == null) {
            return Integer.MAX_VALUE;
        }
        // Positive when data1 is later. Partial minutes are truncated toward zero, so 90 s of
        // difference gives 1.
        return (int) TimeUnit.MILLISECONDS.toMinutes(d1.getTime() - d2.getTime());
    }

    /**
     * A data no formato informado; null quando vazia ou inválida.
     */
    public static Date getDateFromString(String data, String formato) {
        if (ehVazio(data)) {
            return null;
        }
        try {
            // The format is lenient by default and parse reads from the start, so out-of-range
            // fields roll over and trailing text is ignored.
            return new SimpleDateFormat(formato, LOCALE_BRASIL).parse(data.trim());
        } catch (ParseException e) {
            dlog("Data inválida para " + formato + ": " + data);
            return null;
        }
    }

    public static String getCurrentMonth() {
        // Calendar.MONTH counts from 0, hence the +1; the result is "1" to "12" without padding.
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Data de nascimento (Date, ou texto "dd/MM/yyyy") no formato do banco: "yyyy-MM-dd".
     */
    public static String getSQLDate(Object data) {
        Date date = null;
        if (data instanceof Date) {
            date = (Date) data;
        } else if (data != null) {
            // Text goes through the server formats, which include "dd/MM/yyyy" for dates typed by
            // the user.
            date = lerDataServidor(data.toString());
        }
        // Locale.ROOT keeps the digits ASCII whatever the device's language.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
    }

    private static Date lerDataServidor(String data) {
        if (ehVazio(data)) {
            return null;
        }
        // The first format that parses wins, so longer formats come first: parse ignores trailing
        // text, and "yyyy-MM-dd HH:mm:ss" must be tried before "yyyy-MM-dd HH:mm" or the seconds
        // would be lost. "2024-12-25" fails the first three and matches the fourth.
        for (String formato : FORMATOS_SERVIDOR) {
            SimpleDateFormat sdf = new SimpleDateFormat(formato, LOCALE_BRASIL);
            // Non-lenient, so a day 32 or month 13 fails instead of rolling into the next month,
            // and the next format is tried.
            sdf.setLenient(false);
            try {
                return sdf.parse(data.trim());
            } catch (ParseException ignored) {
                // tenta o próximo formato
            }
        }
        dlog("Data do servidor inválida: " + data);
        return null;
    }

    private static String reformatar(String data, String formato) {
        Date date = lerDataServidor(data);
        // Unreadable dates are shown as they came, and null gives "", so a screen never shows
        // "null".
        return date == null ? getSafeString(data) : new SimpleDateFormat(formato, LOCALE_BRASIL).format(date);
    }

    /**
     * "14:30".
     */
    public static String getHoraFormatada(String data) {
        return reformatar(data, "HH:mm");
    }

    /**
     * "25/12/2024".
     */
    public static String getDataFormatada(String data) {
        return reformatar(data, "dd/MM/yyyy");
    }

    /**
     * "25/12".
     */
    public static String getDataFormatadaAbrev(String data) {
        return reformatar(data, "dd/MM");
    }

    /**
     * "25/12/2024 14:30".
     */
    public static String getDataHoraFormatada(String data) {
        return reformatar(data, "dd/MM/yyyy HH:mm");
    }

    /**
     * "25/12 14:30".
     */
    public static String formataDiaMesHoraMinuto(String data) {
        return reformatar(data, "dd/MM HH:mm");
    }

    /**
     * O mês da data por extenso: "Dezembro de 2024".
     */
    public static String getDataMesExtenso(String data) {
        // In pt-BR "MMMM" gives a lower-case month name, so only its first letter is raised:
        // "dezembro de 2024" becomes "Dezembro de 2024".
        return capitalizar(reformatar(data, "MMMM 'de' yyyy"));
    }

    /**
     * O mês "yyyy-MM" por extenso: "Dezembro de 2024".
     */
    public static String formataMesAno(String mesAno) {
        // Parsed with the lenient reader, so a month such as "2024-13" rolls into the next year
        // instead of failing.
        Date date = getDateFromString(mesAno, "yyyy-MM");
        if (date == null) {
            return getSafeString(mesAno);
        }
        return capitalizar(new SimpleDateFormat("MMMM 'de' yyyy", LOCALE_BRASIL).format(date));
    }

    private static String capitalizar(String texto) {
        if (ehVazio(texto)) {
            return texto;
        }
        // Only the first character changes; the rest is kept as it came.
        return texto.substring(0, 1).toUpperCase(LOCALE_BRASIL) + texto.substring(1);
    }

    // ----------------------------------------------------------------------------------------
    // Tela
    // ----------------------------------------------------------------------------------------

    public static double convertDpToPx(Context context, int dp) {
        // Multiplies by the display density; callers that cast to int drop the fraction.
        return dp * (double) context.getResources().getDisplayMetrics().density;
    }

    public static float dpsToPixels(Context context, int dps) {
        // Same density conversion as convertDpToPx, through the platform helper and as a float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // be hidden anyway.
        View foco = activity.getCurrentFocus();
        if (foco == null) {
            foco = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(foco.getWindowToken(), 0);
        }
    }

    /**
     * Tira o foco do campo que o tem (e com ele o teclado).
     */
    public static void removeAllFocusFromView(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View foco = ((Activity) context).getCurrentFocus();
        if (foco != null) {
            // Focus is cleared before the keyboard is hidden, so no field keeps focus and reopens
            // it.
            foco.clearFocus();
        }
        hideKeyboard(context);
    }

    /**
     * Pinta a barra de status com a cor do topo da tela, com ícones escuros (para fundos claros)
     * ou claros.
     */
    public static void infinteStatusBar(Context context, boolean iconesEscuros, int corRes) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        // The translucent flag is cleared and the background flag set, because setStatusBarColor
        // only takes effect when the window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, corRes));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Read, change and write back, so the other system UI flags already set are kept.
            int flags = decor.getSystemUiVisibility();
            if (iconesEscuros) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Abre a área, da altura inicial até a altura do seu conteúdo.
     */
    public static void expand(RelativeLayout view, int alturaInicial) {
        expandir(view, alturaInicial);
    }

    public static void expand(ConstraintLayout view) {
        expandir(view, 0);
    }

    private static void expandir(final View view, int alturaInicial) {
        // The parent's width is used as an exact width so wrapping text is measured at its real
        // height; before the parent is laid out its width is 0, and the width is left unspecified.
        int largura = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int especificacaoLargura = largura > 0
                ? View.MeasureSpec.makeMeasureSpec(largura, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An unspecified height lets the view report its full content height, the target of the
        // animation.
        view.measure(especificacaoLargura, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int alturaFinal = view.getMeasuredHeight();

        // The start height is set before the view becomes visible, so it never shows one frame at
        // full height.
        view.getLayoutParams().height = alturaInicial;
        view.setVisibility(View.VISIBLE);
        view.requestLayout();

        animarAltura(view, alturaInicial, alturaFinal, () -> {
            // Back to WRAP_CONTENT at the end, so later content changes resize the view on their
            // own.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.requestLayout();
        });
    }

    /**
     * Fecha a área até altura zero e a esconde.
     */
    public static void collapse(final RelativeLayout view) {
        // Starts from the last measured height; a view that was never measured animates from 0 to
        // 0 over the minimum 150 ms and is then hidden.
        animarAltura(view, view.getMeasuredHeight(), 0, () -> {
            view.setVisibility(View.GONE);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.requestLayout();
        });
    }

    private static void animarAltura(final View view, int de, int ate, final Runnable aoTerminar) {
        ValueAnimator animator = ValueAnimator.ofInt(de, ate);
        float densidade = view.getResources().getDisplayMetrics().density;
        // Cerca de 1 ms por dp, como nas animações de expandir do sistema
        animator.setDuration(Math.max(150, (long) (Math.abs(ate - de) / densidade)));
        animator.addUpdateListener(animacao -> {
            // Each frame sets the height and asks for a new layout; without requestLayout the new
            // height would not be applied.
            view.getLayoutParams().height = (int) animacao.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // onAnimationEnd also runs when the animation is cancelled, so the final layout
                // state is still set.
                aoTerminar.run();
            }
        });
        animator.start();
    }

    /**
     * A imagem em JPEG, para envio ao servidor.
     */
    public static byte[] getJpegBytes(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is compressed directly; any other drawable is first drawn
        // onto a new bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables such as plain colours report an intrinsic size of -1, so the size is
            // raised to at least 1×1 px.
            int largura = Math.max(1, drawable.getIntrinsicWidth());
            int altura = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, largura, altura);
            drawable.draw(canvas);
        }

        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // JPEG quality 90 out of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, saida);
        return saida.toByteArray();
    }

    // ----------------------------------------------------------------------------------------
    // Mensagens
    // ----------------------------------------------------------------------------------------

    public static ProgressDialog createProgressDialog(Context context, String titulo, String mensagem) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle(titulo);
        pd.setMessage(mensagem);
        pd.setIndeterminate(true);
        // Not cancellable, so back or a touch outside cannot dismiss it; the caller must dismiss
        // it.
        pd.setCancelable(false);
        return pd;
    }

    /**
     * Mensagem que encerra o fluxo: só tem o botão OK, que chama o callback.
     */
    public static void showAbortMessage(final Context context, final String mensagem, final ICallback callback) {
        // Dialogs must be built and shown on the main thread; the OK button passes the message to
        // the callback.
        naThreadPrincipal(() -> {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.aviso)
                    .setMessage(mensagem)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (d, which) -> chamar(callback, mensagem))
                    .create();
            exibir(context, dialog, mensagem);
        });
    }

    public static void showMessageAviso(Context context, int mensagem) {
        showMessageAviso(context, context.getString(mensagem), null);
    }

    public static void showMessageAviso(Context context, int mensagem, ICallback callback) {
        showMessageAviso(context, context.getString(mensagem), callback);
    }

    /**
     * Aviso com o texto (ou o id do texto) informado.
     */
    public static void showMessageAviso(Context context, Object mensagem) {
        // An Integer is always read as a resource id, so a numeric message has to be passed as
        // text.
        String texto = mensagem instanceof Integer ? context.getString((Integer) mensagem) : String.valueOf(mensagem);
        showMessageAviso(context, texto, null);
    }

    /**
     * Aviso com o botão OK; o callback é chamado quando o aviso é fechado.
     */
    public static void showMessageAviso(final Context context, final String mensagem, final ICallback callback) {
        naThreadPrincipal(() -> {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.aviso)
                    .setMessage(mensagem)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (d, which) -> chamar(callback, mensagem))
                    .create();
            exibir(context, dialog, mensagem);
        });
    }

    public static void showMessage(Context context, int titulo, int icone, String mensagem, ICallback callback) {
        showMessage(context, context.getString(titulo), icone, mensagem, callback);
    }

    public static void showMessage(final Context context, final String titulo, final int icone, final String mensagem, final ICallback callback) {
        // This wrapper switches to the main thread, because the nine-argument overload it calls
        // does not.
        naThreadPrincipal(() -> showMessage(context, titulo, icone, mensagem, false,
                context.getString(R.string.ok), callback, null, null));
    }

    /**
     * Mensagem com até dois botões (um texto null omite o botão; um callback null só fecha).
     *
     * @param icone Id do ícone do título, ou 0
     */
    public static AlertDialog showMessage(Context context, String titulo, int icone, String mensagem, boolean cancelavel,
                                          String textoPositivo, final ICallback callbackPositivo,
                                          String textoNegativo, final ICallback callbackNegativo) {
        // Callers of this overload must already be on the main thread. The dialog is returned even
        // if exibir did not show it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(mensagem)
                .setCancelable(cancelavel);
        if (!ehVazio(titulo)) {
            builder.setTitle(titulo);
        }
        if (icone != 0) {
            builder.setIcon(icone);
        }
        if (textoPositivo != null) {
            // Each button's callback receives the message as its first argument and null as its
            // second.
            builder.setPositiveButton(textoPositivo, (d, which) -> chamar(callbackPositivo, mensagem));
        }
        if (textoNegativo != null) {
            builder.setNegativeButton(textoNegativo, (d, which) -> chamar(callbackNegativo, mensagem));
        }

        AlertDialog dialog = builder.create();
        exibir(context, dialog, mensagem);
        return dialog;
    }

    /**
     * Aviso com ícone em destaque e um botão.
     *
     * @param detalhe Texto complementar exibido abaixo da mensagem, ou null
     */
    public static void showMessageAvisoNovo(Context context, String titulo, int icone, int fundoIcone, String mensagem,
                                            String detalhe, String textoBotao, ICallback callback) {
        showMessageAvisoNovo(context, titulo, icone, fundoIcone, mensagem, textoBotao, callback, detalhe, null, null);
    }

    /**
     * Aviso com ícone em destaque e até dois botões lado a lado.
     *
     * @param detalhe Texto complementar exibido abaixo da mensagem, ou null
     */
    public static void showMessageAvisoNovo(final Context context, final String titulo, final int icone, final int fundoIcone,
                                            final String mensagem, final String textoBotao1, final ICallback callback1,
                                            final String detalhe, final String textoBotao2, final ICallback callback2) {
        naThreadPrincipal(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(montarAviso(context, titulo, icone, fundoIcone, mensagem, detalhe))
                    .setCancelable(false);
            if (textoBotao1 != null) {
                builder.setPositiveButton(textoBotao1, (d, which) -> chamar(callback1, mensagem));
            }
            if (textoBotao2 != null) {
                builder.setNegativeButton(textoBotao2, (d, which) -> chamar(callback2, mensagem));
            }
            exibir(context, builder.create(), mensagem);
        });
    }

    /**
     * Aviso com ícone em destaque e botões um abaixo do outro, na largura do aviso.
     *
     * @param detalhe Texto complementar exibido abaixo da mensagem, ou null
     */
    public static void showMessageAvisoVertical(final Context context, final String titulo, final int icone, final int fundoIcone,
                                                final String mensagem, final String textoBotao1, final ICallback callback1,
                                                final String detalhe, final String textoBotao2, final ICallback callback2) {
        naThreadPrincipal(() -> {
            LinearLayout conteudo = montarAviso(context, titulo, icone, fundoIcone, mensagem, detalhe);
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(conteudo)
                    .setCancelable(false)
                    .create();

            // The buttons go into the content view after the dialog exists, because their click
            // handler must dismiss it; the first button sits above the second.
            adicionarBotao(context, conteudo, dialog, textoBotao1, callback1, mensagem);
            adicionarBotao(context, conteudo, dialog, textoBotao2, callback2, mensagem);
            exibir(context, dialog, mensagem);
        });
    }

    private static void adicionarBotao(Context context, LinearLayout conteudo, final AlertDialog dialog,
                                       String texto, final ICallback callback, final String mensagem) {
        if (texto == null) {
            return;
        }
        Button botao = new Button(context);
        botao.setText(texto);
        // These are plain views, not dialog buttons, so the dialog is dismissed here before the
        // callback runs.
        botao.setOnClickListener(v -> {
            dialog.dismiss();
            chamar(callback, mensagem);
        });
        conteudo.addView(botao, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static LinearLayout montarAviso(Context context, String titulo, int icone, int fundoIcone, String mensagem, String detalhe) {
        // 24 dp outer margin and 12 dp spacing between items, converted to pixels for this screen.
        int margem = (int) convertDpToPx(context, 24);
        int espaco = (int) convertDpToPx(context, 12);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(margem, margem, margem, espaco);

        if (icone != 0) {
            ImageView imagem = new ImageView(context);
            imagem.setImageResource(icone);
            if (fundoIcone != 0) {
                imagem.setBackgroundResource(fundoIcone);
            }
            imagem.setPadding(espaco, espaco, espaco, espaco);
            // A 64 dp square, with 12 dp of padding inside, so the background shows as a ring
            // around the icon.
            int tamanho = (int) convertDpToPx(context, 64);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamanho, tamanho);
            params.bottomMargin = espaco;
            layout.addView(imagem, params);
        }

        if (!ehVazio(titulo)) {
            TextView txtTitulo = criarTexto(context, titulo, 18, espaco);
            txtTitulo.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(txtTitulo);
        }

        if (!ehVazio(mensagem)) {
            layout.addView(criarTexto(context, mensagem, 15, espaco));
        }

        if (!ehVazio(detalhe)) {
            TextView txtDetalhe = criarTexto(context, detalhe, 14, espaco);
            txtDetalhe.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            layout.addView(txtDetalhe);
        }
        return layout;
    }

    private static TextView criarTexto(Context context, String texto, int tamanhoSp, int margemInferior) {
        TextView textView = new TextView(context);
        textView.setText(texto);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanhoSp);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, 0, 0, margemInferior);
        return textView;
    }

    public static void showItemsDialog(Context context, String titulo, String[] itens, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setItems(itens, listener)
                .create();
        // The title doubles as the fallback Toast text when no dialog can be shown.
        exibir(context, dialog, titulo);
    }

    /**
     * Lista de escolha única; o listener é chamado pelo botão OK (a escolha está em
     * getListView().getCheckedItemPosition()).
     */
    public static void showSingleChoiceDialog(Context context, String titulo, String[] itens, int selecionado,
                                              DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setSingleChoiceItems(itens, selecionado, null)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.voltar, null)
                .create();
        exibir(context, dialog, titulo);
    }

    private static void chamar(ICallback callback, String mensagem) {
        if (callback != null) {
            // The message goes as the first argument; a null callback simply does nothing.
            callback.callback(mensagem, null);
        }
    }

    private static void naThreadPrincipal(Runnable acao) {
        // On the main thread the action runs at once; from another thread it is posted, and the
        // caller returns before the dialog appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            acao.run();
        } else {
            new Handler(Looper.getMainLooper()).post(acao);
        }
    }

    /**
     * Exibe o diálogo numa tela ativa; fora de uma tela, como sobreposição (se permitida) ou,
     * sem ela, só como Toast.
     */
    private static void exibir(Context context, AlertDialog dialog, String mensagem) {
        if (context instanceof Activity) {
            // A finishing or destroyed activity cannot show a dialog, so the message is only
            // logged.
            if (isRunning(context)) {
                dialog.show();
            } else {
                dlog("Diálogo não exibido, tela encerrada: " + mensagem);
            }
            return;
        }

        // Outside an activity a dialog needs its own window type, allowed only with the overlay
        // permission.
        if (ManagerUtil.hasSystemOverlayPermission(context) && dialog.getWindow() != null) {
            // Android 8 and later accept only TYPE_APPLICATION_OVERLAY for such windows; older
            // versions use TYPE_PHONE.
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
            dialog.show();
        } else if (!ehVazio(mensagem)) {
            // Without the overlay permission only the text is shown, so the dialog's buttons and
            // callbacks never run.
            Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
        }
    }

    // ----------------------------------------------------------------------------------------
    // Notificações
    // ----------------------------------------------------------------------------------------

    public static void showNotification(Context context, String mensagem, int id) {
        showNotification(context, context.getString(R.string.app_name), mensagem, id);
    }

    /**
     * Notificação de aviso que abre o aplicativo ao ser tocada.
     */
    public static void showNotification(Context context, String titulo, String mensagem, int id) {
        // PRIORITY_HIGH and DEFAULT_ALL (sound, vibration, lights) apply before Android 8; from
        // then on the channel's settings decide.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(iconeNotificacao(context))
                .setContentTitle(titulo)
                .setContentText(mensagem)
                .setTicker(mensagem)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(abrirAplicativo(context));
        // The same id replaces an earlier notification instead of adding a new one.
        notificar(context, id, builder);
    }

    /**
     * Notificação permanente com o status atual do taxista (LIVRE/OCUPADO).
     */
    public static void showIconStatusBar(Context context, String status) {
        // Ongoing, so the user cannot swipe it away; onlyAlertOnce keeps status updates with the
        // same id silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, STATUS_CHANNEL_ID)
                .setSmallIcon(iconeNotificacao(context))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.status_atual, status))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(abrirAplicativo(context));
        notificar(context, NOTIFICACAO_STATUS, builder);
    }

    public static void hideNotification(Context context, int id) {
        // hideNotification with NOTIFICACAO_STATUS's value removes the status notification too.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    private static void notificar(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            try {
                // Failures to post are logged and the caller goes on, so a notification is
                // optional.
                nm.notify(id, builder.build());
            } catch (SecurityException e) {
                // Android 13+ sem a permissão de notificações
                CrashUtil.logException(e);
            }
        }
    }

    private static int iconeNotificacao(Context context) {
        // The icon follows the same executive and moto-taxi checks as the driver noun; delivery
        // builds get the taxi icon.
        if (isTaxiExecutivo(context)) {
            return R.drawable.ic_carro_white_24;
        } else if (isMotoTaxi(context)) {
            return R.drawable.ic_moto_machine_white_24;
        }
        return R.drawable.ic_taxi_white_24;
    }

    private static PendingIntent abrirAplicativo(Context context) {
        // Uses the app's launcher intent; an empty intent stands in when the package reports none.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        // NEW_TASK is required to start an activity from outside one; RESET_TASK_IF_NEEDED brings
        // the existing task to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent, refreshed on each call.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());
    }

    // ----------------------------------------------------------------------------------------
    // Arquivos do trajeto (GPX)
    // ----------------------------------------------------------------------------------------

    private static String nomeArquivoGPX(String idCorrida) {
        // Same prefix as the ride log files, so one name identifies the ride's track in the app's
        // internal files directory.
        return TrajetoCorrida.TXM_FILE_LOG_PREFIX + idCorrida + ".txt";
    }

    /**
     * Começa o arquivo GPX da corrida; um arquivo que já existe para a corrida (trecho anterior,
     * ou o app reiniciado) é mantido e continua a receber posições.
     */
    public static synchronized void iniciarArquivoGPX(Context context, String idCorrida) {
        if (ehVazio(idCorrida)) {
            return;
        }

        File arquivo = new File(context.getFilesDir(), nomeArquivoGPX(idCorrida));
        // The header is written only once per ride, which makes the call safe to repeat.
        if (arquivo.exists()) {
            return;
        }

        // Opens gpx and trk but leaves them open; encerrarArquivoGPX writes the closing tags.
        escreverGPX(context, idCorrida, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<gpx version=\"1.1\" creator=\"" + context.getPackageName() + "\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
                + "<trk><name>" + idCorrida + "</name>\n", Context.MODE_PRIVATE);
        // Segment 0 means no trkseg is open yet.
        prefsGPX(context).edit().putInt(idCorrida, 0).apply();
    }

    /**
     * Acrescenta a posição ao segmento do trajeto (1 = até o embarque, 2 = corrida em andamento).
     */
    public static synchronized void addPosicaoNoArquivoGPX(Context context, String idCorrida, int segmento, GPSDataObj posicao) {
        if (ehVazio(idCorrida) || posicao == null) {
            return;
        }

        // The file and its header exist even if the ride's start was never called; synchronized
        // methods on the class lock are re-entrant, so this nested call does not block.
        iniciarArquivoGPX(context, idCorrida);

        StringBuilder sb = new StringBuilder();
        SharedPreferences prefs = prefsGPX(context);
        int segmentoAtual = prefs.getInt(idCorrida, 0);
        // A change of segment closes the open trkseg, if any, and opens a new one. Example: points
        // in segments 1, 1, 2 give one trkseg with two points, then a second with one.
        if (segmentoAtual != segmento) {
            if (segmentoAtual != 0) {
                sb.append("</trkseg>\n");
            }
            sb.append("<trkseg>\n");
            prefs.edit().putInt(idCorrida, segmento).apply();
        }

        // GPX times are UTC in ISO 8601; Locale.ROOT keeps the digits ASCII.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Locale.ROOT also makes %.6f use a decimal point, as the XML numbers need; accuracy,
        // speed and flow go into desc as key=value pairs, with speed left empty when the fix has
        // none.
        sb.append(String.format(Locale.ROOT, "<trkpt lat=\"%.6f\" lon=\"%.6f\"><time>%s</time><desc>acuracia=%.1f;velocidade=%s;fluxo=%s</desc></trkpt>\n",
                posicao.getLatitude(), posicao.getLongitude(), iso.format(new Date(posicao.getQuando())),
                posicao.getAcuracia(), posicao.hasVelocidade() ? String.valueOf(posicao.getVelocidade()) : "",
                getSafeString(posicao.getFluxo())));

        // Appended, so the file grows point by point and keeps what was written before an app
        // restart.
        escreverGPX(context, idCorrida, sb.toString(), Context.MODE_APPEND);
    }

    /**
     * Fecha o arquivo GPX da corrida; o arquivo fica no aparelho para ser enviado se a central
     * pedir.
     */
    public static synchronized void encerrarArquivoGPX(Context context, String idCorrida) {
        if (ehVazio(idCorrida)) {
            return;
        }

        SharedPreferences prefs = prefsGPX(context);
        // A ride with no entry in the GPX preferences has nothing open to close, so nothing is
        // written.
        if (!prefs.contains(idCorrida)) {
            return;
        }

        // Closes the open segment only when one was opened, then the track and the document.
        String fim = (prefs.getInt(idCorrida, 0) != 0 ? "</trkseg>\n" : "") + "</trk>\n</gpx>\n";
        escreverGPX(context, idCorrida, fim, Context.MODE_APPEND);
        // The entry is removed, so a second call for the same ride writes nothing more.
        prefs.edit().remove(idCorrida).apply();
    }

    private static SharedPreferences prefsGPX(Context context) {
        return context.getSharedPreferences(PREFS_GPX, Context.MODE_PRIVATE);
    }

    private static void escreverGPX(Context context, String idCorrida, String texto, int modo) {
        // try-with-resources closes the stream on every path; write errors are logged and the
        // point or tag is not written.
        try (FileOutputStream out = context.openFileOutput(nomeArquivoGPX(idCorrida), modo)) {
            out.write(texto.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            CrashUtil.logException(e);
        }
    }

    /**
     * O conteúdo de um arquivo da área interna do aplicativo; null se ele não existe.
     */
    public static String readFromFile(String nomeArquivo, Context context) {
        try (FileInputStream in = context.openFileInput(nomeArquivo)) {
            ByteArrayOutputStream conteudo = new ByteArrayOutputStream();
            // Reads in 8 KB blocks into memory, so the whole file must fit there.
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                conteudo.write(buffer, 0, lidos);
            }
            // Decoded only after all bytes are read, so a UTF-8 character split across two blocks
            // is still decoded whole.
            return conteudo.toString(StandardCharsets.UTF_8.name());
        } catch (FileNotFoundException e) {
            // A file that does not exist is not an error here: it gives null without logging.
            return null;
        } catch (IOException e) {
            CrashUtil.logException(e);
            return null;
        }
    }
}
