/*
 * Maps easing names or "cubic(x1, y1, x2, y2)" strings to curve objects that turn a progress value
 * into an eased value. The base class is the identity curve. CubicEasing models a cubic Bezier
 * from (0,0) to (1,1) with two control points, and finds y for a given x by bisecting on the curve
 * parameter. fromString returns null for null input, and returns the shared IDENTITY instance
 * after logging an error for unknown names.
 */
package com.vivo.game.account;

import android.util.Log;

import java.util.Arrays;

/**
 * Easing functions will modify the time value.
 */
public class Easing {
  public static final String STANDARD = "standard";
  public static final String ACCELERATE = "accelerate";
  public static final String DECELERATE = "decelerate";
  public static final String LINEAR = "linear";
  public static final String CUBIC_STANDARD = "cubic(0.4, 0.0, 0.2, 1)";
  public static final String CUBIC_ACCELERATE_DECELERATE = "cubic(0.4, 0.05, 0.8, 0.7)";
  public static final String CUBIC_DECELERATE = "cubic(0.0, 0.0, 0.2, 0.95)";
  public static final String CUBIC_LINEAR_STEP = "cubic(1, 1, 0, 0)";

  /**
   * Creates an easing from its name or from a cubic(x1, y1, x2, y2) string.
   */
  public static Easing fromString(String str) {
    if (str == null) return null;
    // Any string starting with "cubic" goes to the parser even if malformed, so parse failures
    // surface as exceptions from CubicEasing rather than as the logged error below.
    if (str.startsWith("cubic")) {
      return new CubicEasing(str);
    } else {
      switch (str) {
        case "standard":
          return new CubicEasing(CUBIC_STANDARD);
        case "accelerate":
          return new CubicEasing(CUBIC_ACCELERATE_DECELERATE);
        case "decelerate":
          return new CubicEasing(CUBIC_DECELERATE);
        case "linear":
          return new CubicEasing(CUBIC_LINEAR_STEP);
        default:
          Log.e("ConstraintSet",
              "transitionEasing syntax error syntax:transitionEasing=\"cubic(1.0,0.5,0.0,0.6)\" or "
                  + Arrays.toString(NAMES));
      }
    }
    // Reached only for unrecognized names; the logged message lists the accepted NAMES.
    return IDENTITY;
  }

  public double get(double x) {
    return x;
  }

  public double getDiff(double x) {
    return 1;
  }

  @Override
  public String toString() {
    return description;
  }

  public String description = "identity";

  public static Easing IDENTITY = new Easing();

  public static String[] NAMES = new String[] {
      STANDARD, ACCELERATE, DECELERATE, LINEAR
  };

  public static class CubicEasing extends Easing {

      public double x1;
      public double y1;
      public double x2;
      public double y2;

      public CubicEasing(String configString) {
          description = configString;
          // done with substring to remove garbage
          int start = configString.indexOf('(');
          int off = start;
          int pos = configString.indexOf(',', off);
          x1 = Double.parseDouble(configString.substring(off + 1, pos).trim());
          off = pos;
          pos = configString.indexOf(',', off + 1);
          y1 = Double.parseDouble(configString.substring(off + 1, pos).trim());
          off = pos;
          pos = configString.indexOf(',', off + 1);
          x2 = Double.parseDouble(configString.substring(off + 1, pos).trim());
          off = pos;
          pos = configString.indexOf(')', off);
          y2 = Double.parseDouble(configString.substring(off + 1, pos).trim());
      }

      /**
       * This constructor leaves description at the inherited "identity", so toString does not show
       * the control points.
       */
      public CubicEasing(double x1, double y1, double x2, double y2) {
          setControlPoints(x1, y1, x2, y2);
      }

      /**
       * getDiff halves its step until it is at most 0.0001, which takes 13 halvings.
       */
      public static double EPSILON = 0.0001;

      // derivative of the curve's y coordinate with respect to t
      private double bezierY(double p) {
          return 3 * (1 - p) * (1 - p) * y1 + 6 * (1 - p) * p * (y2 - y1) + 3 * p * p * (1 - y2);
      }

      // derivative of the curve's x coordinate with respect to t
      private double bezierX(double p) {
          return 3 * (1 - p) * (1 - p) * x1 + 6 * (1 - p) * p * (x2 - x1) + 3 * p * p * (1 - x2);
      }

      @Override
      public double getDiff(double p) {
          // Bisection moves c toward the parameter whose x is near p, assuming x grows with the
          // parameter. The slope dy/dx is then taken as a finite difference over [c - s, c + s].
          // Unlike get, p is not clamped to 0..1 here.
          double c = 0.5;
          double s = 0.5;
          while (s > EPSILON) {
              double t = bezierXAt(c);
              s *= .5;
              if (t < p) {
                  c += s;
              } else {
                  c -= s;
              }
          }
          double xAt1 = bezierXAt(c - s);
          double xAt2 = bezierXAt(c + s);
          double yAt1 = bezierYAt(c - s);
          double yAt2 = bezierYAt(c + s);
          double dydx = (yAt2 - yAt1) / (xAt2 - xAt1);
          return dydx;
      }

      public static double PRECISION = 0.01;

      @Override
      public double get(double p) {
          // Inputs at or beyond the ends return exactly 0 or 1 without searching.
          if (p <= 0.0) return (double) 0;
          if (p >= 1.0) return (double) 1;
          double c = 0.5;
          double s = 0.5;
          // With PRECISION 0.01 the step goes 0.5, 0.25, 0.125, 0.0625, 0.03125, 0.015625,
          // 0.0078125, so the loop runs six times.
          while (s > PRECISION) {
              double t = bezierXAt(c);
              s *= .5;
              if (t < p) {
                  c += s;
              } else {
                  c -= s;
              }
          }
          double xAt1 = bezierXAt(c - s);
          double xAt2 = bezierXAt(c + s);
          double yAt1 = bezierYAt(c - s);
          double yAt2 = bezierYAt(c + s);
          // Linearly interpolates y between the two bracketing curve points at c - s and c + s,
          // using where p falls between their x values.
          return (yAt2 - yAt1) * (p - xAt1) / (xAt2 - xAt1) + yAt1;
      }

      private double bezierXAt(double t) {
          double div = 1-t;
          // Bernstein form with fixed end points (0,0) and (1,1): for t = 0.5, x1 = 0.4 and x2 =
          // 0.2 it gives 0.375*0.4 + 0.375*0.2 + 0.125 = 0.35.
          return 3 * div * div * t * x1 + 3 * div* t * t * x2 + t * t * t;
      }

      private double bezierYAt(double t) {
          double div = 1-t;
          return 3 * div * div * t * y1 + 3 * div* t * t * y2 + t * t * t;
      }

      /**
       * set the control points of the cubic easing
       */
      public void setControlPoints(double x1, double y1, double x2, double y2) {
          // Only the coefficients change; description is not updated.
          this.x1 = x1;
          this.y1 = y1;
          this.x2 = x2;
          this.y2 = y2;
      }
  }
}
