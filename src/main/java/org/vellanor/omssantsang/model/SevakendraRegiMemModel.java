/*
 * Wraps a list of member entries, each a SevakendraRegiListBean of ten string fields such as user
 * name, designation, mobile number, registration date and access indicators. The outer class
 * exposes only a getter for the list, while the nested bean has a getter and setter for every
 * field. Both classes are Serializable, so a whole model can be written with Java serialization as
 * long as the list implementation and every entry serialize too.
 */
package org.vellanor.omssantsang.model;

import java.io.Serializable;
import java.util.List;

public class SevakendraRegiMemModel implements Serializable {

    /**
     * The list has no initializer and no setter in this class, so on an instance built with new it
     * stays null, and callers should check for null before iterating.
     */
    private List<SevakendraRegiListBean> membersDTOList;

    /**
     * Returns the stored list reference itself, not a copy, so a caller that adds or removes
     * entries changes what every later caller sees.
     */
    public List<SevakendraRegiListBean> getSevakendraRegiListBeanList() {
        return membersDTOList;
    }

    /**
     * Declared static so an entry holds no reference to an outer model and can be created and
     * serialized on its own.
     */
    public static class SevakendraRegiListBean implements Serializable {

        private String attendance_Operator_No_Of_Padadhikari;
        private String userName;
        private String designationName;
        private String sadasyaType;
        private String mobileNumber;
        /**
         * isOperator and isReadOnlyAccess are Strings, not booleans, so callers must compare their
         * text and handle null.
         */
        private String isOperator;
        private String registrationDate;
        private String janaganaId;
        private String isReadOnlyAccess;
        private String designation_id;

        public String getAttendance_Operator_No_Of_Padadhikari() {
            return attendance_Operator_No_Of_Padadhikari;
        }

        public void setAttendance_Operator_No_Of_Padadhikari(String attendance_Operator_No_Of_Padadhikari) {
            this.attendance_Operator_No_Of_Padadhikari = attendance_Operator_No_Of_Padadhikari;
        }

        public String getDesignation_id() {
            return designation_id;
        }

        public void setDesignation_id(String designation_id) {
            this.designation_id = designation_id;
        }

        public String getRegistrationDate() {
            return registrationDate;
        }

        public void setRegistrationDate(String registrationDate) {
            this.registrationDate = registrationDate;
        }

        public String getJanaganaId() {
            return janaganaId;
        }

        public void setJanaganaId(String janaganaId) {
            this.janaganaId = janaganaId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDesignationName() {
            return designationName;
        }

        public void setDesignationName(String designationName) {
            this.designationName = designationName;
        }

        public String getSadasyaType() {
            return sadasyaType;
        }

        public void setSadasyaType(String sadasyaType) {
            this.sadasyaType = sadasyaType;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public String getIsOperator() {
            return isOperator;
        }

        public void setIsOperator(String isOperator) {
            this.isOperator = isOperator;
        }

        public String getIsReadOnlyAccess() {
            return isReadOnlyAccess;
        }

        public void setIsReadOnlyAccess(String isReadOnlyAccess) {
            this.isReadOnlyAccess = isReadOnlyAccess;
        }
    }
}
