package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.BaseType;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

/**
 * Cmap フォーマット。
 * format 0 or 2 or 4 or 6 or 8 or 10 or 12
 */
public abstract class CmapFormat extends BaseType {

	public boolean needParse() {
		boolean rc = false;
		if (this instanceof CmapFormat0) {
			rc = false;	// 差し当たって必要ないので、Raw を残す。
		}
		else if (this instanceof CmapFormat2) {
			rc = false; // 差し当たって必要ないので、Raw を残す。
		}
		else if (this instanceof CmapFormat4) {
			rc = false; // 差し当たって必要ないので、Raw を残す。
		}
		else if (this instanceof CmapFormat6) {
			rc = false;	// 差し当たって必要ないので、Raw を残す。
		}
		else if (this instanceof CmapFormat8) {
			rc = false;	// 差し当たって必要ないので、Raw を残す。
		}
		else if (this instanceof CmapFormat10) {
			rc = false;	// 差し当たって必要ないので、Raw を残す。
		}
		else if (this instanceof CmapFormat12) {
			rc = false;	// 差し当たって必要ないので、Raw を残す。
		}
		return rc;
	}

	public int getFormat() {
		return new USHORT(fRaw, 0).get();
	}
}
