/*
 * Abstract Component subclass carrying drawing data: a list of PathFigure objects, an optional
 * Stroke for the outline, an optional Brush for filling and a fill rule. setFillRule accepts only
 * the two FILL_RULE constants and falls back to non-zero for anything else, and toFillRuleString
 * turns the stored rule into "NonZero" or "EvenOdd". initialize() replaces the figure list with a
 * new empty one, so figures added earlier are no longer reached through this component.
 */
package jp.galnovo.documentparser.xaml.graphics;

import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.Stroke;
import jp.galnovo.documentparser.xaml.brush.Brush;
import jp.galnovo.documentparser.xaml.component.Component;
import jp.galnovo.documentparser.xaml.exception.XAMLException;

public abstract class GraphicsComponent extends Component {

    /**
     * Null until setLineStroke is called; no default stroke is created.
     */
    private Stroke fLineStroke = null;

    private Brush fFillBrush = null;

    public static final int FILL_RULE_NON_ZERO = 0;

    public static final int FILL_RULE_EVEN_ODD = 1;

    /**
     * Non-zero until setFillRule is called.
     */
    private int fFillRule = FILL_RULE_NON_ZERO;

    /**
     * Non-null from construction, so addPathFigure works without calling initialize first.
     */
    private ArrayList fPathFigureList = new ArrayList();

    public GraphicsComponent() {
        super();
    }

    /**
     * @param pParent
     */
    public GraphicsComponent(Object pParent) {
        super(pParent);
    }

    public void initialize() throws XAMLException {
        setPathFigureArray(new ArrayList());
    }

    private void setPathFigureArray(ArrayList pList) {
        fPathFigureList = pList;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers show up here.
     */
    public ArrayList getPathFigureArray() {
        return fPathFigureList;
    }

    public void addPathFigure(PathFigure pPathFigure) {
        fPathFigureList.add(pPathFigure);
    }

    public void setFillRule(int pFillRule) {
        switch (pFillRule) {
            case FILL_RULE_NON_ZERO:
                fFillRule = FILL_RULE_NON_ZERO;
                break;
            case FILL_RULE_EVEN_ODD:
                fFillRule = FILL_RULE_EVEN_ODD;
                break;
            // Example: setFillRule(2) stores FILL_RULE_NON_ZERO (0), so getFillRule only ever
            // returns 0 or 1.
            default:
                fFillRule = FILL_RULE_NON_ZERO;
                break;
        }
    }

    public int getFillRule() {
        return fFillRule;
    }

    public String toFillRuleString() {
        String fillRuleStr = null;
        switch (getFillRule()) {
            case FILL_RULE_NON_ZERO:
                fillRuleStr = "NonZero";
                break;
            case FILL_RULE_EVEN_ODD:
                fillRuleStr = "EvenOdd";
                break;
            // Only reachable if fFillRule held something other than 0 or 1, which setFillRule, its
            // sole writer, prevents.
            default:
                fillRuleStr = "NonZero";
        }
        return fillRuleStr;
    }

    public void setLineStroke(Stroke pLineStroke) {
        fLineStroke = pLineStroke;
    }

    public Stroke getLineStroke() {
        return fLineStroke;
    }

    public void setFillBrush(Brush pFillBrush) {
        fFillBrush = pFillBrush;
    }

    public Brush getFillBrush() {
        return fFillBrush;
    }

}
