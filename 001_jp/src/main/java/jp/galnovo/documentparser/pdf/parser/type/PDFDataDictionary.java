/*
 * Dictionary stored in the inherited vector as alternating entries, with the name at an even index
 * and its value at the next odd index. Lookups scan the even slots and compare each key's toString
 * text, casting each key to PDFDataName. size reports pairs, while the loops use super.size for
 * the raw element count.
 */
package jp.galnovo.documentparser.pdf.parser.type;

/**
 * Dictonaryは Arrayと同じ扱い.
 */
public class PDFDataDictionary extends PDFDataBaseArray
{
	// Statement.

	/*
	 * Parameterを取り出す.
	 * 対となる PDFDataNameを使う.
	 */
	public PDFData getParameter(PDFDataName aName)
	{
		return this.getParameter(aName.toString());
	}

	/*
	 * Parameterを取り出す.
	 *  対となる PDFDataNameを Stringで指定する.
	 */
	public PDFData getParameter(String aName)
	{
		PDFData rData = null;
        // Steps by two over the element count; a key without a following value yields null from
        // get(i+1).
        for (int i = 0; i < super.size(); i += 2){
            if (((PDFDataName)this.fValueArray.get(i)).toString().equals(aName)){
                rData = this.get(i+1);
                break;
            }
        }
		return rData;
	}

	/*
	 * Parameterを設定.
	 * 対となる PDFDataNameを使う.
	 */
	public void setParameter(PDFDataName aName,PDFData aData)
	{
		this.setParameter(aName.toString(),aData);
	}

	/**
	 * Parameterを設定.
	 * 対となる PDFDataNameを Stringで指定する.
     * 無い場合は追加.
	 */
	public void setParameter(String aName,PDFData aData)
	{
		boolean rifExist = false;
        for (int i = 0; i < super.size(); i += 2){
            if (((PDFDataName)this.fValueArray.get(i)).toString().equals(aName)){
                // Only the first matching key is updated; if none matches, the pair is appended.
                this.fValueArray.setElementAt(aData,i+1);
                rifExist = true;
                break;
            }
        }
        if (!rifExist){
            this.addParameter(aName,aData);
        }
	}

	/*
	 * Parameterを追加.
	 * 対となる PDFDataNameを Stringで指定する.
	 */
	public void addParameter(String aName,PDFData aData)
	{
	    this.addParameter(new PDFDataName(aName),aData);
	}

	/*
	 * Parameterを追加.
	 * 対となる PDFDataNameを使う.
	 */
	public void addParameter(PDFDataName aName,PDFData aData)
	{
		// 追加.
		this.fValueArray.addElement(aName);
		// No duplicate check is made, and fValueArray must be non-null, as it is after
		// construction but not after reset.
		this.fValueArray.addElement(aData);
	}

	/*
	 * Parameterを削除.
	 *  対となる PDFDataNameを Stringで指定する.
	 */
	public void deleteParameter(String aName)
	{
        for (int i = 0; i < super.size(); i += 2){
            if (((PDFDataName)this.fValueArray.get(i)).toString().equals(aName)){
                // Removing at i twice drops the name and then the value that shifted into slot i.
                this.fValueArray.removeElementAt(i);
                this.fValueArray.removeElementAt(i);
            }
        }
    }

	/*
	 * Parameterを削除.
	 * 対となる PDFDataNameを使う.
	 */
	public void deleteParameter(PDFDataName aName)
	{
		this.deleteParameter(aName.toString());
	}

	/*
	 * 名前と値のペアの数を数える.
	 */
	public int size()
	{
		// Counts pairs, e.g. 6 stored elements give 3.
		return super.size() / 2;
	}

    /**
     * Dictionaryをマージする.
     * 自分にない部分の補填を行う.
     * 既にキーワードが存在する場合は値を上書きする.
     */
    public void mergeDictionary(PDFDataDictionary aDict){
        // 要素数(名前と値の両方)で走査する
        for (int dictIndex = 0; dictIndex < aDict.getArray().size(); dictIndex += 2){
            boolean rifExist = false;
            for (int myIndex = 0; myIndex < this.fValueArray.size(); myIndex += 2){
                // e.g. merging {/A 2 /B 3} into {/A 1} gives {/A 2 /B 3}: matching keys take the
                // other dictionary's value, new keys are appended in its order, and the value
                // objects are shared, not copied.
                if (((PDFDataName)aDict.get(dictIndex)).toString().equals(((PDFDataName)this.fValueArray.get(myIndex)).toString())){
                    this.fValueArray.setElementAt(aDict.get(dictIndex+1),myIndex+1);
                    rifExist = true;
                    break;
                }
            }
            if (!rifExist){
                this.fValueArray.addElement(aDict.get(dictIndex));
                this.fValueArray.addElement(aDict.get(dictIndex+1));
            }
        }
    }
}
