/*
 * Wraps the device services the driver app touches: short sound effects, the available-ride alert,
 * vibration, connectivity, the package version, push token renewal, screen and keyboard state,
 * PendingIntent flags, location settings and permission checks. Short sounds share one SoundPool
 * that prepareFXSound builds once per process. The tocarFx overloads map a raw resource to its
 * sample id and play it only after its load has succeeded. tocarSomDisponivel and eliminarLoopSom
 * share the static player, audio focus request, context and saved alarm volume, so each new alert
 * first undoes the previous one and each stop restores what the start changed. The remaining
 * methods read state from the Context they are given.
 */
package br.com.dravotro.taxi.drivermachine.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recursos do aparelho: permissões, conectividade, versão do app, notificações, tela, teclado,
 * vibração e os sons do aplicativo. Os sons curtos ficam num SoundPool preparado na abertura do
 * app (prepareFXSound); o alerta de corrida disponível toca num MediaPlayer, repetindo até
 * eliminarLoopSom.
 */
public class ManagerUtil {

    /**
     * Distinct request codes (1201 to 1204) let an onActivityResult tell which screen answered;
     * turnGPSOn passes GPS_RESOLUTION_REQUEST_CODE to the location resolution.
     */
    public static final int ACTIVITY_RESULT_APPLICATION_DETAILS = 1201;
    public static final int ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO = 1202;
    public static final int ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE = 1203;
    public static final int GPS_RESOLUTION_REQUEST_CODE = 1204;

    /**
     * hasCameraPermissions checks each entry in turn, so adding a permission here also makes it
     * required there.
     */
    public static final String[] REQUIRED_CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Preferências do alerta de corrida (tela de parametrização).
     */
    private static final String PREF_AUTO_VOLUME = "pref_auto_volume";
    /**
     * Defaults when the driver never set these: alternate sound off, frequent (looping) sound on,
     * pending-ride beep on, and automatic volume on.
     */
    private static final String PREF_ALTERNATE_SOUND = "pref_alternate_sound";
    private static final String PREF_FREQ_SOUND = "pref_freq_sound";
    private static final String PREF_ALERTA_PENDENCIAS = "pref_alerta_pendencias";

    /**
     * Only these resources are loaded into the SoundPool. A sound not listed here never gets a
     * sample id, so tocarFx skips it without an error.
     */
    private static final int[] SONS_FX = {
            R.raw.fx_clique, R.raw.fx_aceite, R.raw.fx_alerta, R.raw.fx_mensagem, R.raw.fx_bip,
            R.raw.fx_area, R.raw.fx_credito, R.raw.fx_debito, R.raw.fx_alteracao
    };

    /**
     * prepareFXSound builds this once and it is never released, so null means the sounds were not
     * prepared yet.
     */
    private static SoundPool soundPool;
    /**
     * Maps a raw resource id to its SoundPool sample id; an entry is written as soon as the load
     * is queued.
     */
    private static final Map<Integer, Integer> idsSons = new HashMap<>();
    /**
     * Holds the sample ids whose load reported success; a sample can be played only once it is in
     * here.
     */
    private static final Set<Integer> sonsCarregados = new HashSet<>();

    /**
     * These three fields, together with volumeAnterior, describe the running alert.
     * tocarSomDisponivel sets them and eliminarLoopSom clears them, and both hold the class lock,
     * so a start and a stop never interleave.
     */
    private static MediaPlayer playerAlerta;
    private static AudioFocusRequest focoAudio;
    private static Context contextoAlerta;
    /**
     * Volume do alarme antes de o alerta aumentá-lo; -1 quando não foi alterado.
     */
    private static int volumeAnterior = -1;

    /**
     * Toca o clique ao tocar um botão; não consome o toque.
     */
    public static View.OnTouchListener touchListenerSoundButton = (v, event) -> {
        // Only the press plays the click, so one tap makes one sound and not one per move or
        // release.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tocarFx(v.getContext(), R.raw.fx_clique);
        }
        // Returning false leaves the event to the view, so the button's own click handling still
        // runs.
        return false;
    };

    // ----------------------------------------------------------------------------------------
    // Sons
    // ----------------------------------------------------------------------------------------

    /**
     * Carrega os sons curtos do aplicativo (uma única vez por processo).
     */
    public static synchronized void prepareFXSound(Context context) {
        // Later calls return at once, because the pool and its samples are shared by the whole
        // process.
        if (soundPool != null) {
            return;
        }

        AudioAttributes atributos = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most four effects can sound at once. The sonification usage marks them as interface
        // feedback rather than media.
        soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(atributos).build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            // A status of 0 is a successful load. Samples that fail stay out of sonsCarregados and
            // are never played.
            if (status == 0) {
                // The listener updates the set under the same class lock that the static
                // synchronized methods hold, so tocarFx never reads it halfway through a change.
                synchronized (ManagerUtil.class) {
                    sonsCarregados.add(sampleId);
                }
            }
        });

        // The application context outlives any Activity passed in, so the pool does not keep a
        // screen alive.
        Context appCtx = context.getApplicationContext();
        for (int som : SONS_FX) {
            // load returns the sample id at once, but the sound becomes playable only when the
            // listener above records it.
            idsSons.put(som, soundPool.load(appCtx, som, 1));
        }
    }

    private static void tocarFx(Context context, int som) {
        // Prepares the pool on first use when a context is available. Loading finishes later, so
        // the sound asked for in this same call can still be skipped.
        if (soundPool == null && context != null) {
            prepareFXSound(context);
        }
        tocarFx(som);
    }

    private static synchronized void tocarFx(int som) {
        Integer id = idsSons.get(som);
        // Skips playback when the pool is missing, the resource is not in SONS_FX or its load has
        // not succeeded. blimblom and playAceite come straight here without a context, so they
        // stay silent until prepareFXSound has run.
        if (soundPool == null || id == null || !sonsCarregados.contains(id)) {
            Util.dlog("Som ainda não carregado: " + som);
            return;
        }
        // Plays at full volume on both channels, with priority 1, no loop (0) and normal rate
        // (1f).
        soundPool.play(id, 1f, 1f, 1, 0, 1f);
    }

    /**
     * Aviso de nova mensagem.
     */
    public static void blimblom() {
        tocarFx(R.raw.fx_mensagem);
    }

    /**
     * Confirmação do aceite de uma corrida.
     */
    public static void playAceite() {
        tocarFx(R.raw.fx_aceite);
    }

    /**
     * Alerta de corrida cancelada (pelo passageiro ou pela central).
     */
    public static void callTaxiSound(Context context) {
        tocarFx(context, R.raw.fx_alerta);
    }

    public static void playAreaBloqueio(Context context) {
        tocarFx(context, R.raw.fx_alerta);
    }

    /**
     * Aviso de corrida pendente na área do taxista, se o taxista não desligou esse alerta.
     */
    public static void playBipSolicitacaoPendente(Context context) {
        // The beep sounds unless the driver turned it off; a preference that was never set counts
        // as on.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ALERTA_PENDENCIAS, true)) {
            tocarFx(context, R.raw.fx_bip);
        }
    }

    public static void playMudaArea(Context context) {
        tocarFx(context, R.raw.fx_area);
    }

    public static void playNotificacaoCredito(Context context) {
        tocarFx(context, R.raw.fx_credito);
    }

    public static void playPagamentoRealizado(Context context) {
        tocarFx(context, R.raw.fx_credito);
    }

    public static void playNotificacaoEstorno(Context context) {
        tocarFx(context, R.raw.fx_debito);
    }

    public static void playNotificacaoSemCredito(Context context) {
        tocarFx(context, R.raw.fx_debito);
    }

    public static void playSolicitacaoAlterada(Context context) {
        tocarFx(context, R.raw.fx_alteracao);
    }

    /**
     * Alerta de corrida disponível, no volume do alarme: repete até eliminarLoopSom quando o
     * taxista escolheu o som frequente; aumenta o volume ao máximo quando escolheu o volume
     * automático; usa o som alternativo quando escolhido. O aparelho também vibra.
     */
    public static synchronized void tocarSomDisponivel(Context context) {
        // Stops any alert that is already sounding. This puts back the earlier alarm volume, so
        // the volume saved below is the driver's own level and not the maximum left by the last
        // alert.
        eliminarLoopSom();

        Context appCtx = context.getApplicationContext();
        // Kept so that eliminarLoopSom, which takes no context, can cancel the vibration and
        // restore the audio.
        contextoAlerta = appCtx;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appCtx);
        // Looping is the default. When it is off, the sound plays once and its completion calls
        // eliminarLoopSom.
        boolean repetir = prefs.getBoolean(PREF_FREQ_SOUND, true);
        int som = prefs.getBoolean(PREF_ALTERNATE_SOUND, false) ? R.raw.fx_corrida_alternativo : R.raw.fx_corrida;

        AudioManager audio = (AudioManager) appCtx.getSystemService(Context.AUDIO_SERVICE);
        // The alarm stream is raised to its maximum only when automatic volume is on, which is the
        // default. The old level is saved so that eliminarLoopSom can put it back.
        if (audio != null && prefs.getBoolean(PREF_AUTO_VOLUME, true)) {
            try {
                volumeAnterior = audio.getStreamVolume(AudioManager.STREAM_ALARM);
                // A flags value of 0 changes the volume without showing the system volume panel.
                audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            } catch (SecurityException e) {
                // "Não perturbe" ativo: o volume não pode ser alterado
                volumeAnterior = -1;
            }
        }

        // The alarm usage makes the player follow the alarm stream whose volume was just raised.
        AudioAttributes atributos = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // Focus is requested so that other audio lowers under the alert. The request object is
        // kept so it can be abandoned later; releases before Android 8.0 skip this step.
        if (audio != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focoAudio = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(atributos)
                    .build();
            audio.requestAudioFocus(focoAudio);
        }

        try {
            MediaPlayer player = new MediaPlayer();
            player.setAudioAttributes(atributos);
            // The raw resource is addressed by an android.resource URI built from the package name
            // and the resource id.
            player.setDataSource(appCtx, Uri.parse("android.resource://" + appCtx.getPackageName() + "/" + som));
            player.setLooping(repetir);
            // This runs only when playback ends on its own, which a looping player never does, so
            // a looping alert lasts until eliminarLoopSom is called.
            player.setOnCompletionListener(mp -> eliminarLoopSom());
            // prepare works synchronously, so start can follow at once.
            player.prepare();
            player.start();
            // The player is stored only after a successful start. On a failure the field stays
            // null, but the volume change and vibration still happen, and eliminarLoopSom still
            // undoes them.
            playerAlerta = player;
        } catch (IOException | RuntimeException e) {
            CrashUtil.logException(e);
        }

        // The pattern alternates delays and durations in ms: wait 0, vibrate 400, pause 200,
        // vibrate 400. A repeat index of 0 restarts it from the beginning until it is cancelled;
        // -1 plays it once.
        long[] padrao = {0, 400, 200, 400};
        vibrar(appCtx, padrao, repetir ? 0 : -1);
    }

    /**
     * Para o alerta de corrida disponível, a vibração e devolve o foco e o volume do áudio.
     */
    public static synchronized void eliminarLoopSom() {
        // The player is released even when stop throws, and the field is cleared so a second call
        // does nothing here.
        if (playerAlerta != null) {
            try {
                playerAlerta.stop();
            } catch (IllegalStateException ignored) {
                // ainda não tinha começado
            }
            playerAlerta.release();
            playerAlerta = null;
        }

        // A null context means no alert was started or it was already stopped, so the vibration
        // and audio are left alone.
        if (contextoAlerta != null) {
            Vibrator vibrator = (Vibrator) contextoAlerta.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.cancel();
            }

            AudioManager audio = (AudioManager) contextoAlerta.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                if (focoAudio != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    audio.abandonAudioFocusRequest(focoAudio);
                }
                // A value of -1 means the volume was not changed, because automatic volume was off
                // or the change was refused, so nothing is restored.
                if (volumeAnterior >= 0) {
                    try {
                        audio.setStreamVolume(AudioManager.STREAM_ALARM, volumeAnterior, 0);
                    } catch (SecurityException e) {
                        CrashUtil.logException(e);
                    }
                }
            }
            contextoAlerta = null;
        }

        // Reset in every case so the next alert starts from a clean state.
        focoAudio = null;
        volumeAnterior = -1;
    }

    /**
     * Vibra por "duracao" ms e repete mais "repeticoes" vezes, com "intervalo" ms entre elas.
     */
    public static void vibrate(Context context, long duracao, int repeticoes, int intervalo) {
        // A negative repetition count acts as zero, so there is always at least one pulse.
        int vezes = Math.max(0, repeticoes) + 1;
        // Each pulse takes a pause slot and a duration slot. Example: duracao 500, repeticoes 2,
        // intervalo 300 give vezes 3 and the pattern 0, 500, 300, 500, 300, 500.
        long[] padrao = new long[vezes * 2];
        for (int i = 0; i < vezes; i++) {
            padrao[i * 2] = i == 0 ? 0 : Math.max(0, intervalo);
            padrao[i * 2 + 1] = duracao;
        }
        // -1 plays the pattern once, unlike the looping available-ride alert.
        vibrar(context, padrao, -1);
    }

    @SuppressLint("MissingPermission")
    private static void vibrar(Context context, long[] padrao, int repetirDe) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator are skipped silently.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }

        // From Android 8.0 the pattern goes through a VibrationEffect; older releases use the
        // array overload with the same pattern and repeat index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(padrao, repetirDe));
        } else {
            vibrator.vibrate(padrao, repetirDe);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Aparelho e aplicativo
    // ----------------------------------------------------------------------------------------

    /**
     * Se há uma rede ativa conectada.
     */
    @SuppressWarnings("deprecation")
    public static boolean isDeviceOnline(Context context) {
        // A missing service and a missing active network both count as offline. Only an active
        // network that reports itself connected returns true.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty string when the package info or its version name is missing.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // From Android 9 the code is read as a long and cast to int. 0 is returned when the
        // package info could not be read.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info. A NameNotFoundException is logged and
            // turned into null, which the callers above map to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    /**
     * Apaga o token de push do aparelho e grava o novo, junto com a versão atual do app (fora da
     * thread principal, pois apagar o token acessa a rede no Firebase).
     */
    public static void refreshPushToken(Context context) {
        final Context appCtx = context.getApplicationContext();
        new Thread(() -> {
            try {
                // Deleting the instance id blocks and uses the network, which is why this runs on
                // its own thread. If it fails, the failure is logged and a new token is still
                // requested.
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                CrashUtil.logException(e);
            }

            // The listener saves the token together with the current version code. A null result
            // or an empty token leaves the stored config unchanged.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(resultado -> {
                if (resultado == null || Util.ehVazio(resultado.getToken())) {
                    return;
                }
                FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(appCtx);
                fcmConfigObj.setToken(resultado.getToken());
                fcmConfigObj.setVersion(getAppVersionCode(appCtx));
                fcmConfigObj.salvar(appCtx);
                CrashUtil.log("Token de push renovado");
            });
        }, "TXM renovar token").start();
    }

    public static boolean isApplicationInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        // A null process list means nothing can be confirmed, so the answer is false.
        List<ActivityManager.RunningAppProcessInfo> processos = am.getRunningAppProcesses();
        if (processos == null) {
            return false;
        }

        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processo : processos) {
            if (processo.pid == pid) {
                // Only the entry for this process counts, and only IMPORTANCE_FOREGROUND gives
                // true. A visible process that is not in front returns false, and so does a
                // process missing from the list.
                return processo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Tela apagada ou bloqueada.
     */
    public static boolean isTelaBloqueada(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Either condition is enough: a locked keyguard or a screen that is not interactive. A
        // missing service counts as neither locked nor off.
        boolean bloqueada = km != null && km.isKeyguardLocked();
        boolean apagada = pm != null && !pm.isInteractive();
        return bloqueada || apagada;
    }

    /**
     * Exibe a janela sobre a tela de bloqueio e acende a tela.
     */
    public static void unlockPhone(Window window) {
        if (window == null) {
            return;
        }
        // The flags are added and never cleared here, and they act only on this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public static void showSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Only an Activity has a focused view for the keyboard to attach to; any other context
        // shows nothing.
        View foco = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (foco != null) {
            imm.showSoftInput(foco, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void cancelAllNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * FLAG_IMMUTABLE onde existe (Android 6.0+).
     */
    public static int getSafeImmutableFlag() {
        // FLAG_IMMUTABLE exists from API 23; on older releases 0 adds no flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * FLAG_MUTABLE onde é exigida (Android 12+).
     */
    public static int getSafeMutableFlag() {
        // From API 31 a PendingIntent must state whether it is mutable; below that, 0 keeps the
        // old default.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
    }

    /**
     * Localização simulada ligada nas opções do desenvolvedor (antes do Android 6.0); a partir
     * dele, se a última posição recebida veio de um app de localização simulada.
     */
    @SuppressWarnings("deprecation")
    public static boolean isMockLocationOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 the secure setting decides. Any value other than "0", including a
            // missing one, counts as on.
            return !"0".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
        }
        // From API 23 the answer comes from LocationGooglePlayRetriever's check of the positions
        // it received.
        return LocationGooglePlayRetriever.getInstance(context).isMockLocationActive();
    }

    /**
     * Pede que a localização do aparelho seja ligada: com a configuração já atendida chama
     * "sucesso"; senão abre a resolução (a resposta chega em onActivityResult com
     * GPS_RESOLUTION_REQUEST_CODE) ou as configurações de localização e chama "falha".
     */
    public static void turnGPSOn(final Context context, final ICallback sucesso, final ICallback falha) {
        // Checks the device settings against the request that LocationGooglePlayRetriever builds.
        // The task answers asynchronously through one of the two listeners below.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context)
                .checkLocationSettings(LocationGooglePlayRetriever.getInstance(context).getLocationSettingsRequest());

        task.addOnSuccessListener(resposta -> {
            if (sucesso != null) {
                // The callback gets null and true; the settings response itself is not passed on.
                sucesso.callback(null, true);
            }
        });

        task.addOnFailureListener(e -> {
            boolean aberto = false;
            // The resolution dialog needs an Activity to deliver its result. Every other case
            // falls back to the system location settings screen.
            if (e instanceof ResolvableApiException && context instanceof Activity) {
                try {
                    ((ResolvableApiException) e).startResolutionForResult((Activity) context, GPS_RESOLUTION_REQUEST_CODE);
                    aberto = true;
                } catch (IntentSender.SendIntentException ex) {
                    CrashUtil.logException(ex);
                }
            }

            if (!aberto) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                if (!(context instanceof Activity)) {
                    // Starting an activity from a context that is not an Activity requires a new
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            // falha runs on every failure, even when the resolution dialog was opened, so the
            // caller hears of the failure before the driver answers that dialog.
            if (falha != null) {
                falha.callback(e.getMessage(), false);
            }
        });
    }

    // ----------------------------------------------------------------------------------------
    // Permissões
    // ----------------------------------------------------------------------------------------

    /**
     * As permissões de localização que o app pede (inclusive em segundo plano, a partir do
     * Android 10, para seguir enviando a posição com a tela desligada).
     */
    public static String[] getLocationPermissions() {
        // Fine and coarse location are always included. Background location is added from API 29,
        // where it is a separate permission.
        List<String> permissoes = new ArrayList<>();
        permissoes.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissoes.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissoes.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return permissoes.toArray(new String[0]);
    }

    /**
     * Localização precisa e também em segundo plano.
     */
    public static boolean hasLocationPermissions(Context context) {
        return hasLocationPermissions(context, true);
    }

    /**
     * @param segundoPlano Se também é exigida a localização em segundo plano (Android 10+)
     */
    public static boolean hasLocationPermissions(Context context, boolean segundoPlano) {
        // Fine location is required in every case; coarse location alone is not enough.
        if (!concedida(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        // Below API 29 there is no separate background permission, so it is checked only from API
        // 29 and only when segundoPlano is true.
        return !segundoPlano || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || concedida(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static boolean hasCameraPermissions(Context context) {
        for (String permissao : REQUIRED_CAMERA_PERMISSIONS) {
            if (!concedida(context, permissao)) {
                return false;
            }
        }
        return true;
    }

    /**
     * As permissões sem as quais o app não entra na tela principal.
     */
    public static boolean checkAppPermissions(Context context) {
        return hasLocationPermissions(context);
    }

    private static boolean concedida(Context context, String permissao) {
        return ContextCompat.checkSelfPermission(context, permissao) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSystemOverlayPermission(Context context) {
        // Below API 23 overlays need no runtime grant, so the permission always counts as granted
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Sem a permissão de sobreposição, explica o motivo e oferece abrir a tela do sistema que a
     * concede; se o taxista recusar, chama o callback (que pode ser null).
     */
    public static void checkSystemOverlayPermission(final Context context, String mensagem, final ICallback callback) {
        // When the permission is already granted, the method returns without calling the callback.
        if (hasSystemOverlayPermission(context)) {
            return;
        }

        // A dialog needs a live Activity. Otherwise the callback gets the message and false at
        // once.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (callback != null) {
                callback.callback(mensagem, false);
            }
            return;
        }

        // The dialog cannot be cancelled, so the driver must choose one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle(R.string.aviso)
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton(R.string.ativar, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    try {
                        // When the settings screen opens, no callback runs; the grant can only be
                        // seen later, for example through hasSystemOverlayPermission. If the
                        // screen cannot be opened, the callback gets the message and false.
                        context.startActivity(intent);
                    } catch (RuntimeException e) {
                        CrashUtil.logException(e);
                        if (callback != null) {
                            callback.callback(mensagem, false);
                        }
                    }
                })
                .setNegativeButton(R.string.fechar, (dialog, which) -> {
                    if (callback != null) {
                        callback.callback(mensagem, false);
                    }
                })
                .show();
    }
}
