/*
 * Wraps a list of chosen option letters with a plain getter and setter, with no copying or checks.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rider's answer to one test question: the letters of the options chosen (e.g. "A", "C"), in
 * the order they were picked. Sent back inside the question when the test is submitted.
 */
public class Answer {
    /**
     * Starts empty, so getLetters is non-null until setLetters(null) is called.
     */
    private List<String> letters = new ArrayList<>();

    public List<String> getLetters() {
        return letters;
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
    }
}
