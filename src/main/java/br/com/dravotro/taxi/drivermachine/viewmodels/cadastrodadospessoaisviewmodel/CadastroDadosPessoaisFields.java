/*
 * Holds the personal-data registration form: name, e-mail, CPF, contact phone, gender, birth date
 * and Pix key, with error fields holding string resource ids. Every setter except setPix notifies
 * its bound property and then silently revalidates the whole form through validateFields. The
 * inherited validity LiveData therefore tracks each edit, while messages change only on fields
 * already showing one. Checks that show messages come from isXxxValid(true) calls in the view
 * model's focus listeners. The instantiators supply text watchers built around a weak reference to
 * the edited field.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel;

import android.content.Context;
import android.widget.EditText;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import br.com.dravotro.taxi.drivermachine.BR;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.MaskEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.SexoEnum;
import br.com.dravotro.taxi.drivermachine.textwatchers.BrPhoneNumberFormatterTextWatcher;
import br.com.dravotro.taxi.drivermachine.textwatchers.MaskWeakEditTextReferenceTextWatcher;
import br.com.dravotro.taxi.drivermachine.textwatchers.WeakEditTextReferenceTextWatcher;
import br.com.dravotro.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;
import br.com.dravotro.taxi.drivermachine.util.IdentifierUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.ValidatorUtil;
import br.com.dravotro.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class CadastroDadosPessoaisFields extends FieldValidatorBaseObservable {

    @Override
    public Validator[] getValidators() {
        // Pix is absent here, so it never affects form validity. Each entry passes false, so an
        // empty field fails without showing a message.
        return new Validator[] {
                () -> isNomeCompletoValid(false),
                () -> isEmailValid(false),
                () -> isCPFValid(false),
                () -> isTelefoneContatoValido(false),
                () -> isGeneroValido(false),
                () -> isDataNascimentoValido(false)
        };
    }

    /**
     * Each call returns a fresh BrPhoneNumberFormatterTextWatcher bound to the given weak
     * reference.
     */
    public WeakEditTextWatcherInstantiator telefoneContatoTextWatcherInstantiator = new WeakEditTextWatcherInstantiator() {
        @Override
        public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> weakRef) {
            return new BrPhoneNumberFormatterTextWatcher(weakRef);
        }
    };

    /**
     * Builds a mask watcher with the CPF mask for the field.
     */
    public WeakEditTextWatcherInstantiator cpfTextWatcherInstantiator = new WeakEditTextWatcherInstantiator() {
        @Override
        public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> weakRef) {
            return new MaskWeakEditTextReferenceTextWatcher(weakRef, MaskEnum.CPF);
        }
    };

    private String nome;

    private String email;

    private String cpf;

    private String telefoneContato;

    private String genero;

    private String pix;

    /**
     * Changing the date through this field does not call validateFields. The date is checked when
     * another setter runs or when the field loses focus.
     */
    public final ObservableField<Date> dataNascimento = new ObservableField<>();

    /**
     * Fixed at the instant this object is built, so the picker cannot go past that day.
     */
    public final ObservableField<Date> maxDate = new ObservableField<>(Calendar.getInstance().getTime());

    private SexoEnum generoEnum;

    /**
     * Error fields hold string resource ids or null, the Integer form that the error binding
     * adapter resolves.
     */
    public ObservableField<Integer> nomeError = new ObservableField<>();

    public ObservableField<Integer> emailError = new ObservableField<>();

    public ObservableField<Integer> cpfError = new ObservableField<>();

    public ObservableField<Integer> telefoneContatoError = new ObservableField<>();

    public ObservableField<Integer> generoError = new ObservableField<>();

    public ObservableField<Integer> dataNascimentoError = new ObservableField<>();

    @Bindable
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
        notifyPropertyChanged(BR.nome);
        validateFields();
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(BR.email);
        validateFields();
    }

    @Bindable
    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
        notifyPropertyChanged(BR.cpf);
        validateFields();
    }

    @Bindable
    public String getTelefoneContato() {
        return telefoneContato;
    }

    public void setTelefoneContato(String telefoneContato) {
        this.telefoneContato = telefoneContato;
        notifyPropertyChanged(BR.telefoneContato);
        validateFields();
    }

    @Bindable
    public String getGenero() {
        return genero;
    }

    public SexoEnum getGeneroEnum() {
        return generoEnum;
    }

    public void setGenero(String genero) {
        this.genero = genero;
        notifyPropertyChanged(BR.genero);
        validateFields();
    }

    public void setGeneroEnum(Context context, SexoEnum sexoEnum) {
        this.generoEnum = sexoEnum;
        // The enum is stored first, then its localized description goes through setGenero, so the
        // text, the notification and the revalidation all follow.
        setGenero(generoEnum.getDescription(context));
    }

    @Bindable
    public String getPix() {
        return pix;
    }

    /**
     * Not revalidated, since pix has no validator.
     */
    public void setPix(String pix) {
        this.pix = pix;
        notifyPropertyChanged(BR.pix);
    }

    public boolean isNomeCompletoValid(boolean mostrarMensagemErro) {
        // Only checks that the value is not empty.
        return validateField(this.nome, nomeError, mostrarMensagemErro);
    }

    public boolean isEmailValid(boolean mostrarMensagemErro) {
        // ValidatorUtil.validarEmail runs only for a non-empty value; on failure the message is
        // R.string.emailInvalido.
        return validateField(this.email, emailError, mostrarMensagemErro, R.string.emailInvalido, () -> ValidatorUtil.validarEmail(email));
    }


    public boolean isCPFValid(boolean mostrarMensagemErro) {

        // The lambda runs only after Util.ehVazio has reported cpf non-empty. The trimmed text
        // then goes through Util.extractOnlyNumbers before IdentifierUtil.validaCPF.
        return validateField(cpf, cpfError, mostrarMensagemErro, R.string.cpfinvalido,
                () -> IdentifierUtil.validaCPF(Util.extractOnlyNumbers(cpf.trim())));
    }

    public boolean isGeneroValido(boolean mostrarMensagemErro) {
        return validateField(this.genero, generoError, mostrarMensagemErro);
    }

    public boolean isDataNascimentoValido(boolean mostrarMensagemErro) {
        // Checks only that a Date is set.
        return validateField(this.dataNascimento.get(), dataNascimentoError, mostrarMensagemErro);
    }

    public boolean isTelefoneContatoValido(boolean mostrarMensagemErro) {
        return validateField(this.telefoneContato, telefoneContatoError, mostrarMensagemErro, R.string.telefoneInvalido,
                () -> ValidatorUtil.validaNumeroTelefone(telefoneContato));
    }
}
