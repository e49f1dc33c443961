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
 * The face API's detection data, kept as the JSON it came as: toString gives that JSON back for
 * FaceResultParser, whose shape depends on the request's scan type.
 */
@JsonAdapter(FaceDetectResponse.Adapter.class)
public class FaceDetectResponse {

    private final JsonElement json;

    public FaceDetectResponse(JsonElement json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /** Reads and writes the element as it is. */
    static class Adapter extends TypeAdapter<FaceDetectResponse> {
        @Override
        public void write(JsonWriter out, FaceDetectResponse value) throws IOException {
            Streams.write(value.json, out);
        }

        @Override
        public FaceDetectResponse read(JsonReader in) throws IOException {
            return new FaceDetectResponse(new JsonParser().parse(in));
        }
    }
}
