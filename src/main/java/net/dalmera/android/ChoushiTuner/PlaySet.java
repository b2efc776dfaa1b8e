/*
 * Value object for one played setting: a root index and a tuning, plus a display string that
 * serves as its toString text. Equality and hashing use only root and tuning. This lets the
 * history deduplicate entries by value while each copy carries its own label.
 */
package net.dalmera.android.ChoushiTuner;

/**
 * 三味線の再生状態を表すクラス。
 */
public class PlaySet implements Cloneable {

    private int root;
    private Constants.Tuning tuning;
    private String displayed;

    /**
     * デフォルトの基音
     */
    private static final int DEFAULT_ROOT = 5;

    /**
     * デフォルトの調弦タイプ
     */
    private static final Constants.Tuning DEFAULT_TUNING = Constants.Tuning.NIAGARI;

    /**
     * デフォルトコンストラクタ、値を初期化しないとデフォルト値になる
     */
    public PlaySet() {
        this(DEFAULT_ROOT, DEFAULT_TUNING);
        // Only this constructor sets a label; the two-argument one leaves displayed null, so
        // toString returns null until setDisplayed is called.
        displayed = " ";
    }

    public PlaySet(int root, Constants.Tuning tuning) {
        this.root = root;
        this.tuning = tuning;
    }



    public int getRoot() {
        return root;
    }

    public void setRoot(int root) {
        this.root = root;
    }

    public Constants.Tuning getTuning() {
        return tuning;
    }

    public void setTuning(Constants.Tuning tuning) {
        this.tuning = tuning;
    }

    public void setDisplayed(String displayed) {
        this.displayed = displayed;
    }

    /**
     * インスタンスが異なっていても、値が同じだったらtrueを返す。<br/>
     * 文字列は気にしない。
     */
    public boolean hasSameValue(PlaySet ps) {
        return root == ps.root && tuning == ps.tuning;
    }

    /**
     * Cloneable<br/>
     * displayedもそのままコピーする。
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PlaySet result = (PlaySet) super.clone();
        //shallow copy
        result.root = root;
        result.tuning = tuning;
        result.displayed = displayed;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlaySet)) {
            // A null or non-PlaySet argument throws here instead of being compared.
            throw new ClassCastException();
        }
        boolean result = true;
        PlaySet ps = (PlaySet) o;
        if (!(root == ps.root && tuning == ps.tuning)) {
            result = false;
        }
        return result;
    }

    /**
     * 基音と調弦タイプから計算する。
     */
    @Override
    public int hashCode() {
        int result = 161;
        // For root 5 this gives (161 + 5) × 23 = 3818 before the tuning's hash is added; enum
        // hashes are identity-based, so the result can differ between runs but stays consistent
        // with equals.
        result += root;
        result *= 23;
        int tuningInt = tuning != null ? tuning.hashCode() : 0;
        result += tuningInt;
        return result;
    }

    @Override
    public String toString() {
        return displayed;
    }
}
