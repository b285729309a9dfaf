package androidx.databinding;

/**
 * Gerada pelo compilador de data binding em cada aplicativo: junta o mapeador do app com o dos
 * adaptadores base. DataBindingUtil a cria no seu inicializador estático.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * The app's own mapper is added first and the base adapters' mapper second.
     */
    DataBinderMapperImpl() {
        addMapper(new br.com.dravotro.taxi.drivermachine.DataBinderMapperImpl());
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
