/*
 * Holds the state for a photo-selection screen: a subtitle, a capture flag, the chosen photo and
 * the click handlers that the view wires to its buttons. The chosen photo is the one source that
 * drives other values. Setting it through setFotoEscolhida feeds two derived streams, the action
 * icon and the action label, and both switch from their add form to their edit form once a photo
 * is present.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels.cadastrofotoviewmodel;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.viewmodels.CadastroBaseViewModel;

public class CadastroFotoViewModel extends CadastroBaseViewModel {

    private final MutableLiveData<String> mutableStringSubtitulo = new MutableLiveData<>();
    public LiveData<String> stringSubtitulo = mutableStringSubtitulo;

    private final MutableLiveData<Boolean> isCapturingProfile = new MutableLiveData<>(false);

    public MutableLiveData<Drawable> mutableDrawableFotoEscolhida;
    public LiveData<Drawable> drawableFotoEscolhida;


    private View.OnClickListener onClickFoto;
    private View.OnClickListener onClickEnviarFoto;

    public LiveData<String> stringEnviarFoto;
    public MutableLiveData<Boolean> getExibirFotoUsuario;

    public LiveData<Drawable> addIcon;

    public CadastroFotoViewModel(@NonNull Application application) {
        super(application);
        getExibirFotoUsuario = new MutableLiveData<>();
        // Both fields point to one instance, so a write through the mutable field reaches
        // observers of the read-only one. Until setFotoEscolhida is first called, the source holds
        // no value, so neither mapped stream below emits.
        drawableFotoEscolhida = mutableDrawableFotoEscolhida = new MutableLiveData<>();

        // The mapper ignores its input and rereads the source's current value, which is the same
        // value inside a map callback. A non-null photo gives the edit icon and null gives the add
        // icon. The map only computes while its result is observed.
        addIcon = Transformations.map(mutableDrawableFotoEscolhida, input -> {
            int iconRes = mutableDrawableFotoEscolhida.getValue() != null ? R.drawable.ic_edit : R.drawable.ic_add;
            return AppCompatResources.getDrawable(getApplication().getApplicationContext(), iconRes);
        });

        // Follows the same rule as addIcon: with a photo the label offers editing, and after a
        // null photo it offers adding.
        stringEnviarFoto = Transformations.map(mutableDrawableFotoEscolhida, input -> {
            if (mutableDrawableFotoEscolhida.getValue() != null) {
                return "Editar foto";
            } else {
                return "Adicionar foto";
            }
        });


    }
    public void setSubtitulo(String subtitulo) {
        this.mutableStringSubtitulo.setValue(subtitulo);
    }
    public void setFotoEscolhida(Drawable d) {
        // setValue must run on the main thread. Passing null switches the derived icon and label
        // back to their add forms.
        this.mutableDrawableFotoEscolhida.setValue(d);
    }

    public LiveData<Boolean> getIsCapturingProfile() {
        return isCapturingProfile;
    }

    public void setIsCapturingProfile(Boolean capturando) {
        this.isCapturingProfile.setValue(capturando);
    }

    public View.OnClickListener getOnClickEnviarFoto() {
        return onClickEnviarFoto;
    }

    public void setOnClickEnviarFoto(View.OnClickListener onClickEnviarFoto) {
        this.onClickEnviarFoto = onClickEnviarFoto;
    }

    public void setTextoEnviarFoto(String texto) {
    }

    public View.OnClickListener getOnClickFoto() {
        return onClickFoto;
    }

    public void setOnClickFoto(View.OnClickListener onClickFoto) {
        this.onClickFoto = onClickFoto;
    }

    public int exibirFotoUsuario() {
        // Reads the current photo once instead of observing it, so a caller must call this again
        // after the photo changes to get the new visibility.
        return this.drawableFotoEscolhida.getValue() != null ? View.VISIBLE : View.GONE;
    };

    public MutableLiveData<Boolean> getGetExibirFotoUsuario() {
        return getExibirFotoUsuario;
    }
}
