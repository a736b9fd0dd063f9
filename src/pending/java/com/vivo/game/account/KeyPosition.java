/*
 * Holds one motion key position and converts between a point and the percent values that place it,
 * in one of three frames chosen by positionType: along the start-to-end path, as a fraction of the
 * parent view, or per axis between the start and end centers. bindViews turns a point into percent
 * values written into caller-supplied arrays, while setLayout goes the other way and fills
 * positionX/positionY from the stored percents. checkBounds calls setLayout before it hit-tests.
 * Attributes arrive by name through setValue or from XML through loadAttributes, which hands a
 * TypedArray to the nested parser.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.util.HashMap;

public class KeyPosition extends ViewPathAnimator {
    public static final String TAG_NAME = "KeyPosition";
    public static final String KEY_POSITION_NAME = "KeyPosition";
    /**
     * These are the values of positionType; any value other than 1 or 2 is handled like
     * TYPE_CARTESIAN by bindViews and setLayout.
     */
    public static final int TYPE_PATH = 1;
    public static final int TYPE_SCREEN = 2;
    public static final int TYPE_CARTESIAN = 0;
    public String transitionEasing = null;
    public int pathMotionArc = KeyFrame.UNSET;
    public float percentWidth = Float.NaN;
    public float percentHeight = Float.NaN;
    public int drawPath = 0;
    public int positionType = TYPE_CARTESIAN;
    /**
     * NaN means unset. computePosition reads a NaN percent as 0, while setPixelPosition and
     * computeCartesianPosition use it as is.
     */
    public float percentX = Float.NaN;
    public float percentY = Float.NaN;
    /**
     * These are the output of setLayout, and checkBounds compares a point against them.
     */
    public float positionX = Float.NaN;
    public float positionY = Float.NaN;
    public final static String PERCENT_X_NAME = "percentX";
    public final static String PERCENT_Y_NAME = "percentY";
    // key type set on construction
    public final static int KEY_TYPE = 2;
    /**
     * These cross terms are used only by computePosition: xScaleFactor adds a share of the
     * vertical span to x, and yScaleFactor adds a share of the horizontal span to y; NaN counts as
     * 0.
     */
    public float xScaleFactor = Float.NaN;
    public float yScaleFactor = Float.NaN;

    public KeyPosition(){
        mFramePosition = KEY_TYPE;
    }

    @Override
    public float getRadius(){
        return positionY;
    }

    @Override
    public float getStrokeWidth(){
        return positionX;
    }

    /**
     * Hit test: the position is first recomputed from the two rectangle centers, and the point
     * must then lie within 20 of it on both axes. With position (100,100), the point (115,90) hits
     * and (121,100) misses.
     */
    @Override
    public boolean checkBounds(int width,int height,RectF start,RectF end, float x, float y){
        setLayout(width,height, start.centerX(), start.centerY(),end.centerX(),end.centerY());
        return (Math.abs(x-positionX)<20
                && Math.abs(y-positionY)<20);
    }

    /**
     * Picks the conversion from positionType: path percents, percents of the parent view, or
     * per-axis percents between the centers.
     */
    @Override
    public void bindViews(View view, RectF start, RectF end,
                          float x, float y, String[] attribute, float[] value) {
        switch (positionType){
            case TYPE_PATH:
                calcPathPercents(start,end,x,y,attribute,value);
                break;
            case TYPE_SCREEN:
                calcPercentsFromParent(view,start,end,x,y,attribute,value);
                break;
            default:
                calcPercentsFromRects(start,end,x,y,attribute,value);
                break;
        }

    }

    /**
     * Unknown attribute names are ignored; sizePercent writes one value to both percentWidth and
     * percentHeight.
     */
    @Override
    public void setValue(String attribute, Object value) {
        switch (attribute){
            case "transitionEasing": transitionEasing = value.toString();break;
            case "drawPath": drawPath = toInt(value);break;
            case "percentWidth": percentWidth = toFloat(value);break;
            case "percentHeight": percentHeight = toFloat(value);break;
            case "sizePercent":
                percentWidth =toFloat(value);
                percentHeight =percentWidth;
                break;
            case "percentX": percentX = toFloat(value);break;
            case "percentY": percentY = toFloat(value);break;
        }
    }

    @Override
    public void loadAttributes(Context context, AttributeSet attrs) {
        KeyPositionParser.read(this,
                context.obtainStyledAttributes(attrs,ConstraintResources.styleable.KeyPosition));
    }

    @Override
    public void addValues(HashMap<String, CustomAttribute> attributes) {

    }

    /**
     * Projects the point onto the line between the centers: value[0] is the distance along the
     * line and value[1] the offset across it, both as fractions of its length. Start (0,0), end
     * (100,0) and point (50,10) give 0.5 and 0.1.
     */
    public void calcPathPercents(RectF start, RectF end, float mLeft, float mTop,
                                 String[] attribute, float[] value) {
        float startCenterX = start.centerX();
        float startCenterY = start.centerY();
        float endCenterX = end.centerX();
        float endCenterY = end.centerY();
        float startEndDx = endCenterX - startCenterX;
        float startEndDy = endCenterY - startCenterY;
        float startEndDistance = (float)Math.hypot(startEndDx, startEndDy);
        // Coincident centers leave no direction to project onto, so both results become 0 and the
        // attribute names are left untouched.
        if (startEndDistance < 0.0001) {
            System.out.println("distance ~ 0");
            value[0] = 0;
            value[1] = 0;
            return;
        }
        float endNormalX = startEndDx / startEndDistance;
        float endNormalY = startEndDy / startEndDistance;
        float ph = mTop - startCenterY;
        float pw = mLeft - startCenterX;
        float perpendicularPosition = (endNormalX * ph - pw * endNormalY) / startEndDistance;
        float percentPosition  = (endNormalX * pw + endNormalY * ph) / startEndDistance;
        // With no name supplied, both names are filled in. If names are supplied and the first is
        // not percentX, value is left unchanged.
        if (attribute[0] == null) {
            attribute[0] = PERCENT_X_NAME;
            attribute[1] = PERCENT_Y_NAME;
            value[0] = percentPosition;
            value[1] = perpendicularPosition;
            return;
        }
        if (PERCENT_X_NAME.equals( attribute[0])) {
            value[0] = percentPosition;
            value[1] = perpendicularPosition;
        }
    }

    /**
     * Each axis is the point's offset from the start center divided by the center-to-center span
     * on that axis. Start (0,0), end (200,100) and point (50,25) give 0.25 on both.
     */
    public void calcPercentsFromRects(RectF start, RectF end, float x, float y,
                                      String[] attribute, float[] value) {
        float startCenterX = start.centerX();
        float startCenterY = start.centerY();
        float endCenterX = end.centerX();
        float endCenterY = end.centerY();
        float dx = endCenterX - startCenterX;
        float dy = endCenterY - startCenterY;
        if (attribute[0] == null) {
            attribute[0] =  PERCENT_X_NAME ;
            value[0] = (x - startCenterX) / dx;
            attribute[1] =  PERCENT_Y_NAME ;
            value[1] = (y - startCenterY) / dy;
        } else if (PERCENT_X_NAME.equals( attribute[0])) {
            value[0] = (x - startCenterX) / dx;
            value[1] = (y - startCenterY) / dy;
        } else {
            // When the first name is not percentX, the two results are written into swapped slots.
            value[1] = (x - startCenterX) / dx;
            value[0] = (y - startCenterY) / dy;
        }
    }

    /**
     * Divides the point by the parent's size, so x of 100 in a 400-wide parent gives 0.25; the
     * view's parent must be a ViewGroup for the cast to succeed.
     */
    public void calcPercentsFromParent(View view, RectF start, RectF end, float position, float y,
                                       String[] attribute, float[] value) {
        float startCenterX = start.centerX();
        float startCenterY = start.centerY();
        float endCenterX = end.centerX();
        float endCenterY = end.centerY();
        ViewGroup vg = (ViewGroup) view.getParent();
        int width = vg.getWidth();
        int height = vg.getHeight();
        if (attribute[0] == null) {
            attribute[0] =  PERCENT_X_NAME ;
            value[0] = position / width;
            attribute[1] =  PERCENT_Y_NAME ;
            value[1] = y / height;
        } else if (PERCENT_X_NAME.equals( attribute[0])) {
            value[0] = position / width;
            value[1] = y / height;
        } else {
            value[1] = position / width;
            value[0] = y / height;
        }
    }

    /**
     * Goes the other way from bindViews for the same positionType; the last four arguments are the
     * start and end centers, as checkBounds passes them.
     */
    @Override
    public void setLayout(int width, int height,float start, float top, float end, float bottom) {
        switch (positionType) {
            case TYPE_PATH:
                computeCartesianPosition( start,top,end,bottom);
                break;
            case TYPE_SCREEN:
                setPixelPosition(width, height);
                break;
            default:
                computePosition(start,top,end,bottom);
                break;
        }

    }

    /**
     * Scales the stored percents by the width and height passed in.
     */
    private void setPixelPosition(int width, int height){
        float x = (width - 0) ;
        float y =  (height - 0);
        this.positionX = percentX * x + 0;
        this.positionY = percentY * y + 0;
    }

    /**
     * Reverses calcPathPercents: percentX moves along the start-to-end vector and percentY along
     * that vector turned a quarter turn. Start (0,0), end (100,0), 0.5 and 0.1 give (50,10). The
     * width and height parameters carry the end center.
     */
    private void computeCartesianPosition( float start,float top,float width,float height) {
        float distance = width - start;
        float distanceY = height - top;
        float mainOffsetX = percentX;
        float mainOffsetY = percentY;
        positionX = start + distance * mainOffsetX + -distanceY * mainOffsetY;
        positionY = top + distanceY * mainOffsetX + distance * mainOffsetY;
    }

    /**
     * Interpolates per axis, reading NaN as 0, and truncates the result toward zero to whole
     * numbers. Start (10,20), end (110,220), percentX 0.5 and percentY 0.25 give (60,70).
     */
    private void computePosition(float start,float top,float width,float height) {
        float distanceX = width - start;
        float distanceY =  height - top;
        float offsetX = Float.isNaN(percentX) ? 0 : percentX;
        float y_sub = Float.isNaN(yScaleFactor) ? 0 : yScaleFactor;
        float offsetY = Float.isNaN(percentY) ? 0 : percentY;
        float x_sub = !Float.isNaN(xScaleFactor) ? xScaleFactor : 0;

        positionX = (int) (start + offsetX * distanceX + x_sub * distanceY);
        positionY = (int) (top + distanceX * y_sub + distanceY * offsetY);

    }

    /**
     * Copies XML attributes into a KeyPosition; ATTR_MAP translates each styleable index into one
     * of the local codes above.
     */
    public static class KeyPositionParser {
        public static final int ATTR_MOTION_TARGET = 1;
        public static final int ATTR_FRAME_POSITION = 2;
        public static final int ATTR_TRANSITION_EASING = 3;
        public static final int ATTR_CURVE_FIT = 4;
        public static final int ATTR_DRAW_PATH = 5;
        public static final int ATTR_PERCENT_X = 6;
        public static final int ATTR_PERCENT_Y = 7;
        public static final int ATTR_SIZE_PERCENT = 8;
        public static final int ATTR_KEY_POSITION_TYPE = 9;
        public static final int ATTR_PATH_MOTION_ARC = 10;
        public static final int ATTR_PERCENT_WIDTH = 11;
        public static final int ATTR_PERCENT_HEIGHT = 12;

        /**
         * Filled once in the static block. An index not in the map reads back as 0, which matches
         * no case and is logged as unused.
         */
        public static SparseIntArray ATTR_MAP = new SparseIntArray();

        static {
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_motionTarget, ATTR_MOTION_TARGET);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_framePosition, ATTR_FRAME_POSITION);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_transitionEasing, ATTR_TRANSITION_EASING);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_curveFit, ATTR_CURVE_FIT);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_drawPath, ATTR_DRAW_PATH);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_percentX, ATTR_PERCENT_X);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_percentY, ATTR_PERCENT_Y);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_keyPositionType, ATTR_KEY_POSITION_TYPE);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_sizePercent, ATTR_SIZE_PERCENT);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_percentWidth, ATTR_PERCENT_WIDTH);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_percentHeight, ATTR_PERCENT_HEIGHT);
            ATTR_MAP.append(ConstraintResources.styleable.KeyPosition_pathMotionArc, ATTR_PATH_MOTION_ARC);
        }

        public static void read(KeyPosition c, TypedArray a) {
            loadFromTypedArray(c, a);
        }

        public static void loadFromTypedArray(KeyPosition c, TypedArray a) {
            int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int index = a.getIndex(i);
                switch (ATTR_MAP.get(index)) {
                    case ATTR_MOTION_TARGET:
                        // When MotionLayout.O00Oo0o is true, the resource id is tried first and
                        // the text is kept only if that yields -1. Otherwise the value type
                        // decides between text and id.
                        if (MotionLayout.O00Oo0o) {
                            c.mPosition = a.getResourceId(index, c.mPosition);
                            if (c.mPosition == -1) {
                                c.mTargetRegex= a.getString(index);
                            }
                        }else {
                            if (a.peekValue(index).type == TypedValue.TYPE_STRING){
                                c.mTargetRegex= a.getString(index);
                            }else {
                                c.mPosition = a.getResourceId(index, c.mPosition);
                            }
                        }
                        break;
                    case ATTR_FRAME_POSITION:
                        // The framePosition attribute is stored in mType, which the check after
                        // the loop reads.
                        c.mType = a.getInt(index, c.mType);
                        break;
                    case ATTR_TRANSITION_EASING:
                        // Easing given as text is kept verbatim; an integer is used as an index
                        // into Easing.NAMES.
                        if (a.peekValue(index).type == TypedValue.TYPE_STRING) {
                            c.transitionEasing = a.getString(index);

                        } else {
                            c.transitionEasing = Easing.NAMES [a.getInteger(index, 0)];
                        }
                        break;
                    case ATTR_CURVE_FIT:
                        c.mode = a.getInteger(index, c.mode);
                        break;
                    case ATTR_DRAW_PATH:
                        c.drawPath = a.getInt(index, c.drawPath);
                        break;
                    case ATTR_PERCENT_X:
                        c.percentX = a.getFloat(index, c.percentX);
                        break;
                    case ATTR_PERCENT_Y:
                        c.percentY = a.getFloat(index, c.percentY);
                        break;
                    case ATTR_KEY_POSITION_TYPE:
                        c.positionType = a.getInt(index, c.positionType);
                        break;
                    case ATTR_SIZE_PERCENT:
                        // Both sizes receive the same value.
                        c.percentWidth = a.getFloat(index, c.percentHeight);
                        c.percentHeight = c.percentWidth;
                        break;
                    case ATTR_PATH_MOTION_ARC:
                        c.pathMotionArc = a.getInt(index, c.pathMotionArc);
                        break;
                    case ATTR_PERCENT_WIDTH:
                        c.percentWidth = a.getFloat(index, c.percentWidth);
                        break;
                    case ATTR_PERCENT_HEIGHT:
                        c.percentHeight = a.getFloat(index, c.percentHeight);
                        break;
                    default:
                        Log.e(KEY_POSITION_NAME, "unused attribute 0x" + Integer.toHexString(index) + "   " + ATTR_MAP.get(index));
                        break;
                }
            }
            // A missing frame position is only logged; the object keeps its values and no error is
            // raised.
            if (c.mType == -1) {
                Log.e(KEY_POSITION_NAME, "no frame position");
            }
        }
    }

}
