/*
 * Holds the tuning and string-choice enums and the conversions between them and array indexes or
 * view ids.
 */
package net.dalmera.android.ChoushiTuner;

/**
 * 各種定数を集めておいて名前から取得できるようにするクラス。
 */
public class Constants {
    /**
     * 調弦タイプ<br/>
     * 二上り、本調子、三下り
     */
    public enum Tuning {
        NIAGARI, HONCHOUSHI, SANSAGARI
    };

    /**
     * 弾く弦の選択（一の糸、二の糸、三の糸、すべて）
     */
    public enum PlayType {
        FIRST, SECOND, THIRD, ALL
    };

    /**
     * 三味線のため調弦のタイプを、その配列のインデックスに変換する。
     */
    public static int getTuningIndex(Tuning tuning) {
        // Maps NIAGARI, HONCHOUSHI and SANSAGARI to 0, 1 and 2. This index is written to the
        // history file and picks an entry of the tuning string array, so reordering it changes
        // both saved data and display. A null tuning makes the switch throw NullPointerException.
        int result = -1;
        switch (tuning) {
            case NIAGARI:
                result = 0;
                break;
            case HONCHOUSHI:
                result = 1;
                break;
            case SANSAGARI:
                result = 2;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 配列のインデックスから、三味線のための調弦を取得する。
     */
    public static Tuning getTuning(int index) {
        // Inverse of getTuningIndex; any index outside 0 to 2 yields null.
        Tuning result = null;
        switch (index) {
            case 0:
                result = Tuning.NIAGARI;
                break;
            case 1:
                result = Tuning.HONCHOUSHI;
                break;
            case 2:
                result = Tuning.SANSAGARI;
                break;
            default:
                break;
        }
        return result;
    }

    public static PlayType getPlayType(int id) {
        // Maps the view ids first, second, third and all to a PlayType; any other id yields null.
        PlayType result = null;
        switch (id) {
            case R.id.first:
                result = PlayType.FIRST;
                break;
            case R.id.second:
                result = PlayType.SECOND;
                break;
            case R.id.third:
                result = PlayType.THIRD;
                break;
            case R.id.all:
                result = PlayType.ALL;
                break;
            default:
                break;
        }
        return result;
    }
}
