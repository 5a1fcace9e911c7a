package jp.galnovo.documentparser.xaml.component;

import jp.galnovo.documentparser.xaml.Stroke;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.font.Font;

/**
 * Holds text, font and stroke. Font and stroke start null, and text starts as an empty string, not
 * null.
 */
public class TextComponent extends Component
{
	/** tHg */
	private Font fFont = null;
	
    /** \ */
    private String fText = "";
    
	/** ¶XgbvKpîñ */
	private Stroke fStroke = null;
	
	/**
	 * RXgN^
	 */
	public TextComponent()
	{
		super();
	}
    
    /**
     * RXgN^
     * @param aParent ìè
     */
    public TextComponent(Object aParent)
    {
        super(aParent);
    }

    /**
     * ú»
     * @throws XAMLException 
     */
    public void initialize() throws XAMLException
    {
    }
	
	/**
	 * tHgÝè
	 * @param aFont tHg
	 */
	public void setFont(Font aFont)
	{
		// Stores the reference as given; null is accepted.
		this.fFont = aFont;
	}
	
	/**
	 * tHgæ¾
	 * @return tHg
	 */
	public Font getFont()
	{
		return this.fFont;
	}

    /**
     * \ÝèF
     * @param aText \
     */
    public void setText(String aText)
    {
        // null is accepted and replaces the empty-string default, so readers of getText must allow
        // for it.
        this.fText = aText;
    }
    
    /**
     * \ðæ¾
     * @return \
     */
    public String getText()
    {
        return this.fText;
    }
    
    /**
     * ¶XgbvKpîñðÝè
     * @param aStroke ¶XgbvKpîñ
     */
    public void setStroke(Stroke aStroke)
    {
        this.fStroke = aStroke;
    }
    
    /**
     * ¶XgbvKpîñðæ¾
     * @return ¶XgbvKpîñ
     */
    public Stroke getStroke()
    {
        return this.fStroke;
    }
}
