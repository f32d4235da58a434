/*
 * Converts in both directions for Retrofit with the Gson given at construction. fromBody picks the
 * charset from the body's MIME type, reads the whole body into a string and deserialises it;
 * toBody serialises the request object with the same Gson into a UTF-8 byte array.
 */
package fr.jallevik.api;

import ch.halarious.core.HalResource;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit converter over the HAL Gson that ServerApiService builds. A response body is read as a
 * HalResource, so the HAL deserializer registered for it builds the target class and fills the
 * "_links" and "_embedded" fields; an empty body gives null. Request bodies are written as plain
 * JSON.
 */
public class HalRetrofitConverter implements Converter {

    private static final String CHARSET = "UTF-8";
    private static final String MIME_TYPE = "application/json; charset=" + CHARSET;

    private final Gson gson;

    public HalRetrofitConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = CHARSET;
        if (body.mimeType() != null) {
            // A type such as "application/json; charset=ISO-8859-1" reads the body in that
            // charset; without a charset parameter the UTF-8 default stays.
            charset = MimeUtil.parseCharset(body.mimeType(), charset);
        }
        try {
            String json = readAll(new InputStreamReader(body.in(), charset));
            // A body of only whitespace counts as empty as well.
            if (json.trim().isEmpty()) {
                return null;
            }
            // The requested type is not passed to Gson; the registered HalResource deserializer
            // decides which class is built.
            return gson.fromJson(json, HalResource.class);
        } catch (IOException | JsonParseException | ClassCastException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        // Charset.forName is used because getBytes with a charset name would throw a checked
        // exception.
        return new TypedByteArray(MIME_TYPE, gson.toJson(object).getBytes(Charset.forName(CHARSET)));
    }

    private static String readAll(Reader reader) throws IOException {
        try {
            StringBuilder content = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                content.append(buffer, 0, read);
            }
            return content.toString();
        } finally {
            // The reader, and with it the body stream, is closed even when reading fails.
            reader.close();
        }
    }

}
