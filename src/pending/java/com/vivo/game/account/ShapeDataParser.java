/*
 * Reads one shape object from JSON into a ShapeData made of a start vertex and cubic curve
 * segments. Vertex and tangent lists are parsed first, then each pair of neighbouring vertices
 * becomes one curve.
 */
package com.vivo.game.account;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeDataParser implements ValueParser<ShapeData> {
  public static final ShapeDataParser INSTANCE = new ShapeDataParser();

  public static final JsonReader.Options SHAPE_KEYS = JsonReader.Options.of("c", "v", "i", "o");

  @Override public ShapeData parse(JsonReader reader, float scale) {
    // The shape may or may not be wrapped in an array.
    if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
      // A wrapping array is consumed only if present, and its closing bracket is matched
      // conditionally after the object.
      reader.beginArray();
    }

    reader.beginObject();
    List<PointF> pointsInstance = null;
    List<PointF> inTangentsArray = null;
    List<PointF> outTangentsArray = null;
    boolean closed = false;

    while (reader.hasNext()) {
      switch (reader.selectName(SHAPE_KEYS)) {
        case 0:
          closed = reader.nextBoolean();
          break;
        case 1:
          pointsInstance = PointParser.parsePoints(reader, scale);
          break;
        case 2:
          inTangentsArray = PointParser.parsePoints(reader, scale);
          break;
        case 3:
          outTangentsArray = PointParser.parsePoints(reader, scale);
          break;
        default:
          // Unknown keys are skipped with their values so the reader stays aligned for the next
          // name.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    if (reader.peek() == JsonReader.Token.END_ARRAY) {
      reader.endArray();
    }

    // The vertex list and both tangent lists are mandatory, while the closed flag defaults to
    // false.
    if (pointsInstance == null || inTangentsArray == null || outTangentsArray == null) {
      throw new IllegalArgumentException("Shape data was missing information.");
    }

    // With no vertices there is nothing to connect, so an open shape at the origin with no curves
    // is returned.
    if (pointsInstance.isEmpty()) {
      return new ShapeData(new PointF(), false, Collections.<CubicCurve> emptyList());
    }
    int length = pointsInstance.size();
    PointF vertex = pointsInstance.get(0);
    // The capacity covers length - 1 open segments plus the optional closing one.
    List<CubicCurve> curves = new ArrayList<>(length);
    // The tangent lists are indexed by vertex index and must be at least as long as the vertex
    // list, or get throws.
    for (int i = 1; i < length; i++) {
      PointF vertexValue = pointsInstance.get(i);
      PointF previousVertexValue = pointsInstance.get(i - 1);
      PointF previousOutTangentValue = outTangentsArray.get(i - 1);
      PointF inTangentValue = inTangentsArray.get(i);


      // Tangents are offsets from their vertex. With vertex (0,0) and its out tangent (1,0), and
      // next vertex (4,0) with its in tangent (-1,0), the control points are (1,0) and (3,0).
      PointF shapeCp1 = InterpolationUtils.add(previousVertexValue, previousOutTangentValue);
      PointF shapeCp2 = InterpolationUtils.add(vertexValue, inTangentValue);

      curves.add(new CubicCurve(shapeCp1, shapeCp2, vertexValue));
    }

    // A closed shape gets one more curve from the last vertex back to the first.
    if (closed) {
      PointF vertexValue = pointsInstance.get(0);
      PointF previousVertexValue = pointsInstance.get(length - 1);
      PointF previousOutTangentValue = outTangentsArray.get(length - 1);
      PointF inTangentValue = inTangentsArray.get(0);

      PointF shapeCp1 =  InterpolationUtils.add(previousVertexValue, previousOutTangentValue);
      PointF shapeCp2 = InterpolationUtils.add(vertexValue, inTangentValue);

      curves.add(new CubicCurve(shapeCp1, shapeCp2, vertexValue));
    }

    // The first vertex is the start point that the first curve begins from; each curve stores only
    // its end vertex.
    return new ShapeData(vertex, closed, curves);
  }
}
