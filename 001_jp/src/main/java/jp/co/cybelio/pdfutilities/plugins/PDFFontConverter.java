/*
 * Rewrites PDF files in place so that text drawn with unembedded fonts using an Identity encoding
 * gets an embedded subset font. exec builds a font map, finds the PDF files under a path and runs
 * convert on each one. convert decrypts and decodes a file, builds one FontInfo per font object
 * and an alias table per page, then tokenizes every content stream with PDFStreamTokenizer and
 * registers each character shown in such a font. After all pages are scanned, each requested font
 * is rebuilt as a subset and attached to its font descriptor, and the file is re-encoded,
 * re-encrypted and saved. Progress and errors go through log, to a file or to standard output.
 */
package jp.co.cybelio.pdfutilities.plugins;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jp.galnovo.documentparser.fonts.FontMapper;
import jp.galnovo.documentparser.fonts.FontParser;
import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.PDFTrailer;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFDecrypter;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataStream;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.PDFFontConverterUI;

//! PluginPDFFontConverter 
/** フォント変換プラグイン */
public class PDFFontConverter extends PDFUtilPlugin
{
	// 初期値
	private String		logpath;		// ログファイル名
	/**
	 * Optional; when it is non-empty, exec writes the text form of the font map to this path.
	 */
	private String		mappath;		// マップファイル名
	/**
	 * convert uses both passwords to decrypt an encrypted file and again to re-encrypt it before
	 * saving.
	 */
	private String		ownerpassword;			// 暗号処理用Ownerパスワード
	private String		userpassword;			// 暗号処理用Userパスワード
	
	// 処理用
	private FontMapper	fontmap;		// フォントマップデータ

	// 字句分析用定数 
	private final byte[]	DLM_SPACE			= {0x00, 0x09, 0x0A, 0x0C, 0x0D, 0x20};
	/**
	 * In read, a byte from DLM_COMMAND or DLM_BRACKET ends the pending token and becomes a token
	 * of its own.
	 */
	private final byte[]	DLM_COMMAND			= {0x22, 0x27};			// ", '
	private final byte[]	DLM_BRACKET			= {0x5b, 0x5d, 0x7b, 0x7d};
	/**
	 * This byte is appended to the pending token without ending it, so a name keeps its leading
	 * delimiter.
	 */
	private final byte[]	DLM_PREINCLUDE		= {0x2F};
	/**
	 * This byte is appended and then ends the pending token, so it stays the last byte of that
	 * token.
	 */
	private final byte[]	DLM_POSTINCLUDE		= {0x2A};
	private final byte[]	DLM_PREENCLOSE		= {0x28, 0x3C};
	private final byte[]	DLM_POSTENCLOSE		= {0x29, 0x3E};
	private final byte[]	DLM_COMMENT			= {0x25};
	private final byte[]	DLM_ESCAPE			= {0x5C};
	private final byte[]	DLM_NAME_START		= {0x2F};
	private final byte[]	DLM_HEX_START		= {0x3C};
	private final byte[]	DLM_HEX_END			= {0x3E};
	private final byte[]	DLM_STR_START		= {0x28};
	private final byte[]	DLM_STR_END			= {0x29};
	private final byte[]	KWD_INLINE_START	= {0x49, 0x44};
	/**
	 * stackToken copies raw bytes after the inline-image start keyword until this exact sequence
	 * is found, so only this carriage-return form closes the data.
	 */
	private final byte[]	KWD_INLINE_END		= {0x0D, 0x45, 0x49, 0x0D, 0x51, 0x0D};
														// "\rEI\rQ\r"
	private final byte[]	KWD_TJB				= {0x54, 0x4A};			// TJ
	private final byte[]	KWD_TJS				= {0x54, 0x6A};			// Tj
	private final byte[]	KWD_TF				= {0x54, 0x66};			// Tf
	private final byte[]	KWD_SQ				= {0x27};				// '
	private final byte[]	KWD_DQ				= {0x22};				// "
	
	/**
	 * コンストラクタ
	 */
	public PDFFontConverter() throws NoSuchMethodException
	{
	}
	
	//******************************************************************************************
	//*	フォント格納クラス
	//******************************************************************************************
	public class FontInfo
	{
		/**
		 * Alias from the first page that referenced this font object; other pages may use a
		 * different alias for the same FontInfo.
		 */
		protected PDFDataName		fontalias;
		protected PDFDataIndirect	rootobjnum;
		protected String			basename;
		protected String			fontname;
		protected String			encoder;
		protected boolean			embed;
		protected boolean			needssubset;
		/**
		 * Objects reached from the font dictionary; objs[0] is read as the font dictionary itself.
		 */
		protected PDFObject[]		objs;				// フォントに関係するオブジェクト
		/**
		 * Created lazily by getFont; convert later treats a non-null value as a font that must be
		 * subset.
		 */
		protected FontParser		font;
		/**
		 * First /FontFile2 or /FontFile3 reference found; a non-null value marks the font as
		 * embedded.
		 */
		protected PDFDataIndirect	fontpgm;
		/**
		 * Last object in the tree whose /Type is /FontDescriptor; convert writes the new
		 * /FontFile2 into it.
		 */
		protected PDFObject			fontdescriptor;

		public FontInfo(PDF pdf, PDFDataName fontalias, PDFDataIndirect rootobjnum)
		{
			this.fontalias	= fontalias;
			this.rootobjnum	= rootobjnum;

			PDFData	tmpobj;

			// フォント情報を読み取る
			Vector tmp = pdf.getObjectTree(this.rootobjnum);
			// The tree is copied into an array while each object is scanned once for the program
			// reference and the descriptor.
			objs = new PDFObject[tmp.size()];
			for (int i = 0; i < tmp.size(); i++)
			{
				objs[i] = (PDFObject)tmp.get(i);
				/* FontPGMObjectNumberの検索 */
				if (fontpgm == null)	// 1度だけ実行する
				{
					// The cast assumes the entry is an indirect reference; /FontFile2 is tried
					// before /FontFile3.
					fontpgm = (PDFDataIndirect)(objs[i].getParameter("/FontFile2"));
					if (fontpgm == null)
					{
						fontpgm = (PDFDataIndirect)(objs[i].getParameter("/FontFile3"));
					}
				}
				/* FontDescriptor の検索 */
				tmpobj = objs[i].getParameter("/Type");
				if ((tmpobj != null) && ((PDFDataName)tmpobj).toString().equals("/FontDescriptor"))
				{
					fontdescriptor = objs[i];
				}
			}

			// フォントが埋め込みされているか
			if (fontpgm == null)
			{
				embed = false;
			}
			else
			{
				embed = true;
			}

			// 基本情報取得
			basename	= objs[0].getParameter("/BaseFont").toString();
			// サブセット接頭辞 "XXXXXX+" があれば取り除く
			if (basename.indexOf('+') != -1)
			{
				// For example '/ABCDEF+FontA' gives 'FontA', the name later used to look the font
				// up in the font map.
				fontname	= basename.substring(basename.indexOf('+') + 1);
			}
			else
			{
				// Without a subset prefix only the leading slash is dropped, so '/FontA' also
				// gives 'FontA'.
				fontname	= basename.substring(1);
			}
			tmpobj		= objs[0].getParameter("/Encoding");
			if (tmpobj != null)
			{
				encoder	= tmpobj.toString();
			}
			else
			{
				// A font dictionary without /Encoding gets this label, which never starts with
				// /Identity, so such a font is never converted.
				encoder	= "Type1(Ansi)";
			}

			// 変換の要否判定
			if (!encoder.startsWith("/Identity") || embed)
			{
				// For example, /Identity-H with no font program sets needssubset to true, while
				// the same encoding with /FontFile2 present sets it to false.
				needssubset	= false;		// 埋め込み済み、またはIdentity以外は変換しない
			}
			else
			{
				needssubset	= true;		// Identityエンコーディングで非埋め込みの場合のみ変換
			}
		}

		//------------------------------------------------------------------------------------
		//↓ Method PUBLIC
		//------------------------------------------------------------------------------------
		public FontParser getFont()
		{
			// The outer fontmap is read here, so exec must build it before any text is scanned;
			// later calls reuse the same parser, so glyphs from every page collect in one object.
			if (font == null)
			{
				font = fontmap.createFont(fontname);
			}
			return font;
		}
	}

	//******************************************************************************************
	//*	PDFStreamTokenizer
	//******************************************************************************************
	/**
	 * コンテンツストリーム解析クラス。
	 * バイト列を字句単位に分解する。
	 * 注 : 特殊な処理が必要なので、java.util.StringTokenizerからは継承しない
	 * 
	 */
	public class PDFStreamTokenizer
	{
		/**
		 * Each element is a byte array holding one token, in stream order.
		 */
		private Vector		tokens;
		private byte[]		data;
		/**
		 * Read position shared by read and stackToken; stackToken moves it past inline image data.
		 */
		private int			pos;

		// コンストラクタ
		//========================================================================================
		/**
		 * コンストラクタ
		 * 
		 */
		public PDFStreamTokenizer(byte[] data)
		{
			this.data	= data;
			// The whole stream is tokenized during construction, so countTokens and get only index
			// the finished list.
			read();
		}

		/**
		 * トークン取得
		 */
		public int countTokens()
		{
			return tokens.size();
		}
		public byte[] get(int index)
		{
			return (byte[]) tokens.get(index);
		}

		/**
		 * トークンの取得と格納
		 */
		private void stackToken(byte[] token)
		{
			// stackToken is called while data[pos] is still the delimiter that ended the token.
			tokens.addElement(token);
			if (DocumentParserImplements.bCompare(KWD_INLINE_START, token))
			{	// インライン画像
				boolean	pos_flag = true;
				ByteArrayOutputStream	tmp = new ByteArrayOutputStream();
				// Starting at that delimiter, bytes are copied until KWD_INLINE_END matches at
				// pos, so the data token begins with the delimiter byte; with no match the copy
				// runs to the end of data.
				for (int i = pos; i < data.length; i++)
				{
					pos_flag = true;
					for (int j = 0; j < KWD_INLINE_END.length; j++)
					{
						if ((pos + j >= data.length) || (data[pos + j] != KWD_INLINE_END[j]))
						{
							pos_flag = false;
						}
					}
					if (pos_flag)
					{
						break;
					}
					tmp.write(data[pos++]);
				}
				// The image bytes become the token right after the keyword, which keeps binary
				// data from being split on delimiter bytes.
				tokens.addElement(tmp.toByteArray());
			}
		}

		/**
		 * バイト列を字句に分解して格納
		 */
		private void read()
		{
			// A fresh list is made on each call; a token is emitted only when a delimiter ends the
			// bytes gathered in tmp.
			tokens	= new Vector();
			try
			{
				ByteArrayOutputStream	tmp = new ByteArrayOutputStream();
				pos = 0;
				while (pos < data.length)
				{
					// Whitespace ends the pending token; for example '/F1 12 Tf\n' yields '/F1',
					// '12' and 'Tf'.
					if (DocumentParserImplements.bMatch(data[pos], DLM_SPACE))
					{
						tmp.flush();
						if (tmp.size() != 0)
						{
							stackToken(tmp.toByteArray());
						}
						tmp.reset();
						// スペースは読み飛ばし
					}
					else if (DocumentParserImplements.bMatch(data[pos], DLM_COMMAND) || DocumentParserImplements.bMatch(data[pos], DLM_BRACKET))
					{
						tmp.flush();
						if (tmp.size() != 0)
						{
							stackToken(tmp.toByteArray());
						}
						// The pending bytes are stacked before the delimiter, so the token order
						// matches the stream.
						stackToken(new byte[]{data[pos]});
						tmp.reset();
					}
					else if (DocumentParserImplements.bMatch(data[pos], DLM_PREINCLUDE))
					{
						tmp.write(data[pos]);
					}
					else if (DocumentParserImplements.bMatch(data[pos], DLM_POSTINCLUDE))
					{
						tmp.write(data[pos]);
						tmp.flush();
						if (tmp.size() != 0)
						{
							stackToken(tmp.toByteArray());
						}
						tmp.reset();
					}
					else if (DocumentParserImplements.bMatch(data[pos], DLM_HEX_START))	// "<..>"
					{
						// A hex string is read up to its closing byte as one token; an unclosed
						// one runs past the end, and the index error is rethrown below.
						tmp.write(data[pos++]);
						while (!DocumentParserImplements.bMatch(data[pos], DLM_HEX_END))
						{
							tmp.write(data[pos++]);
						}
						tmp.write(data[pos]);
						tmp.flush();
						if (tmp.size() != 0)
						{
							stackToken(tmp.toByteArray());
						}
						tmp.reset();
					}
					else if (DocumentParserImplements.bMatch(data[pos], DLM_STR_START))	// "(..)"
					{
						// depth counts unescaped nested open brackets, so '(a(b)c)' stays a single
						// token: the inner close only brings depth back to 0.
						int depth = 0;
						tmp.write(data[pos++]);
						while (depth > 0 || !DocumentParserImplements.bMatch(data[pos], DLM_STR_END))
						{
							if (DocumentParserImplements.bMatch(data[pos], DLM_ESCAPE))
							{
								// An escape byte and the byte after it are copied together, so an
								// escaped closing bracket never ends the string.
								tmp.write(data[pos++]);
								tmp.write(data[pos++]);
							}
							else
							{
								if (DocumentParserImplements.bMatch(data[pos], DLM_STR_START))
									depth++;
								else if (DocumentParserImplements.bMatch(data[pos], DLM_STR_END))
									depth--;
								tmp.write(data[pos++]);
							}
						}
						tmp.write(data[pos]);
						tmp.flush();
						if (tmp.size() != 0)
						{
							stackToken(tmp.toByteArray());
						}
						tmp.reset();
					}
					else
					{
						tmp.write(data[pos]);
					}
					// Every branch leaves pos on a byte it has already handled, so this step moves
					// on; after inline image data it skips the first carriage return of
					// KWD_INLINE_END, and the keyword after it forms the next token.
					pos++;
				}
			}
			catch (Exception e)
			{
				// If an exception stops the loop, it is passed on so that the file is not converted.
				throw new RuntimeException(e);
			}
		}
	}

	//******************************************************************************************
	//↓ Method
	//******************************************************************************************

	//==========================================================================================
	//▽ Override, implement
	//==========================================================================================
	/**
	 * プラグインバージョンの取得
	 */
	public String getPluginVersion()
	{
		return (new String("1.0.0"));
	}

	/**
	 * プラグイン 有効判定
	 */
	public boolean isEnable()
	{
		return true;
	}

	/**
	 * プラグイン設定画面の取得
	 */
	public PDFUtilPluginUI getPanel()
	{
		// A new settings panel is built on each call, labelled with the plugin name and version.
		return new PDFFontConverterUI(getPluginName(), getPluginVersion());
	}

	/**
	 * プラグイン実行関数
	 */
	public PDF exec(PDF pdf, PropertyFile params) throws Exception
	{
		// Missing keys become empty strings; an empty map path or log path turns off the map file
		// and sends the log to standard output.
		return exec(pdf
						,params.getProperty("PDFFilePath", "")
						,params.getProperty("FontFilePath", "")
						,params.getProperty("OwnerPassword", "")
						,params.getProperty("UserPassword", "")
						,params.getProperty("FontMapOutputPath", "")
						,params.getProperty("ConvertLogOutputPath", ""));
	}
	
	public PDF exec(PDF pdf, String sourcepath, String fontpath, String ownerpwd, String userpwd, String mappath, String logpath) throws Exception
	{
		/* 初期値セット */
		this.mappath	= mappath;
		this.ownerpassword		= ownerpwd;
		this.userpassword		= userpwd;
		// logpath is set before the first log call, and an empty byte array is then saved to that
		// path before any message is added.
		this.logpath	= logpath;
		
		/* ログ準備 */
		DocumentParserImplements.saveimg(logpath, new byte[0]);
		
		/* フォントマップを作成する */
		if (fontpath.endsWith(".properties"))
		{
			// A path ending in .properties is handed to FontMapper as it is; any other path is
			// passed as a one-element array.
			fontmap = new FontMapper(fontpath);
		}
		else
		{
			fontmap = new FontMapper(new String[] {fontpath});
		}
		log("--- Searching Font files ---");
		PropertyFile	tmp = fontmap.getFontMap();
		// The map lists its entries as Font[i] and Font[i].File.Uri, with Entry as the count; a
		// missing count gives 0.
		int len = tmp.getProperty("Entry", 0);
		log("" + len + " file(s) found.");
		for (int i = 0; i < len; i++)
		{
			log("" + i + " : " + tmp.getProperty("Font[" + i + "]", "") + " -> " + tmp.getProperty("Font[" + i + "].File.Uri", ""));
		}
		if ((mappath != null) && (mappath.length() != 0))
		{
			DocumentParserImplements.saveimg(mappath, fontmap.getFontMap().toString().getBytes());
			log("--- Font map saved to " + mappath + " ---");
		}

		/* ソースファイルを取り込む */
		String[]	sources = DocumentParserImplements.getFileList(new String[] {sourcepath}, new String[] {".pdf"});
		log("--- Searching PDF files ---");
		log("" + sources.length + " file(s) found.");
		for (int i = 0; i < sources.length; i++)
		{
			log(sources[i]);
		}

		/* 変換実行 */
		for (int i = 0; i < sources.length; i++)
		{
			log("--- Processing... " + sources[i] + " ---");
			try
			{
				// Each file is converted on its own; an exception is logged with its stack trace,
				// and the loop goes on with the next file.
				convert(sources[i]);
			}
			catch (Exception e)
			{
				log("!!! Error !!! Convert error cause ...");
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(bao));
				log(new String(bao.toByteArray()));
			}
			log("--- Process " + sources[i] + " done. ---");
		}

		/* 終了処理 */
		return null;
	}
	
	//==========================================================================================
	//▽ Private
	//==========================================================================================
	/**
	 * PDFファイル変換
	 */
	private void convert(String target) throws Exception
	{
		// Opens the file at target; the same path is overwritten at the end, and every early
		// return leaves it untouched.
		PDF				pdf = new PDF(target);
		PDFTrailer		trailer = pdf.getTrailer();
		
		/* 暗号解除 */
		PDFDecrypter	decrypter = null;
		PDFEncrypter	encrypter = null;
		if (pdf.isEncrypted())
		{
			log("This PDF is encrypted.");
			log("Owner Password is ********");
			log("User Password is ********");
			decrypter = new PDFDecrypter(ownerpassword, userpassword);
			pdf.decryptPDF(decrypter);
			// Decryption runs before the owner check; when the owner password fails, the file is
			// skipped without saving.
			if (!decrypter.ownerAuthorization())
			{
				log("!!! Warning !!! Owner password is wrong. Skipped.");
				return;
			}
			// The encrypter reuses the source revision and permissions, so the saved file is
			// encrypted the same way.
			encrypter = new PDFEncrypter(ownerpassword, userpassword, decrypter.getRevisionNumber(), decrypter.getPermission());
		}
		
		/* ストリームデータをデコードする */
		log("Flate decoding...");
		// Streams are decoded after decryption, so the tokenizer sees plain content bytes.
		pdf.decodePDF();

		/* ページ数、作成者などの表示 */
		try
		{
			// A missing /Info or /Creator entry throws here, and only the fallback message is
			// logged.
			PDFObject	tmp = pdf.getObject((PDFDataIndirect) trailer.getParameter("/Info"));
			log("Creator is '" + ((PDFDataString) tmp.getParameter("/Creator")).toString() + "'");
			log("" + pdf.getLastPageNumber() + " page(s), " + pdf.getMaxObjectNumber() + " object(s)." );
		}
		catch (Exception e)
		{
			log("No document infomation.");
		}

		/* ページを取得する */
		int				lastnum = pdf.getLastPageNumber();

		/* フォント情報を取得する */
		Hashtable		fonttbl = new Hashtable();
		// pagefonttbls and pagelist keep one entry per page in page order, so index i later
		// reaches the same page in both.
		Vector			pagefonttbls = new Vector();
		Vector			pagelist = new Vector();
		List			allpagelist = pdf.getAllPageList();
		for (int i = 1; i <= lastnum; i++)
		{
			PDFObject	page	= (PDFObject)allpagelist.get(i - 1);
			pagelist.addElement(page);
			Hashtable	pagefonttbl = new Hashtable();
			// The alias table is added before any continue, so a page with no fonts still holds
			// its place.
			pagefonttbls.addElement(pagefonttbl);
			PDFData		resources	= page.getParameter("/Resources");
			PDFObject	pgparent	= page;
			// /Resources may be inherited, so the /Parent chain is followed until one is found or
			// the root is reached.
			while ((resources == null) && (pgparent.getParameter("/Parent") != null))
			{
				pgparent	= pdf.getObject((PDFDataIndirect) pgparent.getParameter("/Parent"));
				resources		= pgparent.getParameter("/Resources");
			}
			if (resources == null)
			{
				continue;
			}
			if (resources.isIndirect())
			{
				resources	= pdf.getObject(((PDFDataIndirect)resources).getObjectNumber()).getDictionary();
			}
			PDFData		fonts	= ((PDFDataDictionary)resources).getParameter("/Font");
			if (fonts == null)
			{
				continue;
			}
			if (fonts.isIndirect())
			{
				fonts	= pdf.getObject(((PDFDataIndirect)fonts).getObjectNumber()).getDictionary();
			}
			Vector		fontEntries	= ((PDFDataDictionary)fonts).get();
			// Dictionary entries come as key/value pairs, hence the step of two: an alias name,
			// then an indirect reference to the font.
			for (int j = 0; j < fontEntries.size(); j += 2)
			{
				PDFDataName		pfalias = (PDFDataName) fontEntries.get(j);
				PDFDataIndirect	pfroot = (PDFDataIndirect) fontEntries.get(j + 1);
				// A font is shared by its object number, and each page maps its own aliases to it.
				String		pfkey = String.valueOf(pfroot.getObjectNumber());
				// Only the first alias seen is stored in the FontInfo; later aliases reach it
				// through the page tables.
				if (((FontInfo)fonttbl.get(pfkey)) == null)
				{
					fonttbl.put(pfkey, new FontInfo(pdf, pfalias, pfroot));
				}
				pagefonttbl.put(pfalias.toString(), fonttbl.get(pfkey));
			}
		}
		
		/* ページリストとFontInfo リストを配列に変換する */
		Object[]	pageArray	= pagelist.toArray();
		PDFObject[]	pages	= new PDFObject[pageArray.length];
		for (int i = 0; i < pageArray.length; i++)
		{
			pages[i] = (PDFObject) pageArray[i];
		}
		Object[]	fontinfo = fonttbl.values().toArray();

		/* 変換対象フォントかどうかをチェックする */
		//--------------------------------------------------------------------------------------
		// チェック
		//--------------------------------------------------------------------------------------
		boolean	flag = false;
		log("Found " + fontinfo.length + " using font(s).");
		for (int i = 0; i < fontinfo.length; i++)
		{
			log("(" + ((FontInfo)fontinfo[i]).fontalias.toString() + ")");
			log("FontName  = " + ((FontInfo)fontinfo[i]).fontname);
			log("BaseName  = " + ((FontInfo)fontinfo[i]).basename);
			log("Encoder   = " + ((FontInfo)fontinfo[i]).encoder);
			log("Embedded  = " + ((FontInfo)fontinfo[i]).embed);
			// One font with needssubset is enough to process the file; otherwise the file is
			// skipped and not rewritten.
			if (((FontInfo)fontinfo[i]).needssubset)
			{
				flag = true;
			}
		}
		if (!flag)
		{
			log("!!! Warning !!! This PDF no needs convert. Skipped.");
			return;
		}
		//--------------------------------------------------------------------------------------
		// ページ走査
		//--------------------------------------------------------------------------------------
		for (int i = 0; i < pages.length; i++)
		{
			// ページごとに走査
			// コンテントオブジェクトの番号を取得する
			PDFDataArray		contents;
			{
				PDFData tmpobj = pages[i].getParameter("/Contents");
				// /Contents may be a single reference or an array; a single one is wrapped so both
				// go through the same loop.
				if (tmpobj.isArray())
				{ // コンテントストリームが複数か
					contents	= (PDFDataArray) tmpobj;
				}
				else
				{
					contents	= new PDFDataArray();
					contents.add(tmpobj);
				}
			}
			log("Page " + (i + 1) + " has " + contents.size() + " content(s).");
			// The current font is reset per page but carries across that page's content streams,
			// so a Tf in one stream applies to text in the next.
			FontInfo			currentfont = null;
			for (int j = 0; j < contents.size(); j++)
			{
				// コントロールコマンドとテキストを収集する
					PDFDataStream currentstream = pdf.getObject((PDFDataIndirect) contents.get(j)).getStream();
					// The cast assumes each content entry is an indirect reference to a stream
					// object.
					PDFStreamTokenizer	tokens = new PDFStreamTokenizer(currentstream.get());
					byte[]				token;
					log("Contents " + (j + 1) + " has " + tokens.countTokens() + " token(s).");
					// ft and tt count font and text operators per stream, for the log only.
					int ft = 0;
					int tt = 0;
					for (int k = 0; k < tokens.countTokens(); k++)
					{
						token = tokens.get(k);
						if (DocumentParserImplements.bCompare(token, KWD_TF))
						{	// フォント 実保存データ例：/FMINN 13 Tf
								// The font name sits two tokens before Tf because the size lies
								// between them, so in "/FMINN 13 Tf" it is "/FMINN". The lookup
								// key is the same alias string the page resources used to fill
								// that page's alias table.
								currentfont	= (FontInfo) ((Hashtable) pagefonttbls.get(i)).get(new PDFDataName(tokens.get(k - 2)).toString());
								ft++;
						}
						if (DocumentParserImplements.bCompare(token, KWD_TJS) || DocumentParserImplements.bCompare(token, KWD_TJB)
								|| DocumentParserImplements.bCompare(token, KWD_SQ) || DocumentParserImplements.bCompare(token, KWD_DQ)	)
						{	// テキスト
							// Only fonts marked needssubset are loaded; text in other fonts is
							// counted but adds no glyphs.
							if (currentfont.needssubset)
							{
								FontParser		currentfontpgm	= currentfont.getFont();
								char[]			s = getTextChars(tokens, k);	// テキストは1つ前のトークン（配列形式では括弧内）に記録されている
								for (int l = 0; l < s.length; l++)
								{
									try
									{
										// Each character registered in the shared parser joins the
										// glyph set that the subset later keeps.
										currentfontpgm.registGlyph2(s[l]);
									}
									catch (Exception e)
									{
										// A failure returns from convert before any saving, so the
										// whole file is left as it was.
										log("!!! Error !!! Font file " + currentfont.fontname + " not found. Skipped.");
										return;
									}
								}
							}
							tt++;
						}
					}
					log("Found " + ft + " font command(s).");
					log("Found " + tt + " text command(s).");
			}
		}
		
		
		//--------------------------------------------------------------------------------------
		// フォントの再構築
		//--------------------------------------------------------------------------------------
		// そして実際の変換実行
		for (int i = 0; i < fontinfo.length; i++)
		{
			FontInfo	currentfont = (FontInfo) fontinfo[i];
			// font is set only where getFont ran, that is, for fonts that needed subsetting and
			// had text drawn with them; all pages are scanned first, so one subset covers every
			// page.
			if (currentfont.font != null)
			{
				log("Subsetting... " + currentfont.fontname + " - " + currentfont.font.getFontUri() );
				byte[]		subsetfontdata	= currentfont.font.rebuildSubsetOpenType();		// フォント再構築
				// 新しいFontPGMを生成
				PDFObject	fontfile		= new PDFObject(pdf, pdf.getNextObjectNumber(), 0);	// 新しいオブジェクト番号を使用
				fontfile.add(new PDFDataDictionary());
				// Length and Length1 both hold the raw subset size; for example, a 20000-byte
				// subset sets both to 20000.
				fontfile.setParameter("/Length",	new PDFDataDecimal(subsetfontdata.length));
				fontfile.setParameter("/Length1", 	new PDFDataDecimal(subsetfontdata.length));
				ByteArrayOutputStream	tmp = new ByteArrayOutputStream();
				// The font bytes are framed with the stream and endstream keywords before being
				// wrapped in a PDFDataStream.
				tmp.write("stream\r\n".getBytes());
				tmp.write(subsetfontdata);
				tmp.write("\rendstream\r".getBytes());
				PDFDataStream			fontfilestream = new PDFDataStream(tmp.toByteArray());

				fontfilestream.setStreamDictionary(fontfile);
				fontfile.add(fontfilestream);
				// 旧FontPGMを置換
				currentfont.fontdescriptor.setParameter("/FontFile2", 
														new PDFDataIndirect(fontfile.getObjectNumber(), fontfile.getGenerateNumber()));

				// A converted font had no font program, so the descriptor gains /FontFile2
				// pointing at the new object's number and generation, and the object is handed to
				// the document with setObject.
				pdf.setObject(fontfile);
			}
		}
		
		/* ストリームデータにエンコードする */
		log("Flate encoding...");	
		// Encoding runs before encryption, the reverse of the decrypt-then-decode order at the
		// start.
		pdf.encodePDF();

		/* 暗号 */
		if (encrypter != null)
		{
			log("Encrypting...");
			pdf.encryptPDF(encrypter);
		}
		
		/* ファイルとして保存する */
		log("File writing...");
		// The rebuilt file replaces the source at the same path.
		DocumentParserImplements.saveimg(target, pdf.rebuildPDF());
	}
	
	//▲ 標準関数
	
	/**
	 * bytes配列を文字コード配列に変換する
	 * 
	 * @param bytes
	 * 			変換元
	 * @return 文字コード配列
	 */
	private char[] toCharArray(byte[] bytes)
	{
		// bytesは2バイトUnicodeとして読み取る
		char[]		chars	= new char[bytes.length / 2];
		
		// The length is halved with integer division, so an odd trailing byte is dropped.
		for (int i = 0; i < chars.length; i++)
		{
			// Java：16ビット Unicode
			// 下位バイトは符号拡張を避けるためマスクする
			chars[i] = (char) ((bytes[2 * i] << 8) | (0xff & bytes[2 * i + 1]));
		}
		
		return chars;
	}
	
	/**
	 * テキスト命令の文字列を文字コード配列として取得する
	 */
	private char[] getTextChars(PDFStreamTokenizer tokens, int k)
	{
		// If the token before the operator is not a closing bracket, it is the string operand
		// itself, as with Tj, ' and ".
		if (!DocumentParserImplements.bCompare(tokens.get(k - 1), new byte[] {0x5d}))
		{
			return toCharArray(new PDFDataString(tokens.get(k - 1)).get());
		}
		// 配列形式 "[(..) n (..)] TJ" では括弧内の文字列をすべて集める
		StringBuffer	text = new StringBuffer();
		// Scans backward from the token before the closing bracket to the opening one; for '[(A)
		// -120 (B)] TJ' it meets '(B)' then '(A)', inserts each at the front and gives 'AB',
		// skipping the number.
		for (int m = k - 2; (m >= 0) && !DocumentParserImplements.bCompare(tokens.get(m), new byte[] {0x5b}); m--)
		{
			byte[]	t = tokens.get(m);
			// Both literal and hex strings count as text; a token's kind is recognized by its
			// first byte.
			if ((t.length > 0) && (DocumentParserImplements.bMatch(t[0], DLM_STR_START) || DocumentParserImplements.bMatch(t[0], DLM_HEX_START)))
			{
				text.insert(0, toCharArray(new PDFDataString(t).get()));
			}
		}
		return text.toString().toCharArray();
	}

	/**
	 * ロギング
	 */
	private void log(String message)
	{
		// Each message is prefixed with the current time from Date.toString.
		message	= "(" + timeNow() + ") " + message;
		if (logpath != null && logpath.length() != 0)
		{
			// With a log path the line is added to that file with CRLF; otherwise it goes to
			// standard output.
			DocumentParserImplements.addimg(logpath, (message + "\r\n").getBytes());
		}
		else
		{
			System.out.println(message);
		}
	}
	
	/**
	 *現在時刻を取得する
	 */
	private String timeNow()
	{
		Date d = new Date();
		return d.toString();
	}
}
//******************************************************************************************
//*	EOF
//******************************************************************************************
