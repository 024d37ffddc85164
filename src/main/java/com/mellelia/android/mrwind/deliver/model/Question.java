/*
 * One quiz question: ID, subject, options, image list and the chosen answer.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.List;

public class Question {

    private String id;
    private String subject;
    /**
     * The only mutable field. WindTestActivity.recordAnswer sets it on the question object held in
     * the adapter's test.
     */
    private Answer answer;
    private List<AnswerOption> options;
    private List<String> imgs;

    public Answer getAnswer() {
        return answer;
    }

    public String getId() {
        return id;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<AnswerOption> getOptions() {
        return options;
    }

    public String getSubject() {
        return subject;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }
}
