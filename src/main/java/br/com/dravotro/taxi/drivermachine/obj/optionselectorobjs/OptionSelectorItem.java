package br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs;

import java.io.Serializable;

/**
 * Uma opção de uma lista de seleção única (seletores do cadastro): o título exibido e se está
 * marcada. É Serializable porque a lista de opções é passada nos argumentos do
 * OptionSelectorBottomSheetDialogFragment.
 */
public class OptionSelectorItem implements Serializable {
    private static final long serialVersionUID = 6712009368221736491L;

    private String optionTitle;
    /**
     * This starts as false. Nothing here keeps a single option selected, so whoever owns the list
     * must clear the others.
     */
    private boolean selected;

    public OptionSelectorItem(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Recebe a opção escolhida numa lista e a sua posição na lista exibida.
     */
    public interface OnItemClickListener {
        void onItemSelected(OptionSelectorItem item, int position);
    }
}
