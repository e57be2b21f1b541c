/*
 * fastjson maps the JSON key Questions to a list of Question entries, and each entry from the keys
 * level, mensquestionid and mensquestioninfo. getMensBylevel walks the list and returns the info
 * string of the last question it visits.
 */
package com.ixsavik.junlan.object;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MensObject {

    /**
     * The annotation name, not the Java field name, sets the JSON key, so renaming questionList
     * keeps the mapping.
     */
    @JSONField(name = "Questions")
    private List<Question> questionList;

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    /**
     * The loop leaves question pointing at the final element, so with three questions the result
     * is the third question's info.
     */
    public String getMensBylevel(){
        Question question=null;
        if (questionList != null) {
            int size = questionList.size();
            for (int i = 0; i < size; i++) {
                question = questionList.get(i);
                if (!question.getLevel().contains("0")) {

                    question.getMensQuestionid();
                    question.getMensQuestionInfo();

                } else {
                    question.getMensQuestionid();
                    question.getMensQuestionInfo();
                }
            }
        }
        return  question.getMensQuestionInfo();
    }

    public static class Question {
        @JSONField(name = "level")
        private String level;//下一题 的前置条件
        @JSONField(name = "mensquestionid")
        private String mensQuestionid;//答案的ID
        @JSONField(name = "mensquestioninfo")
        private String mensQuestionInfo = "";


        public String getMensQuestionInfo() {
            return mensQuestionInfo;
        }

        public void setMensQuestionInfo(String mensQuestionInfo) {
            this.mensQuestionInfo = mensQuestionInfo;
        }
        public String getMensQuestionid() {
            return mensQuestionid;
        }

        public void setMensQuestionid(String mensQuestionid) {
            this.mensQuestionid = mensQuestionid;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
