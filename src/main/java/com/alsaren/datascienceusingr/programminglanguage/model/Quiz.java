/*
 * Keeps one question's text, its four option texts, the number of its correct option and its ids
 * as plain bean properties, filled one setter at a time. The screens and tests then read them
 * back. No setter checks its value, so a null option text or a correct option outside 1 to 4 is
 * kept exactly as given.
 */
package com.alsaren.datascienceusingr.programminglanguage.model;

/**
 * One question of the simulation test, as DBHandler reads it from quiz_data. The correct option
 * is 1 to 4 for options A to D.
 */
public class Quiz {
    /**
     * Row key of the question; SimulationTest compares it to tell the shown question from the
     * previous one, and looks questions up by it.
     */
    private int _id;
    private String question;
    private String optionA, optionB, optionC, optionD;
    private int correctOption;
    private int testTypeId;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public int getCorrectOption() {
        return correctOption;
    }

    public void setCorrectOption(int correctOption) {
        this.correctOption = correctOption;
    }

    public void setTestTypeId(int testTypeId) {
        this.testTypeId = testTypeId;
    }
}
