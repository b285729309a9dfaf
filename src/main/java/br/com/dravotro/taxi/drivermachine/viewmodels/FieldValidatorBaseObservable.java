/*
 * Base for form models whose fields report validity and an error resource id. Subclasses supply
 * validators. validateFields runs them all and publishes the combined result as LiveData. The
 * static validateField helpers check one value and set or clear its ObservableField<Integer>
 * error.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels;

import androidx.annotation.StringRes;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.Util;

public abstract class FieldValidatorBaseObservable extends BaseObservable {

    public static interface Validator {
        boolean validate();
    }

    public abstract Validator[] getValidators();

    private final MutableLiveData<Boolean> validFields = new MutableLiveData<>(Boolean.FALSE);

    public boolean validateFields() {
        Validator[] validators = getValidators();

        boolean isValid = true;

        // Every validator runs even after one fails, so each field's error state is refreshed on
        // every pass.
        for(Validator validator: validators) {
            if(!validator.validate()) {
                isValid = false;
            }
        }

        validFields.setValue(isValid);
        return isValid;
    }

    /**
     * Valida o campo obrigatório e, se preenchido, aplica o validador.
     * A mensagem de erro do padrão é exibida quando requerido ou quando o campo já exibia um erro.
     */
    public static boolean validateField(Object value, ObservableField<Integer> messageError, boolean required, @StringRes int errorPattern, Validator validator) {

        boolean isValid = false;
        // With a message already showing, a silent check (required false) still sets the pattern
        // error. Without one, an invalid value fails silently.
        boolean andClearMessage = messageError.get() != null;

        isValid = isFieldNotEmpty(value, messageError, required);

        if(isValid) {
            // This runs only once Util.ehVazio reports the value non-empty. Example: an invalid
            // e-mail with required false returns false; the message stays null, or becomes
            // errorPattern if one was already showing.
            isValid = validator.validate();
            if(isValid) {
                messageError.set(null);
            } else if(required || andClearMessage) {
                messageError.set(errorPattern);
            }
        }
        return isValid;
    }

    public static boolean validateField(Object value, ObservableField<Integer> messageError, boolean required) {
        return isFieldNotEmpty(value, messageError, required);
    }

    private static boolean isFieldNotEmpty(Object value, ObservableField<Integer> messageError, boolean required) {
        boolean isValid = false;

        isValid = !Util.ehVazio(value);

        if(isValid) {
            messageError.set(null);
        } else if(required) {
            messageError.set(R.string.campoEhObrigatorio);
        }

        return isValid;
    }

    public LiveData<Boolean> getValidFields() {
        return validFields;
    }
}
