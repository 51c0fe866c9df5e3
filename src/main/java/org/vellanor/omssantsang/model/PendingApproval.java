/*
 * Carries one approval request as a flat set of text values: the appointment and designation it
 * concerns, the samiti and its place fields, an incoming and an outgoing padadhikari, and the
 * approval's type, processed marker and approver. Every field is a String that starts as null and
 * changes only through its setter or by direct field access. Nothing is checked, converted or tied
 * to another field, so callers decide what each text means. Implementing Serializable lets an
 * instance travel whole through standard Java object serialization.
 */
package org.vellanor.omssantsang.model;

import java.io.Serializable;

/**
 * No constructor is declared, so instances come only from the implicit no-argument constructor and
 * are filled one field at a time. equals and hashCode are not overridden, so two requests holding
 * identical text still compare unequal.
 */
public class PendingApproval implements Serializable {
    /**
     * Fields without an access modifier are package-private. Any class in
     * org.vellanor.omssantsang.model can read or overwrite them directly, so a setter is not the
     * only way these values change.
     */
    String reasonOfAppointment;
    String dedicatedTimingComments;
    String designationId;
    String designationName;
    String appointmentId;
    String samitiTaluka;
    String samitiDistrict;
    String samitiState;
    String samitiKaryashetra;
    String samitiId;
    String samitiName;
    String samitiLocationId;
    String parentSamitiId;
    String reasonOfRejection;
    /**
     * The newPadadhikari and oldPadadhikari groups are parallel sets for two people in one
     * request. The old group has no education or occupation fields, so only the new person carries
     * those two values.
     */
    String newPadadhikariJangananaId;
    String newPadadhikariProfileImage;
    String newPadadhikariDisplayName;
    String newPadadhikariEducation;
    String newPadadhikariOccupation;
    String oldPadadhikariJangananaId;
    String oldPadadhikariProfileImage;
    String oldPadadhikariDisplayName;
    /**
     * typeOfApproval and processed are plain strings rather than enums or booleans. Any decision
     * based on them is an exact text comparison done by the caller, and null is always a possible
     * value.
     */
    String typeOfApproval;
    String processed;
    String approverSamitiId;
    /**
     * Unlike the fields around them, kycId and isCustSamitiDsgn are private, so even code in the
     * same package must use their accessors.
     */
    private String kycId;
    private String isCustSamitiDsgn;

    /**
     * approverSamitiLocationId is package-private again. It is stored separately from
     * samitiLocationId, so the approver side and the request side can hold different values.
     */
    String approverSamitiLocationId;

    /**
     * Returns the stored text as is, not a boolean. A null result means the value was never set.
     */
    public String getIsCustSamitiDsgn() {
        return isCustSamitiDsgn;
    }

    public void setIsCustSamitiDsgn(String isCustSamitiDsgn) {
        this.isCustSamitiDsgn = isCustSamitiDsgn;
    }

    public String getReasonOfRejection() {
        return reasonOfRejection;
    }

    public void setReasonOfRejection(String reasonOfRejection) {
        this.reasonOfRejection = reasonOfRejection;
    }

    public String getParentSamitiId() {
        return parentSamitiId;
    }

    public void setParentSamitiId(String parentSamitiId) {
        this.parentSamitiId = parentSamitiId;
    }

    public String getSamitiKaryashetra() {
        return samitiKaryashetra;
    }

    public void setSamitiKaryashetra(String samitiKaryashetra) {
        this.samitiKaryashetra = samitiKaryashetra;
    }

    public String getSamitiTaluka() {
        return samitiTaluka;
    }

    public void setSamitiTaluka(String samitiTaluka) {
        this.samitiTaluka = samitiTaluka;
    }

    public String getSamitiDistrict() {
        return samitiDistrict;
    }

    public void setSamitiDistrict(String samitiDistrict) {
        this.samitiDistrict = samitiDistrict;
    }

    public String getSamitiState() {
        return samitiState;
    }

    public void setSamitiState(String samitiState) {
        this.samitiState = samitiState;
    }

    public String getSamitiId() {
        return samitiId;
    }

    public void setSamitiId(String samitiId) {
        this.samitiId = samitiId;
    }

    public String getSamitiName() {
        return samitiName;
    }

    public void setSamitiName(String samitiName) {
        this.samitiName = samitiName;
    }

    public String getSamitiLocationId() {
        return samitiLocationId;
    }

    public void setSamitiLocationId(String samitiLocationId) {
        this.samitiLocationId = samitiLocationId;
    }

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getDesignationName() {
        return designationName;
    }

    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }

    public String getNewPadadhikariJangananaId() {
        return newPadadhikariJangananaId;
    }

    public void setNewPadadhikariJangananaId(String newPadadhikariJangananaId) {
        this.newPadadhikariJangananaId = newPadadhikariJangananaId;
    }

    public String getNewPadadhikariProfileImage() {
        return newPadadhikariProfileImage;
    }

    public void setNewPadadhikariProfileImage(String newPadadhikariProfileImage) {
        this.newPadadhikariProfileImage = newPadadhikariProfileImage;
    }

    public String getNewPadadhikariDisplayName() {
        return newPadadhikariDisplayName;
    }

    public void setNewPadadhikariDisplayName(String newPadadhikariDisplayName) {
        this.newPadadhikariDisplayName = newPadadhikariDisplayName;
    }

    public String getNewPadadhikariEducation() {
        return newPadadhikariEducation;
    }

    public void setNewPadadhikariEducation(String newPadadhikariEducation) {
        this.newPadadhikariEducation = newPadadhikariEducation;
    }

    public String getNewPadadhikariOccupation() {
        return newPadadhikariOccupation;
    }

    public void setNewPadadhikariOccupation(String newPadadhikariOccupation) {
        this.newPadadhikariOccupation = newPadadhikariOccupation;
    }

    public String getReasonOfAppointment() {
        return reasonOfAppointment;
    }

    public void setReasonOfAppointment(String reasonOfAppointment) {
        this.reasonOfAppointment = reasonOfAppointment;
    }

    public String getDedicatedTimingComments() {
        return dedicatedTimingComments;
    }

    public void setDedicatedTimingComments(String dedicatedTimingComments) {
        this.dedicatedTimingComments = dedicatedTimingComments;
    }

    public String getTypeOfApproval() {
        return typeOfApproval;
    }

    public void setTypeOfApproval(String typeOfApproval) {
        this.typeOfApproval = typeOfApproval;
    }


    public String getOldPadadhikariJangananaId() {
        return oldPadadhikariJangananaId;
    }

    public void setOldPadadhikariJangananaId(String oldPadadhikariJangananaId) {
        this.oldPadadhikariJangananaId = oldPadadhikariJangananaId;
    }

    public String getOldPadadhikariProfileImage() {
        return oldPadadhikariProfileImage;
    }

    public void setOldPadadhikariProfileImage(String oldPadadhikariProfileImage) {
        this.oldPadadhikariProfileImage = oldPadadhikariProfileImage;
    }

    public String getOldPadadhikariDisplayName() {
        return oldPadadhikariDisplayName;
    }

    public void setOldPadadhikariDisplayName(String oldPadadhikariDisplayName) {
        this.oldPadadhikariDisplayName = oldPadadhikariDisplayName;
    }

    /**
     * Has no default value, so callers that treat this as a yes/no flag must also handle null.
     */
    public String getProcessed() {
        return processed;
    }

    public void setProcessed(String processed) {
        this.processed = processed;
    }

    public String getApproverSamitiId() {
        return approverSamitiId;
    }

    public void setApproverSamitiId(String approverSamitiId) {
        this.approverSamitiId = approverSamitiId;
    }


    public String getKycId() {
        return kycId;
    }

    public void setKycId(String kycId) {
        this.kycId = kycId;
    }

    public String getApproverSamitiLocationId() {
        return approverSamitiLocationId;
    }

    public void setApproverSamitiLocationId(String approverSamitiLocationId) {
        this.approverSamitiLocationId = approverSamitiLocationId;
    }
}
