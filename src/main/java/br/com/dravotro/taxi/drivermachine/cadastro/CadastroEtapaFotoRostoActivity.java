/*
 * Registration step for a single face photo. onCreate tells the shared CadastroFotoViewModel that
 * a profile capture is in progress, and carregarDados downloads an existing face photo with Glide
 * and stores it at index 0. fotoCarregada tells salvarDados whether the stored image is that
 * download, in which case null is written, or a new capture, which is encoded as JPEG bytes.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroFotoInstrucoesFragment.CadastroFotoInstrucao;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CadastroEtapaFotoRostoActivity extends CadastroEtapaFotoActivity {

    private CadastroFotoViewModel viewModel;

    /**
     * Holds the single photo slot; getFoto creates it on first read with getQuantidadeFotos()
     * entries.
     */
    Drawable[] fotos = null;
    /**
     * True only while index 0 holds the downloaded photo; setFoto resets it for any new image.
     */
    private boolean fotoCarregada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CadastroFotoViewModel.class);
        viewModel.setIsCapturingProfile(true);
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_FOTO_ROSTO;
    }

    @Override
    protected void salvarDados() {
        // A photo the user took is encoded; the downloaded one is saved as null.
        if (!fotoCarregada) {
            getCadTaxiObj().setFotoRosto(Util.getJpegBytes(getFoto(0)));
        } else {
            getCadTaxiObj().setFotoRosto(null);
        }
    }

    @Override
    protected void carregarDados() {
        BuscarCadastroTaxistaJson.FotoAnexo fa = getCadTaxiObj().getFotoRostoAnexo();
        if (fa != null && !Util.ehVazio(fa.getUrl())) {
            Glide.with(this).asDrawable().load(fa.getUrl()).into(new CustomTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // setFoto clears fotoCarregada, so the flag must be raised after that call,
                    // not before it.
                    setFoto(0, resource);
                    fotoCarregada = true;
                    setProgressDialogState(false);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // The progress dialog covers the download; the ready and failed callbacks both
                    // hide it.
                    setProgressDialogState(true);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    setProgressDialogState(false);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) { }

            });
        }
    }

    @Override
    protected CadastroFotoInstrucao[] getInstrucoes() {
        return new CadastroFotoInstrucao[]{
                new CadastroFotoInstrucao(R.string.cadastro_instrucao_rosto, R.string.cadastro_instrucao_rosto_descricao,
                        R.drawable.ic_foto_rosto),
                new CadastroFotoInstrucao(R.string.cadastro_instrucao_iluminacao, R.string.cadastro_instrucao_iluminacao_descricao,
                        R.drawable.ic_iluminacao),
                new CadastroFotoInstrucao(R.string.cadastro_instrucao_acessorios, R.string.cadastro_instrucao_acessorios_descricao,
                        R.drawable.ic_acessorios)
        };
    }

    @Override
    protected int getQuantidadeFotos() {
        return 1;
    }

    @Override
    protected String getSubtitulo(int indexFoto) {
        // The only photo has no subtitle.
        return null;
    }

    @Override
    protected Drawable getFoto(int indexFoto) {
        // The array is sized from getQuantidadeFotos on first read, which gives exactly one slot.
        if (fotos == null)
            fotos = new Drawable[getQuantidadeFotos()];

        if (indexFoto >= fotos.length)
            return null;

        return fotos[indexFoto];
    }

    @Override
    protected void setFoto(int indexFoto, Drawable foto) {
        // Writes to fotos directly, so it relies on an earlier getFoto call having created the
        // array.
        if (indexFoto >= 0 && indexFoto < getQuantidadeFotos()) {
            fotos[indexFoto] = foto;
            fotoCarregada = false;
        }
    }

    @Override
    protected int getDescricaoInstrucoes() {
        return R.string.cadastro_foto_rosto_descricao;
    }
}
