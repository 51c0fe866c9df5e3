/*
 * Holds one step for StepsAdapter: its title, the text shown as its number, an optional id or
 * fragment index, and a drawable resource id in iv. Each constructor sets a different subset of
 * fields, and unset fields keep Java defaults (null stepID, fragmentNumber 0). StepsAdapter
 * changes stepsno and iv in place on these objects to show progress, so the list's callers see
 * those changes.
 */
package org.vellanor.omssantsang.adapter;

public class Stepper {

private String stepstr;
private String stepsno;
private String stepID;
private int fragmentNumber;
private int iv;

    /**
     * Leaves stepID null and fragmentNumber 0.
     */
    public Stepper(String stepstr, String stepsno, int iv) {
        this.stepstr = stepstr;
        this.stepsno = stepsno;
        this.iv=iv;
    }

    /**
     * A String third argument picks this overload; fragmentNumber stays 0.
     */
    public Stepper(String stepstr, String stepsno, String stepID, int iv) {
        this.stepstr = stepstr;
        this.stepsno = stepsno;
        this.iv=iv;
        this.stepID=stepID;
    }

    /**
     * Two int arguments pick this overload over the three-argument one; stepID stays null.
     */
    public Stepper(String stepstr, String stepsno, int fragmentNumber, int iv) {
        this.stepstr = stepstr;
        this.stepsno = stepsno;
        this.fragmentNumber=fragmentNumber;
        this.iv=iv;
    }



    public String getStepID() {
        return stepID;
    }

    public void setStepID(String stepID) {
        this.stepID = stepID;
    }

    public int getFragmentNumber() { return fragmentNumber; }

    public void setFragmentNumber(int fragmentNumber) { this.fragmentNumber = fragmentNumber; }

    public String getStepstr() { return stepstr; }

    public void setStepstr(String stepstr) { this.stepstr = stepstr; }

    public String getStepsno() { return stepsno; }

    public void setStepsno(String stepsno) { this.stepsno = stepsno; }

    public int getIv() { return iv; }

    public void setIv(int iv) { this.iv = iv; }

}
