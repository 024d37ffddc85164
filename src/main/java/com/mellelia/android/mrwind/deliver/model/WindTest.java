/*
 * A test as delivered: a status string, an optional result, and the question list.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.List;

public class WindTest {

    private String status;
    private WindTestResult result;
    private List<Question> questions;

    /**
     * Returns the list object itself, so setting an answer on one of its questions changes this
     * test, which submitTest then sends.
     */
    public List<Question> getQuestions() {
        return questions;
    }

    public WindTestResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
