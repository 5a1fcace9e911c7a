package jp.co.cybelio.pdfutilities.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GBLayouter は GridBagLayout を容易に行うための GridBagConstraints 派生クラスです。<br>
 *
 */
public class GBLayouter extends GridBagConstraints {
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタです。
     *
     */
    public GBLayouter() {
        gridx = 0;
        gridy = 0;
        fill = BOTH;

        // Every cell starts with a 5 pixel margin on each side.
        insets = new Insets(5, 5, 5, 5);
    }

    /**
     * 次に行く列を指定します。
     *
     * @return 列インデクスが1加算された GBLayouter
     */

    public GBLayouter nextCol() {
        gridx++;
        return this;
    }

    /**
     * 次に行く行を指定します。
     *
     * @return 行インデクスが1加算されたGBLayouter
     */
    public GBLayouter nextRow() {
        // Starting a new row always returns to column 0.
        gridx = 0;
        gridy++;
        return this;
    }

    /**
     * 幅を広げるようにします。
     *
     * @return 複製された GBLayouter
     */
    public GBLayouter expandW() {
        // The clone carries the current gridx and gridy, so it places a component at the cursor
        // position without advancing the cursor.
        GBLayouter layouter = (GBLayouter) clone();
        layouter.weightx = 1.0;
        return layouter;
    }

    /**
     * 高さを広げるようにします。
     *
     * @return 複製された GBLayouter
     */
    public GBLayouter expandH() {
        GBLayouter layouter = (GBLayouter) clone();
        layouter.weighty = 1.0;
        return layouter;
    }

    /**
     * 配置部品の横の（nCols分の）幅を与えます。
     *
     * @param nCols
     *                配置部品の幅
     * @return 複製された GBLayouter
     */
    public GBLayouter width(int nCols) {
        GBLayouter layouter = (GBLayouter) clone();
        layouter.gridwidth = nCols;
        return layouter;
    }

    /**
     * 横幅を一杯にとります（GridBagConstraints.REMAINDER）
     *
     * @return 複製された GBLayouter
     */
    public GBLayouter width() {
        GBLayouter layouter = (GBLayouter) clone();
        layouter.gridwidth = REMAINDER;
        return layouter;
    }

    /**
     * 配置部品の高さを与えます。
     *
     * @param nRows
     *                配置部品の高さ
     * @return 複製された GBLayouter
     */

    public GBLayouter height(int nRows) {
        GBLayouter layouter = (GBLayouter) clone();
        layouter.gridheight = nRows;
        return layouter;
    }

    /**
     * 縦幅を一杯にとります。（GridBagConstraints.REMAINDER)
     *
     * @return 複製された GBLayouter
     */

    public GBLayouter height() {
        GBLayouter layouter = (GBLayouter) clone();
        layouter.gridheight = REMAINDER;
        return layouter;
    }

    /**
     * 配置部品を指定の方向に貼り付ける。
     *
     * @param direction
     *                配置方向
     * @return 複製された GBLayouter
     */
    public GBLayouter align(int direction) {
        GBLayouter layouter = (GBLayouter) clone();
        // Fill is reset to NONE because with BOTH the component fills its cell and the anchor
        // would have no visible effect.
        layouter.fill = NONE;
        layouter.anchor = direction;
        return layouter;
    }

    /**
     * 指定の列位置に移動します。
     *
     * @param col
     *                設定したい列
     * @return Layouter
     */
    public GBLayouter setCol(int col) {
        this.gridx = col;
        return this;
    }
}
