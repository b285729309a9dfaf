package androidx.databinding;

/**
 * Gerada pelo compilador de data binding em cada aplicativo: o app não declara BindingAdapters de
 * instância, então não há getters aqui.
 */
public interface DataBindingComponent {
}
