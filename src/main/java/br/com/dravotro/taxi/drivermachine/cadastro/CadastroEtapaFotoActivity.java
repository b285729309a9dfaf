package br.com.dravotro.taxi.drivermachine.cadastro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroFotoInstrucoesFragment.CadastroFotoInstrucao;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;

/**
 * Base das etapas de foto do cadastro (rosto e documentos). A etapa tem sub-etapas no mesmo layout
 * activity_cadastro_etapa: primeiro as instruções (CadastroFotoInstrucoesFragment) e depois uma
 * página de captura por foto (CadastroFotoCapturaFragment). O botão de ação só avança de uma página
 * de captura quando ela tem foto; da última página em diante quem decide é a CadastroBaseActivity.
 * As subclasses dizem quantas fotos há e guardam as fotos escolhidas (getFoto/setFoto).
 */
public abstract class CadastroEtapaFotoActivity extends CadastroBaseActivity {

    /**
     * Mesmo código que o CadastroFotoCapturaFragment usa para abrir a galeria: esse pedido é feito
     * pela activity, então o resultado chega aqui e é repassado à página atual.
     */
    private static final int REQUEST_CODE_ABRIR_GALERIA = 672;
    /**
     * Código do pedido de permissão da câmera feito pelo fragment em nome da activity.
     */
    private static final int REQUEST_CODE_PERMISSAO_CAMERA = 15;

    /**
     * Página atual: -1 são as instruções; de 0 a getQuantidadeFotos() - 1, a captura de cada foto.
     */
    private int paginaAtual = -1;

    /**
     * Shared with the capture pages through the activity scope.
     */
    private CadastroFotoViewModel fotoViewModel;
    /**
     * Null while the instructions are shown. Gallery results and the camera permission result are
     * forwarded only to a page that is set and added.
     */
    private CadastroFotoCapturaFragment fragmentCaptura;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastro_etapa);

        // O view model é o mesmo das páginas de captura (escopo da activity).
        fotoViewModel = new ViewModelProvider(this).get(CadastroFotoViewModel.class);
        fotoViewModel.setIsEditMode(isEditMode());
        fotoViewModel.setIsEditAllowed(getConfigSetupObj().isPermite_alterar_cadastro_pelo_app());
        // isEditActive é um MediatorLiveData: só é calculado enquanto tem observador, e a página
        // de captura lê o valor dele para abrir a câmera ou a galeria.
        fotoViewModel.getIsEditActive().observe(this, ativo -> {
        });

        if (isEditMode()) {
            // Na edição as fotos já enviadas vêm do servidor e a etapa abre direto na captura.
            paginaAtual = 0;
            carregarDados();
        } else {
            // No cadastro, uma etapa reaberta (pelo menu) mostra as fotos já tiradas.
            restaurarFotosCapturadas();
        }

        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        // First load of the step, so there is no animation.
        carregarSubEtapa(false, true);
    }

    /**
     * Carrega as instruções ou a página de captura atual no centro da tela.
     *
     * @param voltar       usa a animação de volta
     * @param etapaInicial carrega sem animação
     */
    private void carregarSubEtapa(boolean voltar, boolean etapaInicial) {
        Fragment destino;
        Runnable action;

        if (paginaAtual < 0) {
            fragmentCaptura = null;
            destino = CadastroFotoInstrucoesFragment.newInstance(getDescricaoInstrucoes(), getInstrucoes());
            // The instructions never block the action button.
            setBtnActionEnabled(true);
            action = () -> {
                loadHeader();
                setDescricao(null);
            };
        } else {
            fragmentCaptura = CadastroFotoCapturaFragment.newInstance(paginaAtual);
            destino = fragmentCaptura;
            // A capture page starts enabled only if its slot already has a photo, either restored
            // or loaded.
            setBtnActionEnabled(getFoto(paginaAtual) != null);
            action = () -> {
                loadHeader();
                // Com mais de uma foto, o cabeçalho diz qual delas está sendo tirada.
                if (getQuantidadeFotos() > 1) {
                    // Example: the second of three photos gives the arguments 2 and 3.
                    setDescricao(getString(R.string.cadastro_foto_pagina, paginaAtual + 1, getQuantidadeFotos()));
                } else {
                    setDescricao(null);
                }
            };
        }

        if (voltar) {
            carregarCenterFragmentWithBackAnimation(destino, action);
        } else if (etapaInicial) {
            carregarCenterFragment(destino, action);
        } else {
            carregarCenterFragmentWithForwardAnimation(destino, action);
        }
    }

    /**
     * Example with getQuantidadeFotos() = 2: pages -1 and 0 advance here, and page 1 hands over to
     * the base. With 0 photos the base takes over straight from the instructions.
     */
    @Override
    public void onClick(View v) {
        // Entre as páginas o avanço é local; da última página o fluxo segue pela base (salvar os
        // dados e ir para a próxima etapa, ou enviar a foto na edição).
        if (paginaAtual < getQuantidadeFotos() - 1) {
            paginaAtual++;
            carregarSubEtapa(false, false);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void voltar() {
        // Volta uma página; as instruções (que a edição não mostra) são o início da etapa.
        int primeiraPagina = isEditMode() ? 0 : -1;
        // Example: in edit mode page 0 is the first, so going back from it leaves the step.
        // Otherwise going back from 0 shows the instructions at -1.
        if (paginaAtual > primeiraPagina) {
            paginaAtual--;
            carregarSubEtapa(true, false);
        } else {
            super.voltar();
        }
    }

    /**
     * Foto escolhida na página de captura atual (câmera ou galeria), no tamanho original.
     */
    public void onConfirmarFoto(BitmapDrawable foto) {
        // Ignored on the instructions page, which has no photo slot.
        if (paginaAtual < 0) {
            return;
        }
        // getFoto antes de setFoto: as subclasses criam ali a lista de fotos.
        getFoto(paginaAtual);
        // A null drawable, or one without a bitmap, clears the slot and disables the button.
        boolean temFoto = foto != null && foto.getBitmap() != null;
        setFoto(paginaAtual, temFoto ? foto : null);
        setBtnActionEnabled(temFoto);
    }

    /**
     * Mostra ou esconde o aviso de carregamento (as fotos já enviadas vêm do servidor na edição).
     */
    public void setProgressDialogState(boolean exibir) {
        if (exibir) {
            if (progressDialog == null) {
                progressDialog = Util.createProgressDialog(this, getString(R.string.loading), getString(R.string.mensagemAguarde));
            }
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Ao fim de um carregamento a página atual pode ter ganho a foto.
        if (!exibir && paginaAtual >= 0) {
            // Also re-checked when the dialog closes, since loaded photos fill the slot without
            // going through onConfirmarFoto.
            setBtnActionEnabled(getFoto(paginaAtual) != null);
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are forwarded only while a capture page is added; otherwise they are
        // dropped.
        if (requestCode == REQUEST_CODE_ABRIR_GALERIA && fragmentCaptura != null && fragmentCaptura.isAdded()) {
            fragmentCaptura.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permissão da câmera é pedida pelo fragment em nome da activity.
        if (requestCode == REQUEST_CODE_PERMISSAO_CAMERA && fragmentCaptura != null && fragmentCaptura.isAdded()) {
            fragmentCaptura.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Recoloca nas páginas as fotos que o cadastro já guardou (JPEG), para a etapa reaberta não
     * perder nem enviar vazias as fotos tiradas antes.
     */
    private void restaurarFotosCapturadas() {
        // The face step reads the same getFotoRosto for every index. Document steps need
        // getDocumentosPorVeiculo() to have at least getQuantidadeFotos() entries.
        for (int i = 0; i < getQuantidadeFotos(); i++) {
            byte[] jpeg;
            if (etapaAtual() == CadastroEtapaEnum.ETAPA_FOTO_ROSTO) {
                jpeg = getCadTaxiObj().getFotoRosto();
            } else {
                ObterDadosCadastroObj.ObterDadosCadastroJson.Documento documento = getObterDadosCadastroJson().getDocumentosPorVeiculo()[i];
                jpeg = getCadTaxiObj().getFoto(documento.getTipo());
            }
            // getFoto antes de setFoto: as subclasses criam ali a lista de fotos.
            getFoto(i);
            if (jpeg != null && jpeg.length > 0) {
                // Bytes that don't decode leave the slot empty instead of failing.
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                if (bitmap != null) {
                    setFoto(i, new BitmapDrawable(getResources(), bitmap));
                }
            }
        }
    }

    /**
     * Texto de introdução das instruções (recurso de string).
     */
    protected abstract int getDescricaoInstrucoes();

    /**
     * Itens das instruções mostradas antes da captura.
     */
    protected abstract CadastroFotoInstrucao[] getInstrucoes();

    /**
     * Quantas fotos a etapa pede (uma página de captura para cada).
     */
    protected abstract int getQuantidadeFotos();

    /**
     * Subtítulo da página de captura da foto indexFoto, ou null.
     */
    protected abstract String getSubtitulo(int indexFoto);

    /**
     * Foto escolhida para a posição indexFoto, ou null.
     */
    protected abstract Drawable getFoto(int indexFoto);

    /**
     * Passing null clears the photo at indexFoto.
     */
    protected abstract void setFoto(int indexFoto, Drawable foto);
}
