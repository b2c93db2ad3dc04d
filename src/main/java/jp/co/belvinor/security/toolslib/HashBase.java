/*
 * Computes a message digest of a byte array with a named JDK algorithm. It returns null instead of
 * throwing when the algorithm is unknown or when either call raises a NullPointerException.
 */
package jp.co.belvinor.security.toolslib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *  <p>Title: HashBase
 *  <p>Description: hash
 */
final class HashBase {

    // common field

    /**
     *  private constructor in order to prohibit an instance
     */
    private HashBase() {

        // not instantiate
        super();

    }

    /**
     * 指定されたアルゴリズムに従ってハッシュした結果をバイト配列で返す。
     * @param sAlgorithm SHA、MD5 などのアルゴリズム名
     * @param binData ハッシュ対象のデータ
     * @see java.security.MessageDigest#getInstance(String)
     * @return ハッシュ値、失敗時は null
     */
    static byte[] getHash(String sAlgorithm, byte[] binData) {

        byte returnBin[] = null;

        // A fresh MessageDigest is obtained on each call, so no digest state is shared between
        // callers; failures are printed and leave the result null.
        try {

            // ハッシュのアルゴリズム定義
            MessageDigest md = MessageDigest.getInstance(sAlgorithm);

            // ハッシュ値を計算
            returnBin = md.digest(binData);

        } catch (NoSuchAlgorithmException e) {

            // アルゴリズム名が不正
            e.printStackTrace();

        } catch (NullPointerException e) {

            // 引数が指定されていない
            e.printStackTrace();
        }

        return returnBin;
    }
}
