/*
 * Holds the values of an address form (CEP, street, number, complement, neighborhood, city, city
 * id and state) as properties that data binding can observe. Each setter except setCidadeId stores
 * its value, notifies data binding where the getter is @Bindable, and then calls the inherited
 * validateFields. The isXValid methods pass a value and its error holder to the inherited
 * validateField, and their flag says whether an error message should be shown. Number, complement
 * and city id have no validator.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import br.com.dravotro.taxi.drivermachine.BR;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.ValidatorUtil;
import br.com.dravotro.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;

public class CadastroEnderecoFields extends FieldValidatorBaseObservable {
    /**
     * Error holders passed to validateField next to their values; they hold Integer values, and
     * isCEPValid supplies R.string.cepInvalido as its message resource.
     */
    public ObservableField<Integer> cepError = new ObservableField<>();
    public ObservableField<Integer> enderecoError = new ObservableField<>();
    public ObservableField<Integer> bairroError = new ObservableField<>();
    public ObservableField<Integer> cidadeError = new ObservableField<>();
    public ObservableField<Integer> estadoError = new ObservableField<>();

    @Bindable
    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
        notifyPropertyChanged(BR.cep);
        validateFields();
    }

    @Bindable
    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
        notifyPropertyChanged(BR.endereco);
        validateFields();
    }

    @Bindable
    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
        notifyPropertyChanged(BR.numero);
        validateFields();
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
        validateFields();
    }

    @Bindable
    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
        notifyPropertyChanged(BR.bairro);
        validateFields();
    }

    @Bindable
    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
        notifyPropertyChanged(BR.cidade);
        validateFields();
    }

    public String getCidadeId() {
        return cidadeId;
    }

    /**
     * Sets the id only, with no notification or validation; the view model sets it from the
     * matched city option.
     */
    public void setCidadeId(String cidadeId) {
        this.cidadeId = cidadeId;
    }

    /** Retorna sigla do estado */
    @Bindable
    public String getEstado() {
        return estado;
    }

    /**
     * sigla do estado ou nome (a sigla será usada nesse caso)
     */
    public void setEstado(String estado) {
        // Values that Util.ehVazio treats as empty are stored unchanged. Any other value is cut to
        // its first two characters, so "SP - São Paulo" becomes "SP". A one-character value would
        // make substring throw.
        if(Util.ehVazio(estado)) {
            this.estado = estado;
        } else {
            this.estado = estado.substring(0, 2);
        }
        notifyPropertyChanged(BR.estado);
        validateFields();
    }

    /**
     * All start null until a setter runs.
     */
    private String cep, endereco, numero, complemento, bairro, cidade, cidadeId, estado;

    @Override
    public Validator[] getValidators() {
        // Every validator passes false, so a full check does not show messages. Number and
        // complement are not listed, so they never affect overall validity.
        return new Validator[] {
                () -> isCEPValid(false),
                () -> isEnderecoValid(false),
                () -> isBairroValid(false),
                () -> isCidadeValid(false),
                () -> isEstadoValid(false)
        };
    }

    public boolean isCEPValid(boolean exibirMsgErro) {
        // CEP is the only field with an extra rule, ValidatorUtil.validaCEP, and its own message
        // resource.
        return validateField(this.cep, this.cepError, exibirMsgErro, R.string.cepInvalido, () -> ValidatorUtil.validaCEP(cep));
    }
    public boolean isEnderecoValid(boolean exibirMsgErro) {
        // Street, neighborhood, city and state use the overload without a custom rule or message.
        return validateField(this.endereco, this.enderecoError, exibirMsgErro);
    }
    public boolean isBairroValid(boolean exibirMsgErro) {
        return validateField(this.bairro, this.bairroError, exibirMsgErro);
    }
    public boolean isCidadeValid(boolean exibirMsgErro) {
        return validateField(this.cidade, this.cidadeError, exibirMsgErro);
    }
    public boolean isEstadoValid(boolean exibirMsgErro) {
        return validateField(this.estado, this.estadoError, exibirMsgErro);
    }
}
