/*
 * Mutable holder for a named, titled entry with five display flags and an InstallCallback. Every
 * field is public and also has a plain getter and setter, so both routes read and write the same
 * state, and nothing validates the values.
 */
package com.vivo.game.account;

public class InstallRequest {

    public String name;
    public String title;
    /**
     * This is the only flag that starts true; checked, selected, hidden and expanded start false,
     * and name, title and callback start null.
     */
    public boolean visible = true;
    public boolean checked;
    public boolean selected;
    /**
     * hidden is stored apart from visible and is never derived from it, so the two can disagree.
     */
    public boolean hidden;
    public boolean expanded;
    public InstallCallback callback;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setCallback(InstallCallback callback) {
        this.callback = callback;
    }

    public InstallCallback getCallback() {
        return callback;
    }
}
