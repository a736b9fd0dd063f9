/*
 * Holds twelve public ArrayLists of strings, ActivityCase, ValueHolder3 and KeyEntry entries, all
 * created empty with the object. Each add method appends to one list. Each getter returns that
 * list itself rather than a copy, so a caller's changes show up here. audios, mNames and videos
 * have neither an adder nor a getter and are reached only through their public fields.
 */
package com.vivo.game.account;

import java.util.ArrayList;

public class AssetLists {
    public ArrayList<String> audios = new ArrayList<>();
    /**
     * Cases are kept in three separate lists (mCases, mFirstCases, mLastCases), each filled only
     * by its own add method.
     */
    public ArrayList<ActivityCase> mCases = new ArrayList<>();
    public ArrayList<ValueHolder3> mValues = new ArrayList<>();
    public ArrayList<KeyEntry> mKeys = new ArrayList<>();
    public ArrayList<ActivityCase> mFirstCases = new ArrayList<>();
    public ArrayList<ValueHolder3> mExtraValues = new ArrayList<>();
    public ArrayList<ActivityCase> mLastCases = new ArrayList<>();
    public ArrayList<String> mNames = new ArrayList<>();
    public ArrayList<String> mImages = new ArrayList<>();
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> videos = new ArrayList<>();
    public ArrayList<String> texts = new ArrayList<>();

    /**
     * ArrayList accepts duplicates and null, so repeated or null cases are stored as given.
     */
    public void addCase(ActivityCase activityCase) {
        this.mCases.add(activityCase);
    }

    public ArrayList<ActivityCase> getCases() {
        return this.mCases;
    }

    public ArrayList<ValueHolder3> getValues() {
        return this.mValues;
    }

    public void addFirstCase(ActivityCase activityCase) {
        this.mFirstCases.add(activityCase);
    }

    public ArrayList<KeyEntry> getKeys() {
        return this.mKeys;
    }

    public ArrayList<String> getImages() {
        return this.mImages;
    }

    public ArrayList<String> getPaths() {
        return this.paths;
    }

    public ArrayList<String> getTexts() {
        return this.texts;
    }

    public ArrayList<ActivityCase> getFirstCases() {
        return this.mFirstCases;
    }

    public void addExtraValue(ValueHolder3 valueHolder3) {
        this.mExtraValues.add(valueHolder3);
    }

    public void addLastCase(ActivityCase activityCase) {
        this.mLastCases.add(activityCase);
    }

    public ArrayList<ActivityCase> getLastCases() {
        return this.mLastCases;
    }

    public ArrayList<ValueHolder3> getExtraValues() {
        return this.mExtraValues;
    }

    public void addValue(ValueHolder3 valueHolder3) {
        this.mValues.add(valueHolder3);
    }

    public void addImage(String str) {
        this.mImages.add(str);
    }

    public void addKey(KeyEntry keyEntry) {
        this.mKeys.add(keyEntry);
    }

    public void addText(String str) {
        this.texts.add(str);
    }

    public void addPath(String str) {
        this.paths.add(str);
    }
}
