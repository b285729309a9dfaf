/*
 * Provides an observable form model for vehicle fields that the data-binding layout reads and
 * writes. Each setter stores its value, notifies the binding through its BR id, and calls
 * validateFields. getValidators lists the silent checks for plate, model, year and, only when
 * required, color. Plate input is also normalised as it is typed: the watcher uppercases and
 * strips the text, picks the mask from the constructor that matches it best, caps the input length
 * and rewrites the text in masked form.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import br.com.dravotro.taxi.drivermachine.BR;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.ValidatorUtil;
import br.com.dravotro.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;

public class CadastroVeiculoFields extends FieldValidatorBaseObservable {
    private String cnh;
    private String placa;
    private String modelo;
    private String ano;
    private String cor;
    private String corHexadecimal;
    /**
     * Starts false, so the color check in getValidators passes automatically until
     * setIsCorRequired(true) is called.
     */
    private ObservableField<Boolean> isCorRequired = new ObservableField<>(false);
    /**
     * May be null or empty; in either case the plate watcher leaves the typed text unformatted.
     */
    private final String[] placaMasks;
    public CadastroVeiculoFields(String[] placaMasks){
        this.placaMasks = placaMasks;
    }

    public ObservableField<Integer> cnhError = new ObservableField<>();
    public ObservableField<Integer> placaError = new ObservableField<>();
    public ObservableField<Integer> modeloError = new ObservableField<>();
    public ObservableField<Integer> anoError = new ObservableField<>();
    public ObservableField<Integer> corError = new ObservableField<>();
    /**
     * Set by the plate watcher to the chosen mask's length, so the bound input cannot grow past
     * that mask.
     */
    public ObservableField<InputFilter.LengthFilter> placaFilter = new ObservableField<>();

    @Bindable
    public String getCnh(){ return cnh; }

    public void setCnh(String cnh){
        this.cnh = cnh;
        notifyPropertyChanged(BR.cnh);
        validateFields();
    }

    @Bindable
    public String getPlaca(){
        return placa;
    }

    public void setPlaca(String placa){
        this.placa = placa;
        notifyPropertyChanged(BR.placa);
        validateFields();
    }

    @Bindable
    public String getModelo(){
        return modelo;
    }

    public void setModelo(String modelo){
        this.modelo = modelo;
        notifyPropertyChanged(BR.modelo);
        validateFields();
    }

    public String getAno(){
        return ano;
    }

    @Bindable
    public void setAno(String ano){
        this.ano = ano;
        notifyPropertyChanged(BR.ano);
        validateFields();
    }

    @Bindable
    public String getCor(){ return cor; }

    public void setCor(String cor){
        this.cor = cor;
        notifyPropertyChanged(BR.cor);
        validateFields();
    }

    public ObservableField<Boolean> getIsCorRequired() {
        return isCorRequired;
    }

    public void setIsCorRequired(Boolean corRequired) {
        if (isCorRequired != null)
            this.isCorRequired.set(corRequired);
    }

    @Override
    public Validator[] getValidators(){
        // These checks pass false for the show-error flag, so they compute validity without
        // displaying messages. A null isCorRequired counts as not required, making the first check
        // true.
        return new Validator[]{
                () -> isCorRequired.get() != null && isCorRequired.get() ? isCorValid(false) : true,
                () -> isPlacaValid(false),
                () -> isModeloValid(false),
                () -> isAnoValid(false)
        };
    };

    public boolean isCNHValid(boolean mostrarMensagemErro){
        return validateField(cnh, cnhError, mostrarMensagemErro, R.string.cnhInvalido, () -> ValidatorUtil.validaCNH(cnh));
    }

    public boolean isPlacaValid(boolean mostrarMensagemErro){
        return validateField(placa, placaError, mostrarMensagemErro, R.string.placaInvalida, () -> ValidatorUtil.validarPlaca(placa, this.placaMasks));
    }

    public boolean isModeloValid(boolean mostrarMensagemErro){
        return validateField(modelo, modeloError, mostrarMensagemErro);
    }

    public boolean isAnoValid(boolean mostrarMensagemErro){
        return validateField(ano, anoError, mostrarMensagemErro, R.string.anoInvalido, () -> ValidatorUtil.validarAno(ano));
    }

    public boolean isCorValid(boolean mostrarMensagemErro){
        return validateField(cor, corError, mostrarMensagemErro);
    }

    public String getCorHexadecimal() {
        return corHexadecimal;
    }

    /**
     * Stores the hex value before setCor, so anything reacting to setCor's notification and
     * revalidation already sees the matching hex.
     */
    public void setCorWithHexadecimal(String nomeCor, String corHexadecimal) {
        this.corHexadecimal = corHexadecimal;
        this.setCor(nomeCor);
    }

    @Bindable
    public TextWatcher placaTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            String textoPlaca = "";
            try {
                // Keeps only uppercase letters and digits. For example, "abc-1d23" becomes
                // "ABC1D23" before any mask is applied.
                textoPlaca = s.toString()
                        .toUpperCase()
                        .replaceAll("[^A-Z0-9]", "");

                if(placaMasks != null && placaMasks.length > 0){
                    String placaMask = null;
                    // Starting at -1 means the first mask is taken even when it scores 0, so
                    // placaMask is non-null after the loop. Because the comparison is strict, a
                    // tie keeps the earlier mask.
                    int quandidadeIguais, maiorQuandidadeIguais = -1;
                    // escolhe a máscara com mais caracteres compatíveis com o texto digitado
                    for(int i = 0; i < placaMasks.length; i++){
                        // The returned count is used both to rank masks and, below, as the number
                        // of leading characters to keep.
                        quandidadeIguais = Util.alfanumericStringMatchesMask(textoPlaca, placaMasks[i]);
                        if(quandidadeIguais > maiorQuandidadeIguais){
                            placaMask = placaMasks[i];
                            maiorQuandidadeIguais = quandidadeIguais;
                        }
                    }

                    placaFilter.set(new InputFilter.LengthFilter(placaMask.length()));
                    // Truncates the cleaned text to the winning mask's match count, then formats
                    // what remains with that mask.
                    textoPlaca = textoPlaca.substring(0, maiorQuandidadeIguais);
                    textoPlaca = Util.maskFormat(textoPlaca, placaMask);
                    // Replacing the Editable triggers this watcher again. On that second pass the
                    // formatted text already equals the content, so the check stops the recursion.
                    if(!textoPlaca.equals(s.toString())){
                        s.replace(0, s.length(), textoPlaca);
                        validateFields();
                    }
                    // Assigns the field directly instead of calling setPlaca, so no binding
                    // notification is sent back to the view being edited.
                    placa = textoPlaca;
                }
            } catch (Exception ex){
                // Any failure, such as an out-of-range substring, is logged and the text stays as
                // typed.
                CrashUtil.logException(ex);
            }
        }
    };

}
