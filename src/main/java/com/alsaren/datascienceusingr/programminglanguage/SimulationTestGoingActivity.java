/*
 * Runs the simulation exam one question at a time. Each question is drawn at random from the ids
 * not yet answered and shown with four options. On Next, the chosen option and the correct one are
 * stored through DBHandler before the next draw. The count of saved answers drives the n/total
 * label, whether Result is enabled, and whether the current question is the last. Result and the
 * back key both go through confirmation dialogs, and nextQuestion and saveResult are the only
 * writers of answers. The ad and remove-ads billing handling repeats the start screen's, keyed on
 * the PrefManager ad-free flag and restoreFound.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alsaren.datascienceusingr.programminglanguage.callbacks.BillingCallbacks;
import com.alsaren.datascienceusingr.programminglanguage.callbacks.MakePaymentCallbacks;
import com.alsaren.datascienceusingr.programminglanguage.db.DBHandler;
import com.alsaren.datascienceusingr.programminglanguage.model.Quiz;
import com.alsaren.datascienceusingr.programminglanguage.util.Constant;
import com.alsaren.datascienceusingr.programminglanguage.util.PrefManager;
import com.alsaren.datascienceusingr.programminglanguage.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.Random;

public class SimulationTestGoingActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SimulationTestGoingActivity.class.getSimpleName();

    private Quiz quiz;
    private DBHandler dbHandler;
    private TextView tvQuestion, tvQuestionCount, tvMakeRestorePayment;
    private RadioGroup rgOptions;
    private Button btNext, btResult;
    private RadioButton rbOptionA, rbOptionB, rbOptionC, rbOptionD, rbOption;
    /**
     * optionSelected is 1 to 4 for options A to D and 0 for none; it is the value that gets
     * stored. finalRndInt holds the id of the question on screen, kept so quiz can be looked up
     * again.
     */
    private int optionSelected = 0, finalRndInt;
    /**
     * Set once the on-screen question number reaches TOTAL_QUESTIONS. After that, resultDlg saves
     * the answer and opens the results without asking.
     */
    private boolean isLastQuestion;
    private Util util;
    private LinearLayout llMain, llAdMain, llRemoveAdsMain, llRemoveAd;
    private AdView mAdView, mAdView1;
    private PrefManager prefManager;
    private boolean restoreFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_test_going);
        // displayQuestionOptions needs both dbHandler from here and the views from findIds, so
        // these two must run before it.
        initObjs();
        displayTitle();
        findIds();
        displayQuestionOptions();
        clickListeners();
        topAdVisibility();
        bottomAdVisibility();
        makeOrRestorePayment();
    }

    /**
     * Same flow as on the start screen: the billing callback fills the label and sets
     * restoreFound, and onClick reads it for the remove-ads row.
     */
    private void makeOrRestorePayment() {
        if (Constant.IS_TOP_AD_VISIBLE) {
            if (!prefManager.isAppAdFree()) {
                new RemoveAdBilling(this, this, new BillingCallbacks() {
                    @Override
                    public void restoreFound() {
                        Log.i(TAG, "restoreFound");
                        tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                        restoreFound = true;
                    }

                    @Override
                    public void makePayment(String appPaymentCost) {
                        Log.i(TAG, "makePayment");
                        tvMakeRestorePayment.setText(getString(R.string.remove_ads) + getString(R.string.for_lbl) + " " + appPaymentCost);
                        restoreFound = false;
                    }
                });
            }
        }
    }

    /**
     * Called with true only when at least one answer is already saved, so Result cannot be tapped
     * on the first question.
     */
    private void enableResultBtn(boolean isAnswered) {
        if (isAnswered) {
            btResult.setEnabled(true);
        } else {
            btResult.setEnabled(false);
        }
    }

    private void displayQuestionOptions() {
        // Resetting to 0 matters because optionSelected() leaves the value untouched when nothing
        // is checked. Without this reset, the previous question's choice would be stored for the
        // new one.
        optionSelected = 0;
        rgOptions.clearCheck();
        int total = dbHandler.countMyTest();
        if (total > 0) {
            enableResultBtn(true);
        } else {
            enableResultBtn(false);
        }
        // The question number is the saved count plus one. With 3 answers saved, the label reads
        // 4/TOTAL_QUESTIONS.
        tvQuestionCount.setText((total + 1) + "/" + Constant.TOTAL_QUESTIONS);
        // On the last question Next is hidden, which leaves Result as the only way to record that
        // answer.
        if (total + 1 >= Constant.TOTAL_QUESTIONS) {
            btNext.setVisibility(View.GONE);
            isLastQuestion = true;
        }
        // Draws an unused question id in 1..TOTAL_QUESTIONS: nextInt(TOTAL_QUESTIONS + 1) yields
        // 0..TOTAL_QUESTIONS and getRandomInt rejects 0. With TOTAL_QUESTIONS = 45, ids 1 to 45
        // can come back.
        finalRndInt = getRandomInt(Constant.TOTAL_QUESTIONS + 1);
        Log.i(TAG, "finalRndInt: " + finalRndInt);
        quiz = dbHandler.getQuiz(finalRndInt);
        // If no row exists for the id, the text views keep what they already show. nextQuestion
        // and saveResult retry the lookup with finalRndInt.
        if (quiz != null) {
            tvQuestion.setText(quiz.getQuestion());
            rbOptionA.setText(quiz.getOptionA());
            rbOptionB.setText(quiz.getOptionB());
            rbOptionC.setText(quiz.getOptionC());
            rbOptionD.setText(quiz.getOptionD());
        }
    }

    /**
     * Draws from 0 to maxRange-1 and draws again, through a recursive call, while the result is 0
     * or an id already in the saved test. Each call creates a new Random. It returns only once an
     * unused non-zero id comes up, so at least one such id must remain when it is called.
     */
    private int getRandomInt(int maxRange) {
        Random rn = new Random();
        int rndInt = rn.nextInt(maxRange);
        Log.i(TAG, "rndInt: " + rndInt);
        if (isInMyTest(rndInt) || rndInt == 0) {
            Log.i(TAG, "attempted already");
            rndInt = getRandomInt(maxRange);
        }
        return rndInt;
    }

    private boolean isInMyTest(int id) {
        return dbHandler.isInMyTest(id);
    }

    private void findIds() {
        tvQuestion = findViewById(R.id.tv_question);
        tvQuestionCount = findViewById(R.id.tv_question_count);
        rgOptions = findViewById(R.id.rg_options);
        btNext = findViewById(R.id.bt_next_question);
        btResult = findViewById(R.id.bt_result);
        rbOptionA = findViewById(R.id.rb_option_a);
        rbOptionB = findViewById(R.id.rb_option_b);
        rbOptionC = findViewById(R.id.rb_option_c);
        rbOptionD = findViewById(R.id.rb_option_d);
        llMain = findViewById(R.id.ll_main);
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    private void clickListeners() {
        btNext.setOnClickListener(this);
        btResult.setOnClickListener(this);
        llRemoveAd.setOnClickListener(this);
    }

    private void initObjs() {
        dbHandler = new DBHandler(this);
        util = new Util(this);
        prefManager = new PrefManager(this);
    }

    private void displayTitle() {
        setTitle(getResources().getString(R.string.exam_hall));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next_question:
                nextQuestion();
                break;

            case R.id.bt_result:
                resultDlg();
                break;

            case R.id.ll_remove_ads:
                if (restoreFound) {
                    restorePayment();
                } else {
                    makePayment();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Refuses to advance when no option is picked and shows an error snackbar instead. Otherwise
     * it saves the question id, the chosen option and the correct option together, then draws the
     * next question. The save has to come first, because the next draw and the count both read the
     * saved rows.
     */
    private void nextQuestion() {
        optionSelected();
        if (optionSelected == 0) {
            util.showSnackBottomError(llMain, getString(R.string.select_option), Snackbar.LENGTH_LONG);
            return;
        }
        // quiz is null when getQuiz found no row for the id, so the lookup is tried again with the
        // same id before it is read.
        if (quiz == null) {
            quiz = dbHandler.getQuiz(finalRndInt);
        }
        int correctOption = quiz.getCorrectOption();
        dbHandler.insertMyTest(quiz.get_id(), optionSelected, correctOption);
        displayQuestionOptions();
    }

    private void optionSelected() {
        // Maps the checked radio button to 1 to 4. With nothing checked the field is left as it
        // was, which is 0 after displayQuestionOptions.
        switch (rgOptions.getCheckedRadioButtonId()) {
            case R.id.rb_option_a:
                //option A selected
                optionSelected = 1;
                break;

            case R.id.rb_option_b:
                //option B selected
                optionSelected = 2;
                break;

            case R.id.rb_option_c:
                //option C selected
                optionSelected = 3;
                break;

            case R.id.rb_option_d:
                //option D selected
                optionSelected = 4;
                break;

            default:
                break;
        }
    }

    /**
     * Handles three cases. With nothing picked, it asks whether to open the results without
     * recording the current question. With a pick on the last question, it saves and opens the
     * results at once. With a pick earlier on, it asks first and saves only on Yes.
     */
    private void resultDlg() {
        optionSelected();
        if (optionSelected == 0) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.result_from_exam_hall_without_quiz))
                    .setPositiveButton(getString(R.string.yes), dialogResultClickListener).setNegativeButton(getString(R.string.no), dialogResultClickListener).show();
        } else {
            if (isLastQuestion) {
                saveResult();
                openResultScreen();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.result_from_exam_hall))
                        .setPositiveButton(getString(R.string.yes), dialogResultQuizCompleteClickListener).setNegativeButton(getString(R.string.no), dialogResultQuizCompleteClickListener).show();
            }
        }
    }

    /**
     * Back only leaves after confirmation. Answers already saved stay in the database, so the
     * start screen can offer Resume.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.back_from_exam_hall))
                .setPositiveButton(getString(R.string.yes), dialogClickListener).setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Only the positive button acts in this listener and the two below; No just dismisses the
     * dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    //leave the exam hall
                    finish();
                    break;
            }
        }
    };

    /**
     * Yes opens the results without saving the current question, since no option was picked.
     */
    DialogInterface.OnClickListener dialogResultClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    //open exam result
                    openResultScreen();
                    break;
            }
        }
    };

    /**
     * Yes saves the picked answer before the results open, so it is counted in them.
     */
    DialogInterface.OnClickListener dialogResultQuizCompleteClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    saveResult();

                    //open exam result
                    openResultScreen();
                    break;
            }
        }
    };

    /**
     * Writes the current answer the same way nextQuestion does, but draws no new question because
     * the screen is about to close.
     */
    private void saveResult() {
        if (quiz == null) {
            quiz = dbHandler.getQuiz(finalRndInt);
        }
        int correctOption = quiz.getCorrectOption();
        dbHandler.insertMyTest(quiz.get_id(), optionSelected, correctOption);
    }

    private void openResultScreen() {
        Intent intent = new Intent(this, SimulationResultActivity.class);
        startActivity(intent);
        // finish ends the exam screen, so back from the results does not return to this question.
        finish();
    }

    //check for large ads status (on or off)
    private void bottomAdVisibility() {
        // Same rules as on the start screen: the bottom ad shows only with IS_BOTTOM_AD_VISIBLE on
        // and the app not ad-free.
        if (Constant.IS_BOTTOM_AD_VISIBLE) {
            if (prefManager.isAppAdFree()) {
                mAdView1.setVisibility(View.GONE);
            } else {
                mAdView1.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView1.loadAd(adRequest);
                largeAdsCheck();
            }
        } else {
            mAdView1.setVisibility(View.GONE);
        }
    }

    //check for banner ads status (on or off)
    private void topAdVisibility() {
        // With IS_TOP_AD_VISIBLE off, only the AdView is hidden and llAdMain is left as the layout
        // sets it.
        if (Constant.IS_TOP_AD_VISIBLE) {
            if (prefManager.isAppAdFree()) {
                llAdMain.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            } else {
                llAdMain.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                bannerAdsCheck();
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    //show or hide the banner ad depending on whether it loads
    private void bannerAdsCheck() {
        // The remove-ads row follows the banner's load result: it is shown on load and hidden on
        // failure.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                llRemoveAdsMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
                llRemoveAdsMain.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    //show or hide the large ad depending on whether it loads
    private void largeAdsCheck() {
        // Toggles only the bottom AdView.
        mAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView1.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }


    /**
     * A completed purchase rebuilds the screen. That draws a fresh question, and the saved answers
     * are kept because they live in the database, but an unsaved selection is lost. A cancel or
     * any other issue only logs.
     */
    private void makePayment() {
        new MakePaymentAdFree(this, this, new MakePaymentCallbacks() {
            @Override
            public void allDone() {
                Log.i(TAG, "allDone");
                refreshScreen();
            }

            @Override
            public void billingCancel() {
                Log.i(TAG, "billingCancel");
            }

            @Override
            public void billingOtherIssue() {
                Log.i(TAG, "billingOtherIssue");
            }
        });
    }

    /**
     * Marks the app ad-free locally and rebuilds this screen.
     */
    private void restorePayment() {
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    /**
     * finishAffinity closes this activity and those below it in its task. The same intent then
     * relaunches the exam screen, whose onCreate rereads the ad-free flag and the saved count.
     */
    private void refreshScreen() {
        finishAffinity();
        startActivity(getIntent());
    }
}
