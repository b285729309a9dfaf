/*
 * Resolves Android data-binding requests for this module's layouts. A layout resource id is first
 * turned into a small local code (1–9). The code picks a case that checks the root view's tag,
 * such as "layout/aceite_fragment_0", and builds the matching binding class. The reverse lookups
 * turn a tag string back into a layout id and a BR property index into its name. Layouts not
 * listed here return null or 0, and collectDependencies adds the base-adapters mapper so those
 * requests can be resolved elsewhere.
 */
package br.com.dravotro.taxi.drivermachine;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.dravotro.taxi.drivermachine.databinding.AceiteFragmentBindingImpl;
import br.com.dravotro.taxi.drivermachine.databinding.AceiteServiceBindingImpl;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroDadosPessoaisFormularioBindingImpl;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroEnderecoFormularioBindingImpl;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroEtapaMenuBindingImpl;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroFotoCapturaBindingImpl;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroFotoInstrucoesBindingImpl;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroVeiculoFormularioBindingImpl;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentOptionSelectorWithSearchingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and 0 must mean
   * the layout is not handled here.
   */
  private static final int LAYOUT_ACEITEFRAGMENT = 1;

  private static final int LAYOUT_ACEITESERVICE = 2;

  private static final int LAYOUT_FRAGMENTCADASTRODADOSPESSOAISFORMULARIO = 3;

  private static final int LAYOUT_FRAGMENTCADASTROENDERECOFORMULARIO = 4;

  private static final int LAYOUT_FRAGMENTCADASTROETAPAMENU = 5;

  private static final int LAYOUT_FRAGMENTCADASTROFOTOCAPTURA = 6;

  private static final int LAYOUT_FRAGMENTCADASTROFOTOINSTRUCOES = 7;

  private static final int LAYOUT_FRAGMENTCADASTROVEICULOFORMULARIO = 8;

  private static final int LAYOUT_FRAGMENTOPTIONSELECTORWITHSEARCHING = 9;

  /**
   * Maps each R.layout id to its local code. It holds the same nine layouts as
   * InnerLayoutIdLookup, and the two tables must be changed together.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.aceite_fragment, LAYOUT_ACEITEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.aceite_service, LAYOUT_ACEITESERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_dados_pessoais_formulario, LAYOUT_FRAGMENTCADASTRODADOSPESSOAISFORMULARIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_endereco_formulario, LAYOUT_FRAGMENTCADASTROENDERECOFORMULARIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_etapa_menu, LAYOUT_FRAGMENTCADASTROETAPAMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_foto_captura, LAYOUT_FRAGMENTCADASTROFOTOCAPTURA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_foto_instrucoes, LAYOUT_FRAGMENTCADASTROFOTOINSTRUCOES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cadastro_veiculo_formulario, LAYOUT_FRAGMENTCADASTROVEICULOFORMULARIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_option_selector_with_searching, LAYOUT_FRAGMENTOPTIONSELECTORWITHSEARCHING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gets 0 from the lookup and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag is an error rather than a miss, so it throws
      // instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag for its layout. For example, R.layout.aceite_service
      // maps to code 2, the tag must equal "layout/aceite_service_0", and an
      // AceiteServiceBindingImpl is returned. Any other tag throws IllegalArgumentException with
      // the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACEITEFRAGMENT: {
          if ("layout/aceite_fragment_0".equals(tag)) {
            return new AceiteFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for aceite_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACEITESERVICE: {
          if ("layout/aceite_service_0".equals(tag)) {
            return new AceiteServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for aceite_service is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTRODADOSPESSOAISFORMULARIO: {
          if ("layout/fragment_cadastro_dados_pessoais_formulario_0".equals(tag)) {
            return new FragmentCadastroDadosPessoaisFormularioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_dados_pessoais_formulario is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROENDERECOFORMULARIO: {
          if ("layout/fragment_cadastro_endereco_formulario_0".equals(tag)) {
            return new FragmentCadastroEnderecoFormularioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_endereco_formulario is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROETAPAMENU: {
          if ("layout/fragment_cadastro_etapa_menu_0".equals(tag)) {
            return new FragmentCadastroEtapaMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_etapa_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROFOTOCAPTURA: {
          if ("layout/fragment_cadastro_foto_captura_0".equals(tag)) {
            return new FragmentCadastroFotoCapturaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_foto_captura is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROFOTOINSTRUCOES: {
          if ("layout/fragment_cadastro_foto_instrucoes_0".equals(tag)) {
            return new FragmentCadastroFotoInstrucoesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_foto_instrucoes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCADASTROVEICULOFORMULARIO: {
          if ("layout/fragment_cadastro_veiculo_formulario_0".equals(tag)) {
            return new FragmentCadastroVeiculoFormularioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cadastro_veiculo_formulario is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOPTIONSELECTORWITHSEARCHING: {
          if ("layout/fragment_option_selector_with_searching_0".equals(tag)) {
            return new FragmentOptionSelectorWithSearchingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_option_selector_with_searching is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so for a known layout with a tagged first view the method
      // returns null, and an untagged first view still throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Inverse of the tag check in getDataBinder: "layout/aceite_fragment_0" gives
    // R.layout.aceite_fragment. A null or unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the property name for a BR index, such as 14 giving "nome". An index outside 0–20
    // gives null, since SparseArray.get returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns a new one-element list on each call, holding only the base-adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Indexes 0–20 each have one name. Index 0 is "_all", and the rest are the bindable property
   * names in alphabetical order.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "ano");
      sKeys.put(2, "bairro");
      sKeys.put(3, "cep");
      sKeys.put(4, "cidade");
      sKeys.put(5, "cnh");
      sKeys.put(6, "cor");
      sKeys.put(7, "cpf");
      sKeys.put(8, "email");
      sKeys.put(9, "endereco");
      sKeys.put(10, "estado");
      sKeys.put(11, "genero");
      sKeys.put(12, "model");
      sKeys.put(13, "modelo");
      sKeys.put(14, "nome");
      sKeys.put(15, "numero");
      sKeys.put(16, "pix");
      sKeys.put(17, "placa");
      sKeys.put(18, "placaTextWatcher");
      sKeys.put(19, "telefoneContato");
      sKeys.put(20, "viewmodel");
    }
  }

  /**
   * Keys are the exact tag strings compared in getDataBinder, so a tag renamed in one place must
   * be renamed in the other.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/aceite_fragment_0", R.layout.aceite_fragment);
      sKeys.put("layout/aceite_service_0", R.layout.aceite_service);
      sKeys.put("layout/fragment_cadastro_dados_pessoais_formulario_0", R.layout.fragment_cadastro_dados_pessoais_formulario);
      sKeys.put("layout/fragment_cadastro_endereco_formulario_0", R.layout.fragment_cadastro_endereco_formulario);
      sKeys.put("layout/fragment_cadastro_etapa_menu_0", R.layout.fragment_cadastro_etapa_menu);
      sKeys.put("layout/fragment_cadastro_foto_captura_0", R.layout.fragment_cadastro_foto_captura);
      sKeys.put("layout/fragment_cadastro_foto_instrucoes_0", R.layout.fragment_cadastro_foto_instrucoes);
      sKeys.put("layout/fragment_cadastro_veiculo_formulario_0", R.layout.fragment_cadastro_veiculo_formulario);
      sKeys.put("layout/fragment_option_selector_with_searching_0", R.layout.fragment_option_selector_with_searching);
    }
  }
}
