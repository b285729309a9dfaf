/*
 * Backs the address registration screen. It owns a CadastroEnderecoFields instance, arrays of
 * state and city options, three LiveData loading flags, and focus listeners that show a field's
 * validation error when it loses focus. Two text-watcher factories serve the CEP input: one
 * applies the CEP mask, and one looks the CEP up on ViaCep after typing stops. A lookup result
 * fills street and neighborhood, then setEstadoCidade selects the state option, loads that state's
 * cities, and afterwards selects the matching city and stores its id. loadUFS and loadCidades
 * refresh the option arrays through EnderecoUtil: when it returns null the follow-up runs at once,
 * otherwise the callback runs it.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel;

import android.app.Application;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.MaskEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.CidadeObj;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.CidadeOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.EstadoOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.servico.externalservices.ViaCepService.ViaCepObj;
import br.com.dravotro.taxi.drivermachine.servico.externalservices.ViaCepService.ViaCepService;
import br.com.dravotro.taxi.drivermachine.textwatchers.DoActionAfterStopTypingTextWatcher;
import br.com.dravotro.taxi.drivermachine.textwatchers.MaskWeakEditTextReferenceTextWatcher;
import br.com.dravotro.taxi.drivermachine.textwatchers.WeakEditTextReferenceTextWatcher;
import br.com.dravotro.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;
import br.com.dravotro.taxi.drivermachine.util.EnderecoUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.ValidatorUtil;
import br.com.dravotro.taxi.drivermachine.viewmodels.CadastroBaseViewModel;

import java.lang.ref.WeakReference;

public class CadastroEnderecoViewModel extends CadastroBaseViewModel {

    /**
     * One fields instance for the view model's lifetime, exposed through getEndereco.
     */
    private CadastroEnderecoFields endereco;
    private EstadoOptionSelectorItem[] opcoesUF;
    /**
     * Starts empty and is replaced as a whole by loadCidades, so getOpcoesCidade must be read
     * again after loading.
     */
    private CidadeOptionSelectorItem[] opcoesCidade;

    /**
     * All three flags start false and are only exposed as read-only LiveData.
     */
    private MutableLiveData<Boolean> loadingUFs;
    private MutableLiveData<Boolean> loadingCidades;
    private MutableLiveData<Boolean> loadingEnderecoData;

    /**
     * Holds the two-letter uppercase state code chosen by setEstadoCidade, or null after it clears
     * the selection.
     */
    private String ufSelecionada;

    /**
     * Each listener, on losing focus, calls its field's isXValid(true) so the error message is
     * shown.
     */
    private View.OnFocusChangeListener onFocusCEP, onFocusEndereco, onFocusBairro, onFocusCidade, onFocusEstado;

    private ViaCepService viaCepService = new ViaCepService();

    /**  TextWatcherInstantiator do CEP  **/
    private final WeakEditTextWatcherInstantiator cepTextWatcherInstantiator =
            new WeakEditTextWatcherInstantiator() {
                @Override
                public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> reference) {
                    // Applies the CEP mask to the text as it is typed.
                    return new MaskWeakEditTextReferenceTextWatcher(reference, MaskEnum.CEP);
                }
            };

    /**  TextWatcherInstantiator responsável por carregar os dados do endereço na API ViaCep a partir do CEP  **/
    private final WeakEditTextWatcherInstantiator cepLoadEnderecoTextWatcherInstantiator =
            new WeakEditTextWatcherInstantiator() {
                @Override
                public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> reference) {
                    // The action runs once typing pauses for the 300L delay given to the watcher,
                    // so a lookup is not started on every keystroke.
                    return new DoActionAfterStopTypingTextWatcher(reference, 300L, (txtNovo -> {
                        // Incomplete or invalid CEPs start no request and leave the form
                        // untouched.
                        if(ValidatorUtil.validaCEP(txtNovo)) { //CEP válido, buscar endereço na API
                            viaCepService.obterDadosPorCep(txtNovo, new ViaCepService.ViaCepServiceCallback() {
                                @Override
                                public void onSuccess(ViaCepObj obj) {
                                    loadingEnderecoData.setValue(false);
                                    // Atualizar campos
                                    endereco.setEndereco(obj.getLogradouro());
                                    // Street and neighborhood are set directly. State and city go
                                    // through setEstadoCidade, which needs the state's city list
                                    // loaded before the city can be matched.
                                    endereco.setBairro(obj.getBairro());
                                    setEstadoCidade(obj.getUf(), obj.getLocalidade());
                                }

                                @Override
                                public void onError() {
                                    // On failure only the loading flag is cleared, and the fields
                                    // keep their values.
                                    loadingEnderecoData.setValue(false);
                                }
                            });
                            // Shows loading while the lookup is pending; both callbacks hide it.
                            loadingEnderecoData.setValue(true);
                        }
                    }));
                }
            };

    public CadastroEnderecoViewModel(@NonNull Application application) {
        super(application);
        this.endereco = new CadastroEnderecoFields();
        // Builds the state options from the EnderecoUtil list already present, without waiting for
        // loadUFS.
        this.opcoesUF = getListOpcoesUF();
        this.opcoesCidade = new CidadeOptionSelectorItem[0];
        this.loadingUFs = new MutableLiveData<>(false);
        this.loadingCidades = new MutableLiveData<>(false);
        this.loadingEnderecoData = new MutableLiveData<>(false);

        onFocusCEP = (v, hasFocus) -> {
            if(!hasFocus) {
                endereco.isCEPValid(true);
            }
        };
        onFocusEndereco = (v, hasFocus) -> {
            if(!hasFocus) {
                endereco.isEnderecoValid(true);
            }
        };
        onFocusBairro = (v, hasFocus) -> {
            if(!hasFocus) {
                endereco.isBairroValid(true);
            }
        };
        onFocusCidade = (v, hasFocus) -> {
            if(!hasFocus) {
                endereco.isCidadeValid(true);
            }
        };
        onFocusEstado = (v, hasFocus) -> {
            if(!hasFocus) {
                endereco.isEstadoValid(true);
            }
        };
    }

    public CadastroEnderecoFields getEndereco() { return endereco; }
    public View.OnFocusChangeListener getOnFocusCEP() { return onFocusCEP; }
    public View.OnFocusChangeListener getOnFocusEndereco() {
        return onFocusEndereco;
    }
    public View.OnFocusChangeListener getOnFocusBairro() {
        return onFocusBairro;
    }
    public View.OnFocusChangeListener getOnFocusCidade() {
        return onFocusCidade;
    }
    public View.OnFocusChangeListener getOnFocusEstado() {
        return onFocusEstado;
    }


    public void loadUFS() {
        // The loading flag is hidden again only inside doAfterSearch, so that runnable must run on
        // both the immediate path and the callback path.
        loadingUFs.setValue(true); //Exibe loading

        final Runnable doAfterSearch = () -> { //Função executada quando as UFs carregarem (ou existirem localmente)
            opcoesUF = getListOpcoesUF();
            loadingUFs.setValue(false); //Oculta loading
        };

        // A null return means nothing is pending, so the list is rebuilt now. Otherwise the
        // download callback rebuilds it later.
        if(EnderecoUtil.setListaUFs(getApplication().getApplicationContext(), true, (obj, list) -> doAfterSearch.run()) == null) { //UFs já existiam localmente ou não existem ainda na API, executar ação imediatamente
            doAfterSearch.run();
        }
    }

    /**
     * @param uf - Deve ser sigla ou nome do Estado
     * @param exibirLoading - Informa se loading deverá ser exibido/ocultado pela Activity/Fragment referente
     * @param callback - Executado ao carregar as cidades (ou quando as mesmas já existirem localmente, ou se baixar da API, após carregar do banco local)
     *                 <br>Não exite nesse caso objetos/listas a serem repassadas, receberá nulo nisso
     */
    private void loadCidades(String uf, boolean exibirLoading, final ICallback callback) {
        // When uf is shorter than two characters, nothing happens at all, and the callback is not
        // invoked either.
        if(uf.length() >= 2) {
            if (exibirLoading) {
                loadingCidades.setValue(true); // Exibir loading nas cidades
            }

            // Only the first two characters are used as the code, e.g. "SPX" becomes "SP".
            String ufSigla = uf.substring(0, 2);

            final Runnable doAfterSearch = () -> { //Função executada quando as cidades carregarem (ou existirem localmente)
                // Replaces the city options. An empty result, including the case where
                // EnderecoUtil has no list, shows a long error toast.
                opcoesCidade = getListOpcoesCidade(ufSigla);
                if (opcoesCidade.length <= 0) {
                    Toast.makeText(getApplication().getApplicationContext(),
                            R.string.erroCarregarCidades, Toast.LENGTH_LONG).show();
                }

                if (exibirLoading) {
                    loadingCidades.setValue(false); // Ocultar loading em cidades
                }
                if (callback != null) {
                    // The callback receives two nulls; it only signals that opcoesCidade is ready.
                    callback.callback(null, null);
                }
            };

            // The same immediate-or-callback rule as loadUFS: a null return runs doAfterSearch
            // now.
            if (EnderecoUtil.setCidadesFromUF(getApplication().getApplicationContext(), ufSigla, (obj, list) -> doAfterSearch.run()) == null) { //Cidades existentes localmente ou não existem ainda, executar imediatamente
                doAfterSearch.run();
            }
        }
    }

    /**
     * @param uf - Deve ser sigla ou nome do Estado<br>
     * <br>Exibirá loading automaticamente (enquanto carrega cidades na API, se for o caso)
     */
    public void loadCidades(String uf) {
        // The public overload always shows loading and passes no callback; an empty uf is ignored.
        if(!Util.ehVazio(uf)) {
            loadCidades(uf, true, null);
        }
    }

    // Obter as Opções de UF a partir da lista dos Estados Federativos
    private EstadoOptionSelectorItem[] getListOpcoesUF() {
        // One option per string from EnderecoUtil.getStringArrayUFs, in the same order.
        String[] estadosFederativos = EnderecoUtil.getStringArrayUFs();
        EstadoOptionSelectorItem[] opcoes = new EstadoOptionSelectorItem[estadosFederativos.length];
        for(int i = 0; i < estadosFederativos.length; ++i) {
            opcoes[i] = new EstadoOptionSelectorItem(estadosFederativos[i]);
        }
        return opcoes;
    }
    // Obter a opções de Cidades a parti da Uf especificada (sigla ou nome do Estado)
    private CidadeOptionSelectorItem[] getListOpcoesCidade(String uf) {
        CidadeObj.CidadeJson[] listaCidades = EnderecoUtil.getCidadesFromUF(uf);
        // A null list becomes an empty array, which loadCidades reports with the error toast.
        if(listaCidades == null) {
            return new CidadeOptionSelectorItem[0];
        }

        CidadeOptionSelectorItem[] opcoes = new CidadeOptionSelectorItem[listaCidades.length];
        for(int i = 0; i < listaCidades.length; ++i) {
            opcoes[i] = new CidadeOptionSelectorItem(listaCidades[i]);
        }
        return opcoes;
    }

    public LiveData<Boolean> getLoadingUFs() {
        return loadingUFs;
    }

    public LiveData<Boolean> getLoadingCidades() {
        return loadingCidades;
    }

    public LiveData<Boolean> getLoadingEnderecoData() {
        return loadingEnderecoData;
    }

    public CidadeOptionSelectorItem[] getOpcoesCidade() {
        return opcoesCidade;
    }

    public EstadoOptionSelectorItem[] getOpcoesUF() {
        return opcoesUF;
    }

    public String getUfSelecionada() {
        return ufSelecionada;
    }

    public void setUfSelecionada(String ufSelecionada) {
        this.ufSelecionada = ufSelecionada;
    }

    public void setEstadoCidade(String uf, String cidade) {
        // State, city, city id and the selection are cleared first, so a missing or unmatched
        // state or city leaves them empty rather than holding old values.
        endereco.setEstado(null);
        endereco.setCidade(null);
        endereco.setCidadeId(null);
        setUfSelecionada(null);

        // After clearing, the method returns when the state code is missing or shorter than two
        // characters, or the city is empty.
        if(Util.ehVazio(uf) || uf.length() < 2
            || Util.ehVazio(cidade)) return;

        // Normalizes the code, e.g. "sp" becomes "SP". It is compared, ignoring case, with the
        // first two characters of each option title.
        uf = uf.substring(0, 2).toUpperCase();

        if(opcoesUF.length > 0) {
            for(EstadoOptionSelectorItem item : opcoesUF) {
                // Every option is deselected as the loop passes, and only a matching one is
                // selected again. The loop continues after a match.
                item.setSelected(false);
                if(item.getOptionTitle().substring(0, 2).equalsIgnoreCase(uf)) {
                    item.setSelected(true);
                    setUfSelecionada(uf);
                    endereco.setEstado(uf);
                    // City matching waits until the state's cities are loaded. It compares the
                    // whole option title, ignoring case. When no title matches, city and city id
                    // stay null from the clearing step.
                    loadCidades(uf, true, (obj, list) -> {
                        if(opcoesCidade.length > 0) {
                            for(CidadeOptionSelectorItem itemCid : opcoesCidade) {
                                itemCid.setSelected(false);
                                if(itemCid.getOptionTitle().equalsIgnoreCase(cidade)) {
                                    itemCid.setSelected(true);
                                    endereco.setCidade(cidade);
                                    // The stored id comes from the CidadeJson behind the matched
                                    // option.
                                    endereco.setCidadeId(itemCid.getCidadeJson().getId());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public final WeakEditTextWatcherInstantiator[] getWeakEditTextWatcherInstantiators() {
        // Returns a new array on each call, with the mask watcher factory first and the ViaCep
        // lookup factory second, both meant for the CEP input.
        return new WeakEditTextWatcherInstantiator[] {
                cepTextWatcherInstantiator,
                cepLoadEnderecoTextWatcherInstantiator
        };
    }
}
