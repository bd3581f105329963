/*
 * Collects query parameters in insertion order, URL-encoding each value as UTF-8 as it is added,
 * and joins them into key=value pairs separated by '&'. UrlBuilderCrypto takes the joined string
 * as its plaintext.
 */
package jp.priritor.asat.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 追加した順にクエリパラメータを組み立てる. null値のパラメータは追加しない.
 */
public class QueryParameterBuilder {

    /**
     * LinkedHashMap keeps the first insertion order. Adding a key again replaces its value but
     * keeps its place.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    /**
     * defaultParams may be null. Its entries pass through the same method, so null values are
     * skipped here too.
     */
    public QueryParameterBuilder(final Map<String, String> defaultParams) {
        if (defaultParams != null) {
            for (Map.Entry<String, String> entry : defaultParams.entrySet()) {
                addQueryParameterWithEncode(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Only the value is encoded, never the key. String.valueOf turns a double 120.0 into "120.0"
     * before encoding. Returns this for chaining.
     */
    public QueryParameterBuilder addQueryParameterWithEncode(final String key, final Object value) {
        if (value != null) {
            try {
                mParams.put(key, URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support.
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    public boolean contains(final String key) {
        return mParams.containsKey(key);
    }

    /**
     * @return key=value を&amp;でつないだクエリ文字列
     */
    public String build() {
        // For a=1 then b="x y" the result is "a=1&b=x+y", since URLEncoder writes a space as '+'.
        // No parameters give an empty string.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
