/*
 * Registration step that collects one photo per vehicle document listed in the registration data,
 * keyed by document type. carregarDados downloads photos already attached on the server through
 * Glide and passes them to setFoto with carregarTipoDocumento raised, so those types are added to
 * tipoDocCarregados. Photos the user takes go through setFoto without the flag, which removes
 * their type from that list. getFoto reads photos from hashDrawable by type. salvarDados encodes
 * each photo as JPEG bytes, but writes null for types that still hold only the downloaded image.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroFotoInstrucoesFragment.CadastroFotoInstrucao;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj.ObterDadosCadastroJson;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CadastroEtapaFotoDocumentosActivity extends CadastroEtapaFotoActivity {

    /**
     * Document types whose current photo came from the server download rather than from the user;
     * salvarDados writes null for these instead of re-encoding the image.
     */
    private List<String> tipoDocCarregados = new ArrayList<>();
    //Lista necessária pois alguns fotos podem nao ser preenchidas
    private HashMap<String, Drawable> hashDrawable = new HashMap<>();
    private Drawable[] fotos = null;

    /**
     * One-shot flag raised just before setFoto in the download callback; setFoto reads and clears
     * it, so only that one call marks the type as downloaded.
     */
    private boolean carregarTipoDocumento = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS;
    }

    @Override
    protected void salvarDados() {
        // i follows the position in getDocumentosPorVeiculo, the same index that getFoto and
        // setFoto use, so each document is matched with its own photo.
        int i = 0;
        for (ObterDadosCadastroJson.Documento doc : getObterDadosCadastroJson().getDocumentosPorVeiculo()) {
            if (!tipoDocCarregados.contains(doc.getTipo())) {
                getCadTaxiObj().setFoto(doc.getTipo(), Util.getJpegBytes(getFoto(i)));
            } else {
                getCadTaxiObj().setFoto(doc.getTipo(), null);
            }
            i++;
        }
    }

    @Override
    protected void carregarDados() {
        // Cleared before each load, so a type is marked as downloaded again only when a new
        // download callback arrives.
        tipoDocCarregados.clear();
        for (int i = 0; i < getObterDadosCadastroJson().getDocumentosPorVeiculo().length; i++) {

            ObterDadosCadastroJson.Documento doc = getObterDadosCadastroJson().getDocumentosPorVeiculo()[i];

            BuscarCadastroTaxistaJson.FotoAnexo fa = getCadTaxiObj().getFotoAnexoDocumento(doc.getTipo());
            if (fa != null && !Util.ehVazio(fa.getUrl())) {
                // Copy of the loop index for the anonymous callback, which can only capture
                // effectively final locals; the callback runs later, after the loop has finished.
                final int indice = i;
                Glide.with(this).asDrawable().load(fa.getUrl()).into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Must be set before setFoto, which reads and resets it; swapping these
                        // two lines would record this type as a user photo.
                        carregarTipoDocumento = true;
                        setFoto(indice, resource);
                        setProgressDialogState(false);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Shows the progress dialog while the download runs; the ready and failed
                        // callbacks hide it again.
                        setProgressDialogState(true);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        setProgressDialogState(false);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        }
    }

    @Override
    protected CadastroFotoInstrucao[] getInstrucoes() {
        return new CadastroFotoInstrucao[]{
                new CadastroFotoInstrucao(R.string.cadastro_instrucao_foco_documento, R.string.cadastro_instrucao_foto_documento_descricao,
                        R.drawable.ic_foco_documento),
                new CadastroFotoInstrucao(R.string.cadastro_instrucao_iluminacao, R.string.cadastro_instrucao_iluminacao_documento_descricao,
                        R.drawable.ic_iluminacao),
                new CadastroFotoInstrucao(R.string.cadastro_instrucao_documento_aberto, R.string.cadastro_instrucao_documento_aberto_descricao,
                        R.drawable.ic_cnh)
        };
    }

    @Override
    protected int getQuantidadeFotos() {
        return getObterDadosCadastroJson().getDocumentosPorVeiculo().length;
    }

    @Override
    protected String getSubtitulo(int indexFoto) {
        return getObterDadosCadastroJson().getDocumentosPorVeiculo()[indexFoto].getNome();
    }

    @Override
    protected Drawable getFoto(int indexFoto) {
        // An index past the document list returns null instead of throwing.
        if (indexFoto >= getObterDadosCadastroJson().getDocumentosPorVeiculo().length)
            return null;

        String tipo = getObterDadosCadastroJson().getDocumentosPorVeiculo()[indexFoto].getTipo();
        String categoria = getObterDadosCadastroJson().getCategoria(tipo);

        //Verifico se foi alterado o tipo do veiculo, a foto do veiculo deve ser apagada
        if (getCadTaxiObj().isTipoVeiculoAlterado() && categoria.equals("V")) {
            hashDrawable.remove(tipo);
            tipoDocCarregados.remove(tipo);
            getCadTaxiObj().setTipoVeiculoAlterado(false);
        }

        // Keeps an entry for every type that is read, even one without a photo; the value stays
        // null until setFoto stores an image.
        if (hashDrawable.get(tipo) == null) {
            hashDrawable.put(tipo, null);
        }

        return hashDrawable.get(tipo);
    }

    @Override
    protected void setFoto(int indexFoto, Drawable foto) {
        // Out-of-range indices are ignored without error.
        if (indexFoto >= 0 && indexFoto < getQuantidadeFotos()) {
            String tipo = getObterDadosCadastroJson().getDocumentosPorVeiculo()[indexFoto].getTipo();

            hashDrawable.put(tipo, foto);

            // A downloaded photo marks its type; any other call, such as a new capture, removes
            // the mark so that salvarDados encodes the image.
            if (carregarTipoDocumento) {
                carregarTipoDocumento = false;
                tipoDocCarregados.add(tipo);
            } else {
                tipoDocCarregados.remove(tipo);
            }
        }
    }

    @Override
    protected int getDescricaoInstrucoes() {
        return R.string.cadastro_foto_documento_descricao;
    }
}
