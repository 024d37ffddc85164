/*
 * Shows one test question and collects the ticked options as its answer. newInstance serialises
 * the Question to JSON in the arguments, and onActivityCreated parses it back to build the
 * subject, the pictures and one CheckBox per option. onClick gathers the ticked letters in option
 * order and passes them to the hosting WindTestActivity's recordAnswer together with the index and
 * the last flag. The host must therefore be a WindTestActivity.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindTestActivity;
import com.mellelia.android.mrwind.deliver.model.Answer;
import com.mellelia.android.mrwind.deliver.model.AnswerOption;
import com.mellelia.android.mrwind.deliver.model.Question;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of WindTestActivity's test: its subject, pictures and options (one or more may be
 * ticked). The button records the ticked letters as the answer; on the last question it submits.
 */
public class WindQuestionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance and the reads below.
     */
    private static final String ARG_INDEX = "index";
    private static final String ARG_QUESTION = "question";
    private static final String ARG_LAST = "last";

    /**
     * Parsed from the arguments on each onActivityCreated, so it always matches what newInstance
     * stored.
     */
    private Question mQuestion;
    /**
     * One box per option, in the order the options are listed; onClick reads the answer back from
     * these.
     */
    private final List<CheckBox> mOptionViews = new ArrayList<>();

    /**
     * The question travels in the arguments as JSON, so the page can be rebuilt from them.
     */
    public static WindQuestionFragment newInstance(int index, Question question, boolean isLast) {
        WindQuestionFragment fragment = new WindQuestionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        // Gson copies the question into a string, so later changes to the passed object do not
        // reach this page.
        args.putString(ARG_QUESTION, new Gson().toJson(question));
        args.putBoolean(ARG_LAST, isLast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wind_question, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        Bundle args = getArguments();
        // Parsed back into a new Question object.
        mQuestion = new Gson().fromJson(args.getString(ARG_QUESTION), Question.class);

        ((TextView) view.findViewById(R.id.question_subject)).setText((args.getInt(ARG_INDEX) + 1) + ". " + mQuestion.getSubject());

        LinearLayout images = (LinearLayout) view.findViewById(R.id.question_images);
        // A question with no picture list shows no pictures.
        if (mQuestion.getImgs() != null) {
            for (String url : mQuestion.getImgs()) {
                ImageView image = new ImageView(getActivity());
                image.setAdjustViewBounds(true);
                // Full width with the height following the image, kept in proportion by
                // adjustViewBounds.
                images.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                CustomUtils.loadImage(image, url);
            }
        }

        LinearLayout options = (LinearLayout) view.findViewById(R.id.question_options);
        // Cleared so that rebuilding the view does not leave stale boxes from an earlier view in
        // the list.
        mOptionViews.clear();
        if (mQuestion.getOptions() != null) {
            for (AnswerOption option : mQuestion.getOptions()) {
                CheckBox box = new CheckBox(getActivity());
                box.setText(option.getLetters() + ". " + option.getContent());
                // The tag carries the option's letters, which onClick collects as the answer.
                box.setTag(option.getLetters());
                // Options already marked selected in the question start ticked.
                box.setChecked(option.isSelected());
                options.addView(box);
                mOptionViews.add(box);
            }
        }

        Button next = (Button) view.findViewById(R.id.question_next);
        // The last page's button submits and the others move to the next question, which
        // recordAnswer tells apart by the flag passed to it.
        next.setText(args.getBoolean(ARG_LAST) ? "提交" : "下一题");
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Letters are collected in option order, so ticking C then A still gives [A, C].
        List<String> letters = new ArrayList<>();
        for (CheckBox box : mOptionViews) {
            if (box.isChecked()) {
                letters.add((String) box.getTag());
            }
        }
        // With nothing ticked only a prompt is shown and no answer is recorded.
        if (letters.isEmpty()) {
            SystemUtils.showToast(getActivity(), "请选择答案");
            return;
        }
        // The answer holds only the letters; the host learns which question it is for from the
        // index in the arguments.
        Answer answer = new Answer();
        answer.setLetters(letters);
        ((WindTestActivity) getActivity()).recordAnswer(getArguments().getInt(ARG_INDEX), answer,
                getArguments().getBoolean(ARG_LAST));
    }
}
