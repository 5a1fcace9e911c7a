/*
 * Gathers the fixed names used to build and read an XPS package: folder and part names, page,
 * image and font file name parts, content types, core-property namespaces, and the element,
 * attribute and value strings written into the XML. Page part names are built as
 * PAGE_FILE_NAME_PREFIX + page number + PAGE_FILE_NAME_SUFFIX, so page 3 becomes "Page3.fpage"
 * inside the ROOT_PAGES folder. Each row of SUPPORT_CONTENT_TYPES pairs a content type with one
 * file extension. The same content type can appear on more than one row, as
 * "application/vnd.ms-opentype" does for otf, ttf and ttc. PARTNAME_ENTRY pairs the
 * core-properties content type with the part name "/docProps/core.xml", which is
 * CORE_XML_ZIP_ENTRY_PATH with a leading separator. The class holds only static constants, so it
 * is read through the class name and never instantiated.
 */
package jp.galnovo.documentparser.xaml.xps;

/**
 * XPSDefクラスは、XPSで使用される定数が結集している抽象クラスです。<br>
 *
 */
public abstract class XPSDef {
	
	/**
	 * パッケージ属性を分割する時に使う文字です。
	 */
	public static final char PACKAGE_SEPARATOR = '/';
	
	/** \_rels ディレクトリ名*/
	public static final String ROOT_RELS = "_rels";
	/** \Documents ディレクトリ名*/
	public static final String ROOT_DOC = "Documents";
	/** \Documents\1\Resources ディレクトリ名*/
	public static final String ROOT_RESOURCES = "Resources";
	/** \Documents\1\Resources\Images ディレクトリ名*/
	public static final String ROOT_IMAGES = "Images";
	/** \Documents\1\Resources\Fonts ディレクトリ名*/
	public static final String ROOT_FONTS = "Fonts";
	/** \Documents\1\Pages ディレクトリ名*/
	public static final String ROOT_PAGES = "Pages";
	
	/**.rels定数*/
	public static final String FIXED_FILE_RELS = ".rels";
	/**[Content_Types].xml*/
	public static final String FIXED_FILE_CONTENT_TYPES = "[Content_Types].xml";
	/**FixedDocSeq.fdseq ドキュメントシーケンス名*/
	public static final String FIXED_FILE_FIX_DOCUMENT_SEQUENCE = "FixedDocSeq.fdseq";
	/**FixedDocSeq.fdseq.rels ドキュメントシーケンスリレーション名*/
	public static final String FIXED_FILE_FIX_DOCUMENT_SEQUENCE_RELS = "FixedDocSeq.fdseq.rels";
	/**FixedDoc.fdoc ドキュメント名*/
	public static final String FIXED_FILE_FIX_DOCUMENT = "FixedDoc.fdoc";
	/**Page% fpage Page%はページ数が入ります*/
	public static final String PAGE_FILE_NAME_PREFIX = "Page";
	/**Page% fpage .fpageはページフォーマット*/
	public static final String PAGE_FILE_NAME_SUFFIX = ".fpage";
	/**I% 画像　%はインクリメント数*/
	public static final String IMAGE_FILE_PREFIX = "I";

	
	/**F% フォント　%はインクリメント数*/
	public static final String FONT_FILE_PREFIX = "F";
	
	
	/**
	 * [Content_Types].xmlて使用するコンテントタイプ中の一つ一つの詳しい情報です。
	 */
	public static final String[][] SUPPORT_CONTENT_TYPES ={
		{"application/vnd.openxmlformats-package.relationships+xml",	"rels"},
		{"application/vnd.ms-package.xps-fixeddocumentsequence+xml","fdseq"},
		{"application/vnd.ms-printing.printticket+xml","xml"},
		{"application/vnd.ms-package.xps-fixeddocument+xml","fdoc"},
		{"application/vnd.ms-package.xps-fixedpage+xml","fpage"},
		{"application/vnd.ms-package.obfuscated-opentype","odttf"},
		{"application/vnd.ms-opentype","otf"},	
		{"application/vnd.ms-opentype","ttf"},
		{"application/vnd.ms-opentype","ttc"},
		{"image/jpeg","jpg"},
		{"image/jpeg","jpeg"},
		{"image/png","png"},
		{"image/tiff","tiff"},
		{"image/vnd.ms-photo","wmp"},
		{"application/vnd.ms-package.xps-documentstructure+xml","struct"},
	};
	
	/** docProps/core.xml ZIPエントリ名*/
	public static final String CORE_XML_ZIP_ENTRY_PATH = "docProps/core.xml";
	
	/** / docProps/core.xml part name*/
public static final String[] PARTNAME_ENTRY ={
		"application/vnd.openxmlformats-package.core-properties+xml",
		"/" + CORE_XML_ZIP_ENTRY_PATH,
	};
/**
 * core.xmlファイル内のcp:coreProperties属性の中身のキーとバリューです。
 */
	public static final String[][] CORE_PROPERTIES = {							
		{"xmlns:cp","http://schemas.openxmlformats.org/package/2006/metadata/core-properties"},
		{"xmlns:dc","http://purl.org/dc/elements/1.1/"},
		{"xmlns:dcterms","http://purl.org/dc/terms/"},
		{"xmlns:dcmitype","http://purl.org/dc/dcmitype/"},
		{"xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance"},
	};	
	
	/**
	 * Four cap names in a fixed order, from index 0 to 3. Any lookup by position depends on this
	 * order, so inserting or reordering entries changes which name a given index yields. "Round"
	 * here is the same text as K_ROUND.
	 */
	public static final  String[] CAP_NAMES = {
		"Flat",
		"Round",
		"Square",
		"Triangle"
	};
	
	/**
	 * テキスト「ItalicSimulation」の定数
	 */
	public static final String TXT_STYLE_ITALIC = "ItalicSimulation";
	/**
	 * テキスト「BoldSimulation」の定数
	 */
	public static final String TXT_STYLE_BOLD = "BoldSimulation";
	/**
	 * テキスト「BoldItalicSimulation」の定数
	 */
	public static final String TXT_STYLE_BOLD_ITALIC = "BoldItalicSimulation";
	
	/**
	 * 要素「Types」の定数
	 */
	public static final String T_TYPES = "Types";
	/**
	 * 要素「Default」の定数
	 */
	public static final String T_DEFAULT = "Default";
		
	/**
	 * 要素「FixedDocumentSequence」の定数
	 */
	public static final String T_FIXED_DOCUMENT_SEQUENCE = "FixedDocumentSequence";
	
	/**
	 * 要素「DocumentReference」の定数
	 */
	public static final String T_DOCUMENT_REFERENCE = "DocumentReference";
			
	/**
	 * 要素「FixedDocument」の定数
	 */
	public static final String T_FIXED_DOCUMENT = "FixedDocument";
	
	/**
	 * 要素「PageContent」の定数
	 */
	public static final String T_PAGE_CONTENT = "PageContent";
	
	/**
	 * 要素「Relationships」の定数
	 */
	public static final String T_RELATIONSHIPS = "Relationships";
	
	/**
	 * 要素「Relationship」の定数
	 */
	public static final String T_RELATIONSHIP = "Relationship";
	
	/**
	 * 要素「FixedPage」の定数
	 */
	public static final String T_FIXED_PAGE = "FixedPage";
	
	/**
	 * 要素「Path」の定数
	 */
	public static final String T_PATH = "Path";
	
	/**
	 * 要素「Path.Stroke」の定数
	 */
	public static final String T_PATH_STROKE = "Path.Stroke";
	
	/**
	 * 要素「SolidColorBrush」の定数
	 */
	public static final String T_SOLID_COLOR_BRUSH = "SolidColorBrush";
	
	/**
	 * 要素「ImageBrush」の定数
	 */
	public static final String T_IMAGE_BRUSH = "ImageBrush";
	
	/**
	 * 要素「Path.Fill」の定数
	 */
	public static final String T_PATH_FILL = "Path.Fill";
	
	/**
	 *  要素「VisualBrush」の定数
	 */
	public static final String T_VISUAL_BRUSH = "VisualBrush";
	
	/**
	 *　要素「VisualBrush.Visual」の定数
	 */
	public static final String T_VISUAL_BRUSH_VISUAL = "VisualBrush.Visual";
	
	/**
	 * 要素「Glyphs」の定数
	 */
	public static final String T_GLYPHS = "Glyphs";
	
	/**
	 * 要素「Glyphs.Fill」の定数
	 */
	public static final String T_GLYPHS_FILL = "Glyphs.Fill";
	
	
	/**
	 * 要素「Glyphs.OpacityMask」の定数
	 */
	public static final String T_GLYPHS_OPACITYMASK = "Glyphs.OpacityMask";
	
	
	/**
	 * 要素「PathGeometry」の定数
	 */
	public static final String T_PATH_GEOMETRY = "PathGeometry";
	
	
	/**
	 * 要素「PathFigure」の定数
	 */
	public static final String T_PATH_FIGURE = "PathFigure";
	
	
	/**
	 * 要素「PolyQuadraticBezierSegment」の定数
	 */
	public static final String T_POLY_QUADRATIC_BEZIER_SEGMENT = "PolyQuadraticBezierSegment";
	
	
	/**
	 * 要素「PolyLineSegment」の定数
	 */
	public static final String T_POLY_LINE_SEGMENT = "PolyLineSegment";
	
	
	/**
	 * 要素「PolyBezierSegment」の定数
	 */
	public static final String T_POLY_BEZIER_SEGMENT = "PolyBezierSegment";
	
	/**
	 * 要素「Path.Data」の定数
	 */
	public static final String T_PATH_DATA = "Path.Data";
		
	/**
	 * 要素「Path.Clip」の定数
	 */
	public static final String T_PATH_CLIP = "Path.Clip";
	
	/**
	 * 要素「Glyphs.Clip」の定数
	 */
	public static final String T_GLYPHS_CLIP = "Glyphs.Clip";
	
	
	/**
	 * 要素「LinearGradientBrush」の定数
	 */
	public static final String T_LINEAR_GRADIENT_BRUSH = "LinearGradientBrush";
	
	/**
	 * 要素「GradientStop」の定数
	 */
	public static final String T_GRADIENT_STOP = "GradientStop";
	
	/**
	 * 要素「LinearGradientBrush.GradientStops」の定数
	 */
	public static final String T_LINEAR_GRADIENT_BRUSH_GRADIENT_STOPS = "LinearGradientBrush.GradientStops";
	


	/**
	 * 要素「RadialGradientBrush」の定数
	 */
	public static final String T_RADIAL_GRADIENT_BRUSH = "RadialGradientBrush";
	
	/**
	 * 要素「RadialGradientBrush.GradientStops」の定数
	 */
	public static final String T_RADIAL_GRADIENT_BRUSH_GRADIENT_STOPS = "RadialGradientBrush.GradientStops";
	
	
	/**
	 * 要素「Canvas」の定数
	 */
	public static final String T_CANVAS = "Canvas";
	
	
	/**
	 * 要素「Override」の定数
	 */
	public static final String T_OVERRIDE = "Override";
	
	/**
	 * 要素「cp:coreProperties」の定数
	 */
	public static final String T_CP_CORE_PROPERTIES = "cp:coreProperties";
		
	/**
	 * 要素「dc:title」の定数
	 */
	public static final String T_DC_TITLE = "dc:title";
		
	/**
	 * 要素「dc:subject」の定数
	 */
	public static final String T_DC_SUBJECT = "dc:subject";
	
	/**
	 * 要素「dc:creator」の定数
	 */
	public static final String T_DC_CREATOR = "dc:creator";
	
	/**
	 * 要素「dcterms:created」の定数
	 */
	public static final String T_DCTERMS_CREATED = "dcterms:created";
	
	
	/**
	 * 要素「xmlns」の定数
	 */
	public static final String E_XMLNS = "xmlns";
	
	/**
	 * 要素「xmlns:psf」の定数
	 */
	public static final String E_XMLNS_PSF = "xmlns:psf";
	
	/**
	 * 要素「xmlns:xsi」の定数
	 */
	public static final String E_XMLNS_XSI = "xmlns:xsi";
	
	/**
	 * 要素「xmlns:xsd」の定数
	 */
	public static final String E_XMLNS_XSD = "xmlns:xsd";
	
	/**
	 * 要素「xmlns:ns0000」の定数
	 */
	public static final String E_XMLNS_NS0000 = "xmlns:ns0000";
	
	/**
	 * 要素「xmlns:psk」の定数
	 */
	public static final String E_XMLNS_PSK = "xmlns:psk";
	
	/**
	 * 要素「ContentType」の定数
	 */
	public static final String E_CONTENT_TYPE = "ContentType";
	
	/**
	 * 要素「Extension」の定数
	 */
	public static final String E_EXTENSION = "Extension";
	
	/**
	 * 要素「Source」の定数
	 */
	public static final String E_SOURCE = "Source";
	
	/**
	 * 要素「Id」の定数
	 */
	public static final String E_ID = "Id";
	
	/**
	 * 要素「Target」の定数
	 */
	public static final String E_TARGET = "Target";
	
	/**
	 * 要素「Type」の定数
	 */
	public static final String E_TYPE = "Type";
	
	/**
	 * 要素「Name」の定数
	 */
	public static final String E_NAME = "Name";
	
	/**
	 * 要素「Height」の定数
	 */
	public static final String E_HEIGHT = "Height";
	
	/**
	 * 要素「Width」の定数
	 */
	public static final String E_WIDTH = "Width";
	
	/**
	 * 要素「xml:lang」の定数
	 */
	public static final String E_XML_LANG = "xml:lang";
	
	/**
	 * 要素「Data」の定数
	 */
	public static final String E_DATA = "Data";
	
	/**
	 * 要素「Opacity」の定数
	 */
	public static final String E_OPACITY = "Opacity";
	
	/**
	 * 要素「StrokeThickness」の定数
	 */
	public static final String E_STROKE_THICKNESS = "StrokeThickness";
	
	/**
	 * 要素「StrokeStartLineCap」の定数
	 */
	public static final String E_STROKE_START_LINE_CAP = "StrokeStartLineCap";
	
	/**
	 * 要素「StrokeEndLineCap」の定数
	 */
	public static final String E_STROKE_END_LINE_CAP = "StrokeEndLineCap";
	
	/**
	 * 要素「StrokeDashArray」の定数
	 */
	public static final String E_STROKE_DASH_ARRAY = "StrokeDashArray";
	
	/**
	 * 要素「StrokeDashCap」の定数
	 */
	public static final String E_STROKE_DASH_CAP = "StrokeDashCap";
	
	/**
	 * 要素「Clip」の定数
	 */
	public static final String E_CLIP = "Clip";
	
	/**
	 * 要素「Transform」の定数
	 */
	public static final String E_TRANSFORM = "Transform";
	
	/**
	 * 要素「RenderTransform」の定数
	 */
	public static final String E_RENDER_TRANSFORM = "RenderTransform";
	
	/**
	 * 要素「Color」の定数
	 */
	public static final String E_COLOR = "Color";
	
	/**
	 * 要素「ImageSource」の定数
	 */
	public static final String E_IMAGE_SOURCE = "ImageSource";
	
	/**
	 * 要素「TileMode」の定数
	 */
	public static final String E_TILE_MODE = "TileMode";
	
	/**
	 * 要素「Viewbox」の定数
	 */
	public static final String E_VIEW_BOX = "Viewbox";
	
	/**
	 * 要素「Viewport」の定数
	 */
	public static final String E_VIEWPORT = "Viewport";
	
	/**
	 * 要素「ViewportUnits」の定数
	 */
	public static final String E_VIEWPORT_UNITS = "ViewportUnits";

	/**
	 * 要素「ViewboxUnits」の定数
	 */
	public static final String E_VIEW_BOX_UNITS = "ViewboxUnits";
	
	/**
	 * 要素「Stroke」の定数
	 */
	public static final String E_STROKE = "Stroke";
	
	/**
	 * 要素「OriginX」の定数
	 */
	public static final String E_ORIGIN_X = "OriginX";
	
	/**
	 * 要素「OriginY」の定数
	 */
	public static final String E_ORIGIN_Y = "OriginY";
	
	/**
	 * 要素「FontRenderingEmSize」の定数
	 */
	public static final String E_FONT_RENDERING_EM_SIZE = "FontRenderingEmSize";
	
	/**
	 * 要素「StyleSimulations」の定数
	 */
	public static final String E_STYLE_SIMULATIONS = "StyleSimulations";
	
	/**
	 * 要素「UnicodeString」の定数
	 */
	public static final String E_UNICODE_STRING = "UnicodeString";
	
	/**
	 * 要素「FontUri」の定数
	 */
	public static final String E_FONT_URI = "FontUri";
	
	/**
	 * 要素「Fill」の定数
	 */
	public static final String E_FILL = "Fill";
		
	/**
	 * 要素「StartPoint」の定数
	 */
	public static final String E_START_POINT = "StartPoint";
	
	/**
	 * 要素「EndPoint」の定数
	 */
	public static final String E_END_POINT = "EndPoint";
	
	/**
	 * 要素「Points」の定数
	 */
	public static final String E_POINTS = "Points";
	
	/**
	 * 要素「IsClosed」の定数
	 */
	public static final String E_IS_CLOSED = "IsClosed";

	/**
	 * 要素「FillRule」の定数
	 */
	public static final String E_FILL_RULE = "FillRule";

	/**
	 * 要素「MappingMode」の定数
	 */
	public static final String E_MAPPING_MODE = "MappingMode";

	/**
	 * 要素「SpreadMethod」の定数
	 */
	public static final String E_SPREAD_METHOD = "SpreadMethod";

	/**
	 * 要素「Offset」の定数
	 */
	public static final String E_OFFSET = "Offset";
	
	/**
	 * 要素「Center」の定数
	 */
	public static final String E_CENTER = "Center";
	
	/**
	 * 要素「GradientOrigin」の定数
	 */
	public static final String E_GRADIENT_ORIGIN = "GradientOrigin"; 
	
	/**
	 * 要素「RadiusX」の定数
	 */
	public static final String E_RADIUS_X = "RadiusX";
	
	/**
	 * 要素「RadiusY」の定数
	 */
	public static final String E_RADIUS_Y= "RadiusY";
	
	/**
	 * 要素「IsSideways」の定数
	 */
	public static final String E_ISSIDEWAYS = "IsSideways";
	
	/**
	 * 要素「BleedBox」の定数
	 */
	public static final String E_BLEEDBOX = "BleedBox";
	
	/**
	 * 要素「ContentBox」の定数
	 */
	public static final String E_CONTENTBOX = "ContentBox";
	
	/**
	 * 要素「PartName」の定数
	 */
	 public static final String E_PARTNAME = "PartName";
	 
	 /**
	  * 要素「xsi:type」の定数
	  */
	 public static final String E_XSI_TYPE = "xsi:type";
	 
	 /**
	  * 要素「StrokeLineJoin」の定数
	  */
	 public static final String E_STROKE_LINE_JOIN = "StrokeLineJoin";
	 
	 
	/**
	 * 要素「version」の定数
	 */
	public static final String E_VERSION = "version"; 

	/**
	 * バリュー「http://schemas.openxmlformats.org/package/2006/content-types」の定数
	 */
	public static final String V_CONTENT_TYPE_URL = "http://schemas.openxmlformats.org/package/2006/content-types";

	/**
	 * バリュー「http://schemas.microsoft.com/xps/2005/06」の定数
	 */
	public static final String V_FIXED_DOCUMENT_SEQUENCE_XMLNS = "http://schemas.microsoft.com/xps/2005/06";
	
	/**
	 * バリュー「http://schemas.openxmlformats.org/package/2006/relationships」の定数
	 */
	public static final String V_RELATIONSHIPS_XMLNS = "http://schemas.openxmlformats.org/package/2006/relationships";

	
	/**
	 * バリュー「http://schemas.microsoft.com/xps/2005/06/required-resource」の定数（リレーション）
	 */
	public static final String V_RELATIONSSHIP_TYPE = "http://schemas.microsoft.com/xps/2005/06/required-resource";

	
	/**
	 * バリュー「und」の定数（言語属性）
	 */
	public static final String V_UND = "und";
	
	/**
	 * バリュー「 」の定数
	 */
	public static final String V_SPACE = " ";
	
	/**
	 * バリュー「M」の定数
	 */
	public static final String V_M = "M";

	/**
	 * バリュー「L」の定数
	 */
	public static final String V_L = "L";

	/**
	 * バリュー「Z」の定数
	 */
	public static final String V_Z = "Z";

	/**
	 * バリュー「C」の定数
	 */
	public static final String V_C = "C";
	
	/**
	 * バリュー「,」の定数
	 */
	public static final String V_COMMA = ",";

	/**
	 * バリュー「#」の定数
	 */
	public static final String V_HASH_MARK = "#";
	
	/**
	 * バリュー「None」の定数
	 */
	public static final String V_NONE = "None";
	
	/**
	 * バリュー「Absolute」の定数
	 */
	public static final String V_ABSOLUTE = "Absolute";
	
	/**
	 * バリュー「0」の定数
	 */
	public static final String V_ZERO = "0";
	
	

	/**
	 * バリュー「true」の定数
	 */
	public static final String V_TRUE = "true";
	
	/**
	 * バリュー「false」の定数
	 */
	public static final String V_FALSE = "false";

	/**
	 * バリュー「EvenOdd」の定数
	 */
	public static final String V_EVEN_ODD = "EvenOdd";
	
	/**
	 * バリュー「NonZero」の定数
	 */
	public static final String V_NON_ZERO = "NonZero";
	
	/**
	 * バリュー「Tile」の定数
	 */
	public static final String V_TILE = "Tile";	
	
	/**
	 * バリュー「FlipX」の定数
	 */
	public static final String V_FLIP_X = "FlipX";
	
	/**
	 * バリュー「FlipY」の定数
	 */
	public static final String V_FLIP_Y = "FlipY";
	
	/**
	 * バリュー「FlipXY」の定数
	 */
	public static final String V_FLIP_XY= "FlipXY";

	/**
	 * バリュー「Pad」の定数
	 */
	public static final String V_PAD = "Pad";
	
	/**
	 * バリュー「Reflect」の定数
	 */
	public static final String V_REFLECT = "Reflect";
	
	/**
	 * バリュー「Repeat」の定数
	 */
	public static final String V_REPEAT = "Repeat";

	/**
	 * バリュー「_」の定数
	 */
	public static final String V_UNDERSCORE = "_";
	
	/**
	 * 改行コードの定数
	 */
	public static final String K_CRLF = "\r\n";

	/**
	 * 記号 &lt;の定数
	 */
	public static final String K_LESS_THAN_SIGN= "<";

	/**
	 * 記号 &gt;の定数
	 */
	public static final String K_GRATER_THAN_SIGN = ">";
	
	/**
	 * 要素「Miter」の定数
	 */
    public static final String K_MITER = "Miter";

    /**
     * 要素「Bevel」の定数
     */
    public static final String K_BEVEL = "Bevel";    
    
    /**
     * 要素「Round」の定数
     */
    public static final String K_ROUND = "Round";

}
