/*
 * Pairs an integer code with a label that falls back to a second text when the label is empty.
 */
package unnamed;

public final class LabeledValue {

    public int code = -1;
    /**
     * Keeps the code given at construction, while the public code field may be changed later.
     */
    int originalCode = -1;
    private String label = "";
    String fallbackLabel = "";

    public LabeledValue(int localcode, String localname, String localfallback) {

        this.code = localcode;
        this.originalCode = localcode;
        this.label = localname;
        this.fallbackLabel = localfallback;

    }

    public final String getLabel() {

        if("".equals(label))
            return fallbackLabel;
        else
            return label;

    }

}
