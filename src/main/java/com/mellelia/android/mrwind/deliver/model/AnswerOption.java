/*
 * Represents one answer choice: a letter label and content that can only be read, and a selected
 * flag that callers toggle.
 */
package com.mellelia.android.mrwind.deliver.model;

public class AnswerOption {

    private String letters;
    private String content;
    /**
     * Defaults to false and changes only through setSelected.
     */
    private boolean selected;

    public String getLetters() {
        return letters;
    }


    public String getContent() {
        return content;
    }



    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
