/*
 * Turns a parameter set into a URL whose only query parameter, xa, holds the joined query string
 * encrypted with AES/CBC/PKCS5 and encoded as URL-safe Base64. The receiving side must decrypt
 * with the same key, mode and IV to read the parameters.
 */
package jp.priritor.asat.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * クエリ文字列をAES暗号化し、パラメータ xa ひとつにしてURLを作る.
 */
public class UrlBuilderCrypto {

    private static final String PARAM_AES = "xa";
    /** SDKとサーバで共有するAES鍵(16バイト). */
    private static final byte[] AES_KEY = "asat_sdk_aes_key".getBytes(StandardCharsets.UTF_8);

    private final String mUrl;
    private final QueryParameterBuilder mQueryBuilder;

    public UrlBuilderCrypto(final String url, final QueryParameterBuilder queryBuilder) {
        mUrl = url;
        mQueryBuilder = queryBuilder;
    }

    public String build() {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(new byte[16]));
            // PKCS5 padding rounds up to whole 16-byte blocks, so even an empty query gives 16
            // bytes of ciphertext.
            byte[] data = cipher.doFinal(mQueryBuilder.build().getBytes(StandardCharsets.UTF_8));
            // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP adds no line breaks,
            // so the value fits in the URL. The URL must not already carry a query, since '?' is
            // appended.
            return mUrl + "?" + PARAM_AES + "=" + Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
