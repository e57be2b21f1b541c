/*
 * Holds a physique questionnaire parsed by fastjson from a JSON object whose "questions" array
 * fills questionList, and picks one answer description from it through getPhysicqueByLevel. Each
 * Question carries an answer description, answer id and level string, and the lookup reads only
 * the level and description.
 */
package com.ixsavik.junlan.object;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PhysiqueObject {
    @JSONField(name = "questions")
    private List<Question> questionList;

    public List<Question> getQuestionList() {
        return this.questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public static class Question {
        @JSONField(name = "answerdescription")
        private String answerDescription;
        @JSONField(name = "answerid")
        private String answerId;
        @JSONField(name = "level")
        private String level;

        public void setAnswerDescription(String answerDescription) {
            this.answerDescription = answerDescription;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getAnswerDescription() {
            return answerDescription;
        }

        public String getAnswerId() {
            return answerId;
        }

        public String getLevel() {
            return level;
        }

        /**
         * Description and level start as "" so a question whose JSON lacks those keys still gives
         * non-null strings, while answerId stays null.
         */
        public Question() {
            this.answerDescription = "";
            this.level = "";
        }
    }

    /**
     * Scans the questions in list order and stops at the first one whose level does not contain
     * "0"; for levels "0", "10", "2" it skips the first two and returns the third's description.
     * If every level contains "0" the loop ends on the last question, so its description is
     * returned anyway. A null or empty list gives "". Each level must be non-null, since contains
     * is called on it.
     */
    public String getPhysicqueByLevel() {
        Question question = null;
        if (questionList != null) {
            int size = questionList.size();
            for (int i = 0; i < size; i++) {
                question = questionList.get(i);
                if (!question.getLevel().contains("0")) {
                    break;
                }

            }
        }
        return question == null ? "" : question.getAnswerDescription();
    }

}
