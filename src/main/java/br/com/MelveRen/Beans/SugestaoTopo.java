package br.com.MelveRen.Beans;

/**
 * A fixed shortcut of the search header (nearby, new, promotions, ...): icone is a drawable
 * resource and label a string resource.
 */
public class SugestaoTopo {

    private int id = 0;
    private int icone = 0;
    private int label = 0;

    public void setId(int id) {
        this.id = id;
    }

    public int getIcone() {
        return icone;
    }

    public void setIcone(int icone) {
        this.icone = icone;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }
}
