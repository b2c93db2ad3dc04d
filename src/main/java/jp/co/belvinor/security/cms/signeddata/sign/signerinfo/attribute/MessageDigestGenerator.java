/*
 * Computes a digest over one InputStream, or over a Vector of InputStreams fed in order into a
 * single MessageDigest, using an algorithm name set beforehand through setAlgorithm. Both generate
 * methods read each stream in 8192-byte chunks and reject a stream whose available() reports zero.
 * They turn I/O failures, unknown algorithms and, for the Vector form, cast failures into
 * AttributeException carrying the original stack trace. Once a digest is produced they clear the
 * stored algorithm, so setAlgorithm must precede every call.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo.attribute;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Signed-data Message Digest生成を担うクラス
 *
 * 本クラスは、指定されたコンテンツに対するメッセージダイジェスト値の生成及び、
 * 指定されたハッシュ関数の規定値の設定・保持をします。<br>
 */
public class MessageDigestGenerator {

	/**
	 * コンテンツバッファサイズ
	 */
	public static final int	CONTENT_BUFFER_SIZE		= 8192;

	/**
	 * コンテンツバッファオフセット
	 */
	public static final int	CONTENT_BUFFER_OFFSET_ZERO	= 0;

	/**
	 * Algorithm 名：SHA-1
	 */
	public static final String DIGEST_ALGORITHM_SHA1 = "SHA1";

	/**
	 * Algorithm
	 */
	private String mstrAlgo = null;

	/**
	 * 既定コンストラクタ
	 */
	public MessageDigestGenerator() {
		super();
	}

	/**
	 * Algorithmの項目設定
	 *
	 * message-digest-algorithm 設定<br>
	 *
	 * - MessageDigestGenerator.DIGEST_ALGORITHM_SHA1<br>
	 * SHA-1<br>
	 *<br>
	 *
	 * <b>入力データに応じた例外:</b><br>
	 * 設定値 なし<br>
	 *
	 * @param strAlgo 設定値
	 * @throws AttributeException
	 */
	public void setAlgorithm(
			String strAlgo
	) throws AttributeException {

		if (strAlgo == null || strAlgo.length() == 0) {
			throw new AttributeException("Message Digest Algorithm is empty.");
		}

		mstrAlgo = strAlgo;

		return;
	}

	/**
	 * Algorithmの項目取得
	 *
	 * digest-algorithm 取得<br>
	 *
	 * @return 保持しているdigest-algorithm
	 * @throws なし
	 */
	public String getAlgorithm() {

		return mstrAlgo;
	}

	/**
	 * Signed-data Message Digest 生成
	 *
	 * Digest計算対象のデータを{@link InputStream} で指定して Message Digest の生成をします。<br>
	 *<br><br>
	 *
	 * <b>入力データに応じた例外:</b><br>
	 * 設定値 コンテンツを指定していない場合<br>
	 * 設定値 本クラスの保持する Message Digest Algorithm の値が指定されていない場合<br>
	 * API 入力値 ハッシュ対象の入力ストリームのコンテンツサイズが0の場合<br>
	 *
	 * @param isContent Message Digest 計算対象
	 * @return 生成された Message Digest (byte[])
	 * @throws AttributeException
	 */
	public byte[] generateMessageDigest(
			InputStream isContent
	) throws AttributeException {

		int		iContSize	= 0;
		int		iBufSize	= 0;
		byte[]		binContBuf	= null;
		MessageDigest	objDigest	= null;
		byte[]		bDigest		= null;

		if (isContent == null) {
			throw new AttributeException("Content is null.");
		}

		if (mstrAlgo == null || mstrAlgo.length() == 0) {
			throw new AttributeException("DigestAlgorithm is empty.");
		}

		try {
			// The algorithm name is looked up here, so an unsupported name surfaces as
			// NoSuchAlgorithmException below rather than in setAlgorithm.
			objDigest = MessageDigest.getInstance(mstrAlgo);
			// Emptiness is judged from available(), which reports how many bytes can be read
			// without blocking; a result of 0 aborts with an AttributeException.
			iContSize = isContent.available();
			if (iContSize == 0) {
				throw new AttributeException("Content is empty.");
			}

			binContBuf = null;
			// The loop reads until the end of the stream (-1) and stops at once on a zero-byte
			// read. A short read before the end is hashed and followed by the next read.
			do {
				binContBuf = new byte[CONTENT_BUFFER_SIZE];
				iBufSize = isContent.read(binContBuf);
				if (iBufSize == 0) {
					break;
				}
				if (iBufSize != -1) {
					objDigest.update(
						binContBuf,
						CONTENT_BUFFER_OFFSET_ZERO,
						iBufSize
					);
				}
			} while (iBufSize != -1);

			bDigest = objDigest.digest();
			
			// Clearing the algorithm after digest() means a second call without setAlgorithm fails
			// with the empty-algorithm error.
			mstrAlgo = null;

		} catch (IOException e) {
			throw new AttributeException("Content is invalid.", e.getStackTrace());
		} catch (NoSuchAlgorithmException e) {
			// mstrAlgo is still set here because clearing happens only after a successful digest,
			// so the message names the rejected algorithm.
			throw new AttributeException(
				mstrAlgo + "is invalid.",
				e.getStackTrace()
			);
		}

		return bDigest;
	}

	/**
	 * Signed-data Message Digest 生成
	 *
	 * Digest計算対象のデータを{@link Vector} で指定して Message Digest の生成をします。<br>
	 * <br>
	 * 本メソッドの渡すVector に含まれるElementのクラスがInputStreamをImplementsしていなけ
	 * ればならない。そうでない場合例外が投げられる。<br>
	 *<br><br>
	 *
	 * <b>入力データに応じた例外:</b><br>
	 * 設定値 コンテンツを指定していない場合<br>
	 * 設定値 Message Digest Algorithm の値を指定していない場合<br>
	 * API 入力値 ハッシュ対象の入力ストリームのコンテンツサイズが0の場合<br>
	 * API 入力値 コンテンツを指定しているVector のElement のインスタンスが{@link InputStream} を実装していない場合<br>
	 *
	 * @param vcContent Message Digest 計算対象
	 * @return 生成された Message Digest (byte[])
	 * @throws AttributeException
	 */
	public byte[] generateMessageDigest(
			Vector vcContent
	) throws AttributeException {

		Iterator	ite		= null;
		InputStream	isContent	= null;
		int		iContSize	= 0;
		int		iBufSize	= 0;
		byte[]		binContBuf	= null;
		MessageDigest	objDigest	= null;
		byte[]		bDigest		= null;

		if (vcContent == null || vcContent.size() == 0) {
			throw new AttributeException("Content is empty.");
		}

		if (mstrAlgo == null || mstrAlgo.length() == 0) {
			throw new AttributeException("DigestAlgorithm is empty.");
		}

		try {
			// One MessageDigest spans all elements, so the result is the digest of the streams'
			// bytes joined in Vector order, not a separate digest per stream.
			objDigest = MessageDigest.getInstance(mstrAlgo);

			ite = vcContent.iterator();
			while(ite.hasNext()) {
				// An element that is not an InputStream throws ClassCastException, which is caught
				// below and reported as an invalid Vector element.
				isContent = (InputStream)ite.next();

				iContSize = isContent.available();
				// Any single stream reporting zero available bytes aborts the whole digest, even
				// if earlier streams were already hashed.
				if (iContSize == 0) {
					throw new AttributeException("Content is empty.");
				}
				binContBuf = null;

				// Same chunked read as the single-stream method, repeated for each element.
				do {
					binContBuf = new byte[CONTENT_BUFFER_SIZE];
					iBufSize = isContent.read(binContBuf);
					if (iBufSize == 0) {
						break;
					}
					if (iBufSize != -1) {
						objDigest.update(
							binContBuf,
							CONTENT_BUFFER_OFFSET_ZERO,
							iBufSize
						);
					}
				} while (iBufSize != -1);

			}

			bDigest = objDigest.digest();
			
			mstrAlgo = null;
			
		} catch (IOException ie) {
			throw new AttributeException(
				"Content is invalid.",
				ie.getStackTrace()
			);
		} catch (NoSuchAlgorithmException ae) {
			throw new AttributeException(
				mstrAlgo + "is invalid.",
				ae.getStackTrace()
				);
		} catch (ClassCastException ce) {
			throw new AttributeException(
				"Content Vector-element is invalid.",
				ce.getStackTrace()
			);
		}

		return bDigest;
	}
	
}
