/*
 * Score details shown by WindTestActivity.showResultDialog: user ID, name, integer score and a
 * result string.
 */
package com.mellelia.android.mrwind.deliver.model;

public class WindTestResult {

    private String user_id;
    private String user_name;
    private int exam_score;
    /**
     * The dialog treats only "passed" as a pass and every other value as a fail.
     */
    private String exam_result;

    public String getExam_result() {
        return exam_result;
    }

    public int getExam_score() {
        return exam_score;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }
}
