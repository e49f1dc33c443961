package defaultpackage;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The beauty API's data, kept as the JSON it came as (a list of faces with their scores):
 * toString gives that JSON back for FaceResultParser.
 */
@JsonAdapter(BeautyResult.Adapter.class)
public class BeautyResult {

    private final JsonElement json;

    public BeautyResult(JsonElement json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /** Reads and writes the element as it is. */
    static class Adapter extends TypeAdapter<BeautyResult> {
        @Override
        public void write(JsonWriter out, BeautyResult value) throws IOException {
            Streams.write(value.json, out);
        }

        @Override
        public BeautyResult read(JsonReader in) throws IOException {
            return new BeautyResult(new JsonParser().parse(in));
        }
    }
}
